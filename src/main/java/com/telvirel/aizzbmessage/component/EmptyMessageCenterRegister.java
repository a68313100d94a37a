/*
 * Fallback MessageCenterRegister that returns no departments or users, no routers, and a fixed
 * module with id "emptyModuleId". RegisterHolder skips this register when it collects registers
 * and hands it out for unknown module ids.
 */
package com.telvirel.aizzbmessage.component;

import com.telvirel.aizzbmessage.domain.model.AizzbMessageDepart;
import com.telvirel.aizzbmessage.domain.model.AizzbMessageUser;
import com.telvirel.aizzbmessage.domain.model.BizModule;
import com.telvirel.aizzbmessage.domain.model.WebRouter;

import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class EmptyMessageCenterRegister implements MessageCenterRegister {

    @Override
    public List<AizzbMessageDepart> getDepartList(String id) {
        return Collections.emptyList();
    }

    @Override
    public List<AizzbMessageUser> getUserList(String departId) {
        return Collections.emptyList();
    }

    @Override
    public List<WebRouter> getWebRouters() {
        // Returns null rather than an empty list, unlike the two list methods above.
        return null;
    }

    @Override
    public BizModule getModuleInfo() {
        BizModule bizModule = new BizModule();
        // "emptyModuleId" is the marker RegisterHolder.setRegisters checks to keep this bean out
        // of its map.
        bizModule.setId("emptyModuleId");
        bizModule.setName("消息管理中心测试模块");
        return bizModule;
    }

    @Override
    public void setMessageProxy(MessageCenterProxy messageProxy) {

    }
}
