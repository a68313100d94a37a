/*
 * Maps one receiver row linking a message to a receiving unit or user id, with deptFrom kept as
 * given.
 */
package com.telvirel.aizzbmessage.domain.model;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 消息接收单位
 */
@Data
@Table(name = "message_receiver")
public class MessageReceiver {
    @Id
    private String id;
    private String messageId;
    private String deptOrUserId;
    private String deptFrom;
}
