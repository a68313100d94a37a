/*
 * A reply together with the replying unit's display name, the shape of each row on the reply page.
 */
package com.telvirel.aizzbmessage.domain.model;

import java.util.Date;

import lombok.Data;

/**
 * 消息回复及回复单位
 */
@Data
public class MessageReplyVo {
    private String id;
    private String messageId;
    private String content;
    private String deptId;
    private String deptFrom;
    private String deptName;
    private String createBy;
    private Date createDate;
}
