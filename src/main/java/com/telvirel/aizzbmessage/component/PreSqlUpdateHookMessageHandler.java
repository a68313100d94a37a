/*
 * Hooks the message module into the platform's PreSqlUpdateHook, so each preSqlUpdate call runs
 * PlatformToMessageHandler.fixTableSqlFile and passes its exceptions on to the caller.
 */
package com.telvirel.aizzbmessage.component;

import com.telvirel.aizzbplatformcenter.strategy.business.PreSqlUpdateHook;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PreSqlUpdateHookMessageHandler implements PreSqlUpdateHook {

    private static final Logger log = LoggerFactory.getLogger(PreSqlUpdateHookMessageHandler.class);


    @Autowired
    private PlatformToMessageHandler messageHandler;

    @Override
    public void preSqlUpdate() throws Exception {
        messageHandler.fixTableSqlFile();
    }
}
