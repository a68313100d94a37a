/*
 * Maps one reply row; deptId is the replying unit, and in the tests a reply from unit spv-3 is
 * stored with deptFrom spv.
 */
package com.telvirel.aizzbmessage.domain.model;

import java.util.Date;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 消息回复
 */
@Data
@Table(name = "message_reply")
public class MessageReply {
    @Id
    private String id;
    private String messageId;
    private String content;
    private String deptId;
    private String deptFrom;
    private String createBy;
    private Date createDate;
}
