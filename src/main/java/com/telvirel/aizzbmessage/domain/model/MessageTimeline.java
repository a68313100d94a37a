/*
 * Maps one operation log row of a message: who did which optType and when; a published save leaves
 * two such rows.
 */
package com.telvirel.aizzbmessage.domain.model;

import java.util.Date;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 消息流转记录
 */
@Data
@Table(name = "message_timeline")
public class MessageTimeline {
    @Id
    private String id;
    private String messageId;
    /** 操作类型(0:新建、1:发布、2:编辑、3:撤回) */
    private String optType;
    private String optBy;
    private Date optDate;
}
