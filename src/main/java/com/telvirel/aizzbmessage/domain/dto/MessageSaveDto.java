/*
 * Holds the fields of a message being added or edited, with Lombok @Data generating accessors;
 * receiverIds may name several receiving units at once.
 */
package com.telvirel.aizzbmessage.domain.dto;

import lombok.Data;

/**
 * 消息新增、编辑保存
 */
@Data
public class MessageSaveDto {
    private String id;
    private String title;
    private String content;
    private String messageType;
    private String messageModel;
    private String moduleId;
    private String linkType;
    private String linkValue;
    private String uploadFileKey;
    private String publishStatus;
    private String publishDeptId;
    private String publishDeptName;
    /** 接收单位id */
    private String[] receiverIds;
}
