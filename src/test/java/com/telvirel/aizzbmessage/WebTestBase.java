package com.telvirel.aizzbmessage;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.telvirel.aizzbplatformcenter.PlatformApplication;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * The started app on the test database, emptied of the module's rows before each test; requests go
 * as form posts with the user in header userId.
 */
@SpringBootTest(classes = PlatformApplication.class)
@AutoConfigureMockMvc
@ActiveProfiles("test")
public abstract class WebTestBase {

    /**
     * Rows in these tables are deleted before each test; every other table keeps the seed data the
     * tests rely on.
     */
    private static final String[] MODULE_TABLES = {"message", "message_receiver", "message_notice",
            "message_reply", "message_timeline", "oa_document", "oa_approve_record"};

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected JdbcTemplate jdbc;

    @BeforeEach
    void emptyModuleTables() {
        for (String table : MODULE_TABLES) {
            // The names come only from the constant above; they are concatenated because JDBC
            // cannot bind a table name.
            jdbc.update("DELETE FROM " + table);
        }
    }

    /** Posts the form fields given as name, value pairs and returns the JSON body, read as UTF-8. */
    protected JSONObject post(String userId, String url, String... fields) throws Exception {
        MockHttpServletRequestBuilder request = MockMvcRequestBuilders.post(url).header("userId", userId);
        // fields must come in name, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) {
            request.param(fields[i], fields[i + 1]);
        }
        // UTF-8 is given because the mock response otherwise decodes with its own encoding,
        // ISO-8859-1 by default, which garbles Chinese text.
        return JSONObject.parseObject(mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    /** Asserts the body reports success and returns it. */
    protected static JSONObject ok(JSONObject body) {
        // The whole body is the failure message, so a failing test shows the server's reply.
        assertTrue(body.getBooleanValue("success"), body.toJSONString());
        return body;
    }

    protected int count(String sql, Object... args) {
        // The query must give exactly one row with one numeric column, or queryForObject throws.
        return jdbc.queryForObject(sql, Integer.class, args);
    }
}
