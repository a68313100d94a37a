/*
 * Answers, for the current user's unit, how many unprocessed messages there are and which ones.
 * Each method reads the user's department list through CommonUtils, narrows the module with
 * moduleList, and wraps the MessageService result in a success ReturnMsg.
 */
package com.telvirel.aizzbmessage.controller;

import com.telviRel.framework.vo.ReturnMsg;
import com.telvirel.aizzbcommon.util.system.auth.AuthUtil;
import com.telvirel.aizzbmessage.service.MessageService;
import com.telvirel.aizzbmessage.util.CommonUtils;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 当前用户单位的未处理消息，供 AizzbMessageAdapterController 调用
 */
@Component
public class MessageController {

    @Autowired
    private MessageService messageService;

    public ReturnMsg getUnreadCount(String moduleId, String messageModel) {
        List<String> deptList = CommonUtils.getDeptList(AuthUtil.getUser());
        return ReturnMsg.consSuccess(messageService.getUnreadCount(deptList, moduleList(moduleId), messageModel));
    }

    public ReturnMsg listUnreadMessage(String moduleId, String messageModel, Integer rowCount) {
        List<String> deptList = CommonUtils.getDeptList(AuthUtil.getUser());
        // Only the first department is used for the list; an empty list gives a null dept id, so
        // get(0) never runs on it.
        String deptId = deptList.isEmpty() ? null : deptList.get(0);
        return ReturnMsg.consSuccess(messageService.listUnreadMessage(deptId, moduleList(moduleId), messageModel, rowCount));
    }

    private List<String> moduleList(String moduleId) {
        // A null or empty moduleId gives null rather than an empty list; otherwise an immutable
        // one-element list.
        return StringUtils.isEmpty(moduleId) ? null : Collections.singletonList(moduleId);
    }
}
