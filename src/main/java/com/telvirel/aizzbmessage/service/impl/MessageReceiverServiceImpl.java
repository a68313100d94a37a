/*
 * Loads a message's receiver rows through MessageReceiverMapper, then fills each row's department
 * name from the SelectorService map for the row's source key: rim, zzb or spv. The two count
 * methods pass straight through to the mapper.
 */
package com.telvirel.aizzbmessage.service.impl;

import com.telvirel.aizzbcommon.util.system.service_plugins.BaseServiceImpl;
import com.telvirel.aizzbmessage.domain.mapper.MessageReceiverMapper;
import com.telvirel.aizzbmessage.domain.model.MessageReceiver;
import com.telvirel.aizzbmessage.domain.model.MessageReceiverVo;
import com.telvirel.aizzbmessage.service.MessageReceiverService;
import com.telvirel.aizzbmessage.service.SelectorService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MessageReceiverServiceImpl extends BaseServiceImpl<MessageReceiver> implements MessageReceiverService {

    @Autowired
    private MessageReceiverMapper messageReceiverMapper;

    @Autowired
    private SelectorService selectorService;

    @Override
    public List<MessageReceiverVo> listReceiverByMessageId(String messageId) {
        List<MessageReceiverVo> result = messageReceiverMapper.listReceiverByMessageId(messageId);
        // All three maps are loaded on every call, before the rows are looked at, so each listing
        // costs three full department queries even when the result is empty.
        Map<String, String> rimDeptMap = selectorService.getDeptMap("rim");
        Map<String, String> zzbDeptMap = selectorService.getDeptMap("zzb");
        Map<String, String> spvDeptMap = selectorService.getDeptMap("spv");

        // Rows with any other source key leave deptName untouched, and a department id missing
        // from its map sets the name to null. deptFrom must be non-null, or the equals call throws
        // NullPointerException.
        for (MessageReceiverVo row : result) {
            if (row.getDeptFrom().equals("rim")) {                                          // 判断接收消息的人员是否来自rim
                row.setDeptName(rimDeptMap.get(row.getDeptId()));
            } else if (row.getDeptFrom().equals("zzb")) {                                   // 判断接收消息的人员是否来自zzb
                row.setDeptName(zzbDeptMap.get(row.getDeptId()));
            } else if (row.getDeptFrom().equals("spv")) {                                   // 判断接收消息的人员是否来自spv
                row.setDeptName(spvDeptMap.get(row.getDeptId()));
            }
        }
        return result;
    }

    @Override
    public Integer getMessageTotalCount(String messageId) {
        return messageReceiverMapper.getMessageTotalCount(messageId);
    }

    @Override
    public Integer getMessageViewCount(String messageId) {
        return messageReceiverMapper.getMessageViewCount(messageId);
    }
}
