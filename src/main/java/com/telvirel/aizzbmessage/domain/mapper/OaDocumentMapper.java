package com.telvirel.aizzbmessage.domain.mapper;

import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbmessage.domain.model.OaDocument;

/**
 * 审批单据表 mapper
 */
public interface OaDocumentMapper extends MyMapper<OaDocument> {
}
