/*
 * Reply contract on top of IBaseService that adds one lookup: a message's replies, returned as
 * view objects and keyed by message id.
 */
package com.telvirel.aizzbmessage.service;

import com.telvirel.aizzbcommon.util.system.service_plugins.IBaseService;
import com.telvirel.aizzbmessage.domain.model.MessageReply;
import com.telvirel.aizzbmessage.domain.model.MessageReplyVo;

import java.util.List;

public interface MessageReplyService extends IBaseService<MessageReply> {

    List<MessageReplyVo> listByMessageId(String messageId);
}
