package com.telvirel.aizzbmessage.service;

import com.telvirel.aizzbcommon.util.system.service_plugins.IBaseService;
import com.telvirel.aizzbmessage.domain.dto.OaHandlerContentDto;
import com.telvirel.aizzbmessage.domain.model.OaApproveRecord;

import java.util.List;

/**
 * Stores the approval records written while a document is handled.
 */
public interface OaApproveRecordService extends IBaseService<OaApproveRecord>{

    /**
     * 获取审批意见
     * @param documentId
     * @param userId
     * @return
     */
    List<OaHandlerContentDto> selectApproveContentList(String documentId,String userId);

    /**
     * 删除旧数据
     * @param handlerType
     * @param documentId
     * @param status
     */
    void deleteOldData(String handlerType,String documentId,String status);
}
