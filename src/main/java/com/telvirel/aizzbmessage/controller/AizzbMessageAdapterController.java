/*
 * Exposes two POST endpoints under /zzb/aizzbmessage that forward the request's moduleId to
 * MessageController, always passing null as its second argument.
 */
package com.telvirel.aizzbmessage.controller;

import com.telviRel.framework.vo.ReturnMsg;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/zzb/aizzbmessage")
@RestController
public class AizzbMessageAdapterController {
    @Autowired
    private MessageController messageController;

    @PostMapping("countMessages")
    public ReturnMsg getUnreadCount(String moduleId) {
        return messageController.getUnreadCount(moduleId, null);
    }

    @PostMapping("listMessages")
    public ReturnMsg getUnreadMessageList(String moduleId, Integer rowCount) {
        // rowCount is passed through unchanged, including null when the request omits it.
        return messageController.listUnreadMessage(moduleId, null, rowCount);
    }
}
