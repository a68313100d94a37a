package com.telvirel.aizzbmessage.domain.mapper;

import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbmessage.domain.model.MessageReply;
import com.telvirel.aizzbmessage.domain.model.MessageReplyVo;

import java.util.List;

/**
 * 消息回复记录映射实体
 */
public interface MessageReplyMapper extends MyMapper<MessageReply>{

	/**
	 * 某消息回复列表
	 * @param messageId
	 */
	List<MessageReplyVo> listByMessageId(String messageId);

}
