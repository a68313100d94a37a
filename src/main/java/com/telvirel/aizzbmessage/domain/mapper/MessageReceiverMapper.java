package com.telvirel.aizzbmessage.domain.mapper;

import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbmessage.domain.model.MessageReceiver;
import com.telvirel.aizzbmessage.domain.model.MessageReceiverVo;

import java.util.List;

/**
 * 消息接收人记录映射实体
 */
public interface MessageReceiverMapper extends MyMapper<MessageReceiver> {

	/**
	 * 某条消息接收人列表
	 * @param messageId
	 */
	List<MessageReceiverVo> listReceiverByMessageId(String messageId);

	/**
	 * 消息接收人总数
	 * @param messageId
	 */
	Integer getMessageTotalCount(String messageId);

	/**
	 * 消息查阅数
	 * @param messageId
	 */
	Integer getMessageViewCount(String messageId);

}
