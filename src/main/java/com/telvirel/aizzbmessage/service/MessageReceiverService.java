/*
 * Receiver-record contract on top of IBaseService: given a message id, it lists the receivers as
 * view objects and returns two Integer counts, total and view.
 */
package com.telvirel.aizzbmessage.service;

import com.telvirel.aizzbcommon.util.system.service_plugins.IBaseService;
import com.telvirel.aizzbmessage.domain.model.MessageReceiver;
import com.telvirel.aizzbmessage.domain.model.MessageReceiverVo;

import java.util.List;

public interface MessageReceiverService extends IBaseService<MessageReceiver> {

    List<MessageReceiverVo> listReceiverByMessageId(String messageId);

    Integer getMessageTotalCount(String messageId);

    Integer getMessageViewCount(String messageId);
}
