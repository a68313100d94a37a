/*
 * MyBatis mapper for OaApproveRecord rows that adds two statements scoped by document id and user
 * id.
 */
package com.telvirel.aizzbmessage.domain.mapper;

import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbmessage.domain.dto.OaHandlerContentDto;
import com.telvirel.aizzbmessage.domain.model.OaApproveRecord;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 审批记录表 mapper
 */
public interface OaApproveRecordMapper extends MyMapper<OaApproveRecord> {
    List<OaHandlerContentDto> selectApproveContentList(@Param("documentId") String documentId, @Param("userId") String userId);

    /**
     * Takes handler type, document id, status and user id as named parameters and returns nothing,
     * so the caller gets no count of rows removed.
     */
    void deleteOldData(@Param("handlerType") String handlerType, @Param("documentId") String documentId, @Param("status") String status, @Param("userId") String userId);
}
