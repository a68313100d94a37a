/*
 * Contract for OaDocument records on top of IBaseService, covering creation and update, detail
 * lookup, approval, sending, rendering to a file, reverting and two punish calls. Each of its ten
 * methods declares throws Exception, so callers must handle or pass on checked failures.
 */
package com.telvirel.aizzbmessage.service;

import com.telvirel.aizzbcommon.util.system.service_plugins.IBaseService;
import com.telvirel.aizzbmessage.domain.dto.OaDocumentApproveDto;
import com.telvirel.aizzbmessage.domain.dto.OaDocumentResultDto;
import com.telvirel.aizzbmessage.domain.dto.OaDocumentSendDto;
import com.telvirel.aizzbmessage.domain.dto.OaDocumentViewDto;
import com.telvirel.aizzbmessage.domain.model.OaDocument;

public interface OaDocumentService extends IBaseService<OaDocument> {

    void addOaDocument(OaDocument oaDocument) throws Exception;

    void updateOaDocument(OaDocument oaDocument) throws Exception;

    OaDocumentResultDto selectDocumentDetails(OaDocument oaDocument) throws Exception;

    /**
     * 审批接口，如果不同意不需要传送下一节点信息，如是同意，根据发文方式判断下一节点从何部门接收文档
     * @param oaDocumentApproveDto
     */
    void approveDocument(OaDocumentApproveDto oaDocumentApproveDto) throws Exception;

    void updateSendDocument(OaDocumentSendDto oaDocumentSendDto) throws Exception;

    /**
     * Fills the template with the document and saves it as PDF (type 0) or DOC; returns the file's
     * path under the classpath folder.
     */
    String viewDocument(OaDocumentViewDto viewDto) throws Exception;

    /**
     * Takes the same OaDocumentSendDto as updateSendDocument and the two punish calls below, so
     * one request shape serves all four.
     */
    void revertDocument(OaDocumentSendDto oaDocumentSendDto) throws Exception;

    void punishDocument(OaDocumentSendDto oaDocumentSendDto) throws Exception;

    void punishDocumentHandlerMessage(OaDocumentSendDto oaDocumentSendDto) throws Exception;

    /**
     * Takes only the document id; unlike the MessageService method of the same name, no user id is
     * passed.
     */
    void updateNoticeWithBeginUser(String documentId) throws Exception;
}
