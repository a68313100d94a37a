/*
 * Loads a message's replies through MessageReplyMapper, then names each replier's department by
 * looking up its id in the SelectorService map for the row's source key: rim, zzb or spv.
 */
package com.telvirel.aizzbmessage.service.impl;

import com.telvirel.aizzbcommon.util.system.service_plugins.BaseServiceImpl;
import com.telvirel.aizzbmessage.domain.mapper.MessageReplyMapper;
import com.telvirel.aizzbmessage.domain.model.MessageReply;
import com.telvirel.aizzbmessage.domain.model.MessageReplyVo;
import com.telvirel.aizzbmessage.service.MessageReplyService;
import com.telvirel.aizzbmessage.service.SelectorService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MessageReplyServiceImpl extends BaseServiceImpl<MessageReply> implements MessageReplyService {

    @Autowired
    private MessageReplyMapper messageReplyMapper;

    @Autowired
    private SelectorService selectorService;

    @Override
    public List<MessageReplyVo> listByMessageId(String messageId) {
        List<MessageReplyVo> result = messageReplyMapper.listByMessageId(messageId);
        // The three department maps are fetched up front on every call, even for an empty reply
        // list.
        Map<String, String> rimDeptMap = selectorService.getDeptMap("rim");
        Map<String, String> zzbDeptMap = selectorService.getDeptMap("zzb");
        Map<String, String> spvDeptMap = selectorService.getDeptMap("spv");

        // Only these three keys are handled. Other keys leave deptName untouched, an unknown id
        // yields null, and a null deptFrom throws NullPointerException.
        for (MessageReplyVo row : result) {
            if (row.getDeptFrom().equals("rim")) {                                          // 判断回复人员是否来自rim
                row.setDeptName(rimDeptMap.get(row.getDeptId()));
            } else if (row.getDeptFrom().equals("zzb")) {                                   // 判断回复人员是否来自zzb
                row.setDeptName(zzbDeptMap.get(row.getDeptId()));
            } else if (row.getDeptFrom().equals("spv")) {                                   // 判断回复人员是否来自spv
                row.setDeptName(spvDeptMap.get(row.getDeptId()));
            }
        }
        return result;
    }
}
