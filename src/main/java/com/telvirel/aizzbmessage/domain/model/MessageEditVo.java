/*
 * Message plus its receivers for the edit page; equals and hashCode include the inherited Message
 * fields.
 */
package com.telvirel.aizzbmessage.domain.model;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 编辑页面的消息
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class MessageEditVo extends Message {
    private List<MessageReceiverVo> receiverList;
}
