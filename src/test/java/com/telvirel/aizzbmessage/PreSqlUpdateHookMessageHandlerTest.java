/*
 * Runs the pre-SQL-update hook against the test database. It checks that exactly one CREATE
 * version row for the message module exists beforehand. Afterwards the platform handler must
 * report the MySQL driver as its data type, and the message table's content column must keep its
 * length of 1000.
 */
package com.telvirel.aizzbmessage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telvirel.aizzbmessage.component.PlatformToMessageHandler;
import com.telvirel.aizzbmessage.component.PreSqlUpdateHookMessageHandler;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class PreSqlUpdateHookMessageHandlerTest extends WebTestBase {

    @Autowired
    private PreSqlUpdateHookMessageHandler hook;

    @Autowired
    private PlatformToMessageHandler handler;

    @Test
    void hookReadsTheVersionsAndLeavesTheMysqlSchemaAlone() throws Exception {
        // This row must already be seeded, because WebTestBase empties only the module tables and
        // never db_version.
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM db_version WHERE moulde_name = 'message' AND type = 'CREATE'", Integer.class));
        hook.preSqlUpdate();
        assertEquals("com.mysql.cj.jdbc.Driver", handler.getDataType());
        assertEquals(1000, jdbc.queryForObject("SELECT CHARACTER_MAXIMUM_LENGTH FROM information_schema.COLUMNS"
                + " WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = 'message' AND COLUMN_NAME = 'content'", Integer.class));
    }
}
