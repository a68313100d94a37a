/*
 * MyBatis mapper for Message records. The two list queries take a MessageQueryDto, while the
 * count, unread and receiver queries take department, module and message-model filters bound by
 * name through @Param so the mapped statements can refer to them.
 */
package com.telvirel.aizzbmessage.domain.mapper;

import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbmessage.domain.dto.MessageQueryDto;
import com.telvirel.aizzbmessage.domain.model.Message;
import com.telvirel.aizzbmessage.domain.model.MessageListVo;
import com.telvirel.aizzbmessage.domain.model.MessageUnreadVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 消息映射实体
 */
public interface MessageMapper extends MyMapper<Message> {

	/**
	 * 我发出的消息列表
	 * @param messageQueryDto
	 */
	List<MessageListVo> queryMyCreateMessageList(MessageQueryDto messageQueryDto);

	/**
	 * 待办(任务)
	 * @param messageQueryDto
	 */
	List<MessageListVo> queryMyHandleMessageList(MessageQueryDto messageQueryDto);

	/**
	 * Returns one count rather than rows, and filters on a list of department ids, whereas
	 * listUnreadMessage takes a single department id.
	 */
	Integer getUnprocessedCount(@Param("currentDeptIds") List<String> currentDeptIds, @Param("moduleIds") List<String> moduleIds, @Param("messageModel") String messageModel);

	/**
	 * rowCount is passed to the statement as a named parameter next to the filters.
	 */
	List<MessageUnreadVo> listUnreadMessage(@Param("currentDeptId") String currentDeptId, @Param("moduleIds") List<String> moduleIds, @Param("messageModel") String messageModel, @Param("rowCount") Integer rowCount);

	List<String> selectNotReadReceivers(@Param("moduleId") String moduleId, @Param("moduleBizKey") String moduleBizKey);

	void fixTableSql();
}
