package com.telvirel.aizzbmessage.domain.mapper;

import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbmessage.domain.model.MessageTimeline;

/**
 * 消息执行动态映射实体
 */
public interface MessageTimelineMapper extends MyMapper<MessageTimeline>{
}
