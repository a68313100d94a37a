/*
 * Approve-record service that delegates to OaApproveRecordMapper. It reads approval content for a
 * document and user, and it deletes old records inside a transaction, limited to the signed-in
 * user.
 */
package com.telvirel.aizzbmessage.service.impl;

import com.telvirel.aizzbcommon.util.system.auth.AuthUtil;
import com.telvirel.aizzbcommon.util.system.service_plugins.BaseServiceImpl;
import com.telvirel.aizzbmessage.domain.dto.OaHandlerContentDto;
import com.telvirel.aizzbmessage.domain.mapper.OaApproveRecordMapper;
import com.telvirel.aizzbmessage.domain.model.OaApproveRecord;
import com.telvirel.aizzbmessage.service.OaApproveRecordService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OaApproveRecordServiceImpl extends BaseServiceImpl<OaApproveRecord> implements OaApproveRecordService {

    private static final Logger log = LoggerFactory.getLogger(OaApproveRecordServiceImpl.class);

    @Autowired
    private OaApproveRecordMapper oaApproveRecordMapper;

    @Override
    public List<OaHandlerContentDto> selectApproveContentList(String documentId,String userId) {
        return oaApproveRecordMapper.selectApproveContentList(documentId,userId);
    }

    @Override
    @Transactional(value = "messageTransactionManager", rollbackFor = Exception.class)
    public void deleteOldData(String handlerType,String documentId,String status) {
        // The user id comes from AuthUtil rather than from the caller, so a user must be present
        // in context; the mapper receives it as a fourth argument.
        oaApproveRecordMapper.deleteOldData(handlerType,documentId,status, AuthUtil.getUser().getId());
    }
}
