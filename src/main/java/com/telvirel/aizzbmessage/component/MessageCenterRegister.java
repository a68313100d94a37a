/*
 * Contract each module implements to take part in the message center. A module exposes its
 * departments, its users by department, its web routes and its module info, and it receives the
 * MessageCenterProxy through setMessageProxy.
 */
package com.telvirel.aizzbmessage.component;

import com.telvirel.aizzbmessage.domain.model.AizzbMessageDepart;
import com.telvirel.aizzbmessage.domain.model.AizzbMessageUser;
import com.telvirel.aizzbmessage.domain.model.BizModule;
import com.telvirel.aizzbmessage.domain.model.WebRouter;

import java.util.List;

public interface MessageCenterRegister {
    List<AizzbMessageDepart> getDepartList(String id);

    List<AizzbMessageUser> getUserList(String departId);

    List<WebRouter> getWebRouters();

    /**
     * The returned id is the key RegisterHolder files this register under.
     */
    BizModule getModuleInfo();

    void setMessageProxy(MessageCenterProxy messageProxy);
}
