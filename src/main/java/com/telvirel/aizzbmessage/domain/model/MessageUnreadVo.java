/*
 * Unprocessed-message row; datetime is held as a String rather than a Date, unlike createDate in
 * the other views.
 */
package com.telvirel.aizzbmessage.domain.model;

import lombok.Data;

/**
 * 未处理消息
 */
@Data
public class MessageUnreadVo {
    private String id;
    private String title;
    private String moduleId;
    private String messageModel;
    private String linkType;
    private String link;
    private String publishDeptName;
    private String datetime;
}
