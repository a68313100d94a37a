/*
 * Bell-list entry combining a notice's own state (type, content, handle status, time) with its
 * message's title, module, business key, link and publisher name.
 */
package com.telvirel.aizzbmessage.domain.model;

import java.util.Date;

import lombok.Data;

/**
 * 铃铛通知
 */
@Data
public class MessageNoticeDto {
    private String id;
    private String messageId;
    private String title;
    private String noticeType;
    private String noticeContent;
    private String handleStatus;
    private Date createDate;
    private String moduleId;
    private String messageModel;
    private String moduleBizKey;
    private String linkType;
    private String link;
    private String publishDeptOrUserName;
}
