/*
 * Runs the approval workflow for official documents: saving a draft with approvers and CC readers,
 * recording each approval or CC step as an OaApproveRecord, moving the document through its status
 * values, and sending notices through MessageService. A new or edited document gets one approval
 * record for its first approver and one CC record per reader, plus a Message. approveDocument then
 * records a first-stage or second-stage decision, optionally adding the next approver.
 * selectDocumentDetails builds the detail view and works out the caller's role, which
 * punishDocument uses to choose the status to write. viewDocument fills a Word template and saves
 * it as PDF or DOC. Much of the "first" and "second" approver logic depends on approval records
 * being read in ascending create_time order.
 */
package com.telvirel.aizzbmessage.service.impl;

import cn.hutool.core.collection.ListUtil;
import cn.hutool.core.date.DatePattern;
import cn.hutool.core.date.DateUtil;

import com.aspose.words.Document;
import com.aspose.words.DocumentBuilder;
import com.aspose.words.FontSettings;
import com.aspose.words.SaveFormat;
import com.telviRel.framework.exception.ServiceException;
import com.telviRel.objectid.util.GuidUtil;
import com.telvirel.aizzbcommon.util.common.DataSourceUtil;
import com.telvirel.aizzbcommon.util.common.FileUtil;
import com.telvirel.aizzbcommon.util.system.auth.AuthUtil;
import com.telvirel.aizzbcommon.util.system.auth.LoginUser;
import com.telvirel.aizzbcommon.util.system.service_plugins.BaseServiceImpl;
import com.telvirel.aizzbmessage.constant.AizzbMessageConstant;
import com.telvirel.aizzbmessage.domain.dto.AizzbMessage;
import com.telvirel.aizzbmessage.domain.dto.OaDocumentApproveDto;
import com.telvirel.aizzbmessage.domain.dto.OaDocumentResultDto;
import com.telvirel.aizzbmessage.domain.dto.OaDocumentSendDto;
import com.telvirel.aizzbmessage.domain.dto.OaDocumentUserDto;
import com.telvirel.aizzbmessage.domain.dto.OaDocumentViewDto;
import com.telvirel.aizzbmessage.domain.dto.OaHandlerContentDto;
import com.telvirel.aizzbmessage.domain.mapper.OaDocumentMapper;
import com.telvirel.aizzbmessage.domain.model.Message;
import com.telvirel.aizzbmessage.domain.model.OaApproveRecord;
import com.telvirel.aizzbmessage.domain.model.OaDocument;
import com.telvirel.aizzbmessage.service.MessageService;
import com.telvirel.aizzbmessage.service.OaApproveRecordService;
import com.telvirel.aizzbmessage.service.OaDocumentService;
import com.telvirel.aizzbplatformcenter.authority.domain.model.SysUser;
import com.telvirel.aizzbplatformcenter.authority.service.SysUserService;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.ResourceUtils;

import tk.mybatis.mapper.entity.Example;

/**
 * Inherits the single-table operations used throughout (selectByPrimaryKey, insertSelective,
 * updateByPrimaryKeySelective) for OaDocument. Nearly every method reads the caller through
 * AuthUtil.getUser(), so it must run with a logged-in user.
 */
@Service
public class OaDocumentServiceImpl extends BaseServiceImpl<OaDocument> implements OaDocumentService {

    private static final Logger log = LoggerFactory.getLogger(OaDocumentServiceImpl.class);

    /**
     * viewDocument inserts this wrapper at the template's "content" bookmark. The placeholder is
     * filled with String.replace, not String.format, so percent signs in the document body are
     * copied as-is instead of being read as format specifiers.
     */
    private static String HTML_HEAD_FONT = "<html><head><style>.officialDocumentContent {font-family:'FangSong';font-size:18px;line-height:22px;}.officialDocumentContent p{margin:4px;}</style></head>" +
            "<body><div class=\"officialDocumentContent\">%s</div></body></html>";

    @Autowired
    private OaDocumentMapper oaDocumentMapper;

    /**
     * Holds both kinds of step rows for a document: approval rows (handlerType APPROVE) and CC
     * rows (handlerType SEND).
     */
    @Autowired
    private OaApproveRecordService approveRecordService;

    @Autowired
    private SysUserService sysUserService;

    @Autowired
    private MessageService messageService;


    /**
     * Runs in the messageTransactionManager transaction and rolls back on any Exception. If notice
     * creation fails, the document insert and its records are undone with it.
     */
    @Override
    @Transactional(value = "messageTransactionManager" ,rollbackFor = Exception.class)
    public void addOaDocument(OaDocument oaDocument) throws Exception{
        // Derives documentStatus from handlerStatus before the insert or update, so the Message
        // built later sees the right publish state.
        addOaDocumentStatus(oaDocument);
        List<String> approveUserIdList = oaDocument.getApproveUserIdList();
        List<String> sendUserIdList = oaDocument.getSendUserIdList();
        // Collections.disjoint throws NullPointerException on a null argument, so both lists must
        // be present, even if empty. A user named as both approver and CC reader is rejected with
        // "the CC node and approval node cannot be the same person".
        if(!Collections.disjoint(approveUserIdList,sendUserIdList)) {
            throw new ServiceException("抄送节点和审批节点不能为同一人！");
        }
        // A non-empty id means an existing draft. The update path rebuilds all records and notices
        // rather than adding to them.
        if(StringUtils.isNotEmpty(oaDocument.getId())) {
            updateOaDocument(oaDocument);
        }else {
            oaDocument.setType("1");
            // handlerApproveAndUserData reads oaDocument.getId() for every record it creates, so
            // the entity must carry its key once insertSelective returns.
            insertSelective(oaDocument);
            handlerApproveAndUserData(oaDocument);
        }
    }

    /**
     * Maps WAIT_HANDLER to WAIT_PUBLISH. Every other handlerStatus maps to HAVE_PUBLISH.
     * handlerStatus must be non-null because equals is called on it.
     */
    private void addOaDocumentStatus(OaDocument oaDocument) {
        if(oaDocument.getHandlerStatus().equals(AizzbMessageConstant.DocumentHandlerStatus.WAIT_HANDLER.getStatus())) {
            oaDocument.setDocumentStatus(AizzbMessageConstant.DocumentStatus.WAIT_PUBLISH.getStatus());
        }else {
            oaDocument.setDocumentStatus(AizzbMessageConstant.DocumentStatus.HAVE_PUBLISH.getStatus());
        }
    }

    /**
     * Builds all step rows for a document in one batch, then creates or refreshes its Message.
     * Approval rows get status UNTREATED and no handlerStatus. CC rows get UNTREATED plus
     * handlerStatus UN_READ. Record ids are collected approver first, then CC readers in list
     * order. Example: approvers [A, B] and CC [C, D] give three rows for A, C and D, and
     * recordIdList [rA, rC, rD]. B gets no row.
     */
    public void handlerApproveAndUserData(OaDocument oaDocument) throws Exception{
        List<OaApproveRecord> list = new ArrayList<>();
        List<String> recordIdList = new ArrayList<>();
        if(CollectionUtils.isNotEmpty(oaDocument.getApproveUserIdList())) {
            // 只取第一个审批人作为当前审批节点
            List<String> userIdList = oaDocument.getApproveUserIdList();
            String id = oaDocument.getId();
            String userId = userIdList.get(0);
            // Rejects the document if the logged-in user is their own approver.
            judgeApproveAndSendUser(userId,null);
            OaApproveRecord record = new OaApproveRecord();
            String recordId = GuidUtil.get();
            recordIdList.add(recordId);
            record.setId(recordId);
            record.setDocumentId(id);
            record.setUserId(userId);
            record.setHandlerType(AizzbMessageConstant.DocumentHandlerType.APPROVE.getStatus());
            record.setStatus(AizzbMessageConstant.DocumentHandlerStatus.UNTREATED.getStatus());
            list.add(record);
        }
        if(CollectionUtils.isNotEmpty(oaDocument.getSendUserIdList())) {
            List<String> sendUserIdList = oaDocument.getSendUserIdList();
            // Rejects the document if the logged-in user is among the CC readers.
            judgeApproveAndSendUser(null,sendUserIdList);
            for(String userId : sendUserIdList) {
                OaApproveRecord record = new OaApproveRecord();
                String recordId = GuidUtil.get();
                recordIdList.add(recordId);
                record.setId(recordId);
                record.setDocumentId(oaDocument.getId());
                record.setUserId(userId);
                record.setHandlerStatus(AizzbMessageConstant.DocumentApproveStatus.UN_READ.getStatus());
                record.setHandlerType(AizzbMessageConstant.DocumentHandlerType.SEND.getStatus());
                record.setStatus(AizzbMessageConstant.DocumentHandlerStatus.UNTREATED.getStatus());
                list.add(record);
            }
        }
        approveRecordService.insertListUseAllCols(list);
        // recordIdList is kept only on the in-memory entity. sendMessageAndNotice reads it to tie
        // notices to these rows, so it must be set before that call.
        oaDocument.setRecordIdList(recordIdList);
        sendMessageAndNotice(oaDocument);
    }

    /**
     * Throws the same "nodes cannot include yourself" error for either argument. A null or empty
     * argument skips its check, so callers pass null for whichever one they are not testing.
     */
    private void judgeApproveAndSendUser(String userId, List<String> idList) {
        String userIdSelf = AuthUtil.getUser().getId();
        if(StringUtils.isNoneEmpty(userId) && userId.equals(userIdSelf)) {
            throw new ServiceException("审批抄送节点不能包含本身！");
        }
        if(CollectionUtils.isNotEmpty(idList) && idList.contains(userIdSelf)) {
            throw new ServiceException("审批抄送节点不能包含本身！");
        }
    }

    /**
     * Only a document still in WAIT_PUBLISH may be edited. If no stored document matches the id,
     * the check passes and the rebuild continues.
     */
    @Override
    @Transactional(value = "messageTransactionManager" ,rollbackFor = Exception.class)
    public void updateOaDocument(OaDocument oaDocument) throws Exception {
        addOaDocumentStatus(oaDocument);
        OaDocument newDocument = selectByPrimaryKey(oaDocument.getId());
        if(newDocument != null && !newDocument.getDocumentStatus().equals(AizzbMessageConstant.DocumentStatus.WAIT_PUBLISH.getStatus())) {
            throw new ServiceException("该状态公文，不能进行处理");
        }
        // Must run before the delete on the next lines, because it finds the notices through the
        // document's current record ids. Once the records are gone, those notices could no longer
        // be located.
        removeNoticeByApprove(oaDocument.getId());
        OaApproveRecord record = new OaApproveRecord();
        record.setDocumentId(oaDocument.getId());
        // An entity with only documentId set works as the delete condition, so every approval and
        // CC row of the document is removed before new ones are created.
        approveRecordService.delete(record);
        handlerApproveAndUserData(oaDocument);
        // The entity is written last, after its records and notices are rebuilt. Selective update
        // leaves null fields untouched in the stored row.
        updateByPrimaryKeySelective(oaDocument);
    }

    /**
     * Passing empty strings disables the type and status filters, so notices are removed for every
     * record of the document, both approval and CC.
     */
    public void removeNoticeByApprove(String id) throws Exception{
        List<OaApproveRecord> records = selectApproveRecordCondition(id, "", "");
        if(CollectionUtils.isNotEmpty(records)) {
            List<String> idList = records.stream().map(m -> m.getId()).collect(Collectors.toList());
            messageService.removeMessageNoticeToDocumentNotice(id,idList);
        }
    }

    /**
     * Returns null when the id matches no document. Otherwise it copies the stored fields into the
     * DTO and adds the handler lists. packageViewData fills the approver, CC and read-state
     * fields, and handlerDocumentLocation then uses and may overwrite approveUser.
     */
    @Override
    public OaDocumentResultDto selectDocumentDetails(OaDocument oaDocument) throws Exception{
        OaDocument newDocument = selectByPrimaryKey(oaDocument.getId());
        if(Objects.isNull(newDocument)) {
            return null;
        }
        OaDocumentResultDto resultDto = new OaDocumentResultDto();
        BeanUtils.copyProperties(newDocument,resultDto);
        // 封装审批列表
        if(!Objects.isNull(newDocument)) {
            // The record service receives the caller's id along with the document id. handlerList
            // keeps every entry, while approveList keeps only APPROVE entries.
            List<OaHandlerContentDto> contentDtoList = approveRecordService.selectApproveContentList(oaDocument.getId(), AuthUtil.getUser().getId());
            List<OaHandlerContentDto> approveList = contentDtoList.stream().filter(m -> m.getHandlerType().equals(AizzbMessageConstant.DocumentHandlerType.APPROVE.getStatus()))
                    .collect(Collectors.toList());
            resultDto.setApproveList(approveList);
            resultDto.setHandlerList(contentDtoList);
            packageViewData(resultDto);
        }
        handlerDocumentLocation(resultDto,newDocument);
        return resultDto;
    }

    /**
     * Sets locationApprove to 1 for the creator, 2 for the first approver, 3 for the second of
     * exactly two approvers, and 4 for a CC reader. The checks run in that order and the first
     * match wins, so a creator who is also a CC reader gets 1. If no check matches,
     * locationApprove stays unset.
     */
    private void handlerDocumentLocation(OaDocumentResultDto resultDto,OaDocument newDocument) {
        LoginUser user = AuthUtil.getUser();
        if(user.getId().equals(newDocument.getCreateBy())){
            resultDto.setLocationApprove(1);
            return;
        }
        if(ownOneUserLocation(resultDto, user)) {
            resultDto.setLocationApprove(2);
            return;
        }
        if(ownTwoUserLocation(resultDto,user)) {
            resultDto.setLocationApprove(3);
            return;
        }
        if(ownThreeUserLocation(resultDto,user)) {
            resultDto.setLocationApprove(4);
            return;
        }
    }

    /**
     * Returns true when the caller owns the earliest non-deleted approval row. With two or more
     * rows, approveUser shows the next approver (row 1), but its status and content come from the
     * caller's own row 0. Example: rows [A agreed, B pending], caller A, gives approveUser with id
     * and names of B, and A's status and content. With exactly one row, approveUser is replaced by
     * a DTO holding only the caller's content and status.
     */
    private boolean ownOneUserLocation(OaDocumentResultDto resultDto,LoginUser user) {
        boolean flag = false;
        List<OaApproveRecord> list = getApproveList(AizzbMessageConstant.DocumentHandlerType.APPROVE.getStatus(),resultDto.getId());
        // Reading list.get(0) as the first approver depends on getApproveList sorting by
        // create_time.
        if(CollectionUtils.isNotEmpty(list) && list.get(0).getUserId().equals(user.getId())) {
            // 当审批节点存在多个人时，需要用到
            if(list.size() > 1) {
                OaDocumentUserDto approveUser = resultDto.getApproveUser();
                if(approveUser == null) {
                    approveUser = OaDocumentUserDto.builder().build();
                }
                approveUser.setType("0");
                approveUser.setApproveStatus(list.get(0).getHandlerStatus());
                OaApproveRecord nextUser = list.get(1);
                approveUser.setId(nextUser.getUserId());
                SysUser sysUser = sysUserService.selectByPrimaryKey(nextUser.getUserId());
                approveUser.setUserName(sysUser.getUserName());
                approveUser.setShowname(sysUser.getShowname());
                approveUser.setContent(list.get(0).getContent());
                resultDto.setApproveUser(approveUser);
            }else if(list.size() == 1) {
                OaApproveRecord record = list.get(0);
                resultDto.setApproveUser(OaDocumentUserDto.builder().content(record.getContent()).approveStatus(record.getHandlerStatus()).build());
            }
            flag = true;
        }
        return flag;
    }

    /**
     * Returns a document's non-deleted rows of one handler type. The create_time sort has no
     * direction, so it is ascending, and that order defines which approver counts as first or
     * second.
     */
    private List<OaApproveRecord> getApproveList(String handlerType,String documentId){
        Example example = new Example(OaApproveRecord.class);
        Example.Criteria criteria = example.createCriteria();
        criteria.andEqualTo("handlerType", handlerType);
        criteria.andEqualTo("documentId", documentId);
        criteria.andEqualTo("delFlag", AizzbMessageConstant.delFlag.NOT_DELETED);
        // 按照创建时间升序
        example.setOrderByClause(" create_time");
        return approveRecordService.selectByExample(example);
    }



    /**
     * Matches only when there are exactly two approval rows and the caller owns the later one. A
     * third or later approver never matches here. approveUser is filled from the caller's row only
     * if packageViewData left it null.
     */
    private boolean ownTwoUserLocation(OaDocumentResultDto resultDto, LoginUser user) {
        boolean flag = false;
        List<OaApproveRecord> list = getApproveList(AizzbMessageConstant.DocumentHandlerType.APPROVE.getStatus(),resultDto.getId());
        if(CollectionUtils.isNotEmpty(list) && list.size()==2 && list.get(1).getUserId().equals(user.getId())) {
            OaDocumentUserDto approveUser = resultDto.getApproveUser();
            if(approveUser == null) {
                OaApproveRecord record = list.get(1);
                resultDto.setApproveUser(OaDocumentUserDto.builder().content(record.getContent()).approveStatus(record.getHandlerStatus()).build());
            }
            flag = true;
        }
        return flag;
    }

    /**
     * True when any CC row of the document belongs to the caller. Row order does not matter here.
     */
    private boolean ownThreeUserLocation(OaDocumentResultDto resultDto, LoginUser user) {
        boolean flag = false;
        List<OaApproveRecord> list = getApproveList(AizzbMessageConstant.DocumentHandlerType.SEND.getStatus(),resultDto.getId());
        if(CollectionUtils.isNotEmpty(list)) {
            Optional<OaApproveRecord> first = list.stream().filter(m -> m.getUserId().equals(user.getId())).findFirst();
            if(first.isPresent()) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Unlike getApproveList, this query has no delFlag filter and no ordering, so "first" below
     * means first in whatever order the query returns.
     */
    private void packageViewData(OaDocumentResultDto resultDto) {
        Example example = new Example(OaApproveRecord.class);
        Example.Criteria criteria = example.createCriteria();
        criteria.andEqualTo("documentId", resultDto.getId());
        List<OaApproveRecord> list = approveRecordService.selectByExample(example);
        OaApproveRecord record = null;
        if(CollectionUtils.isNotEmpty(list)) {
            // Approval rows whose status is not HAVE_HANDLER are still open. Among them, one in
            // WAIT_HANDLER is preferred, and otherwise the first open row is used. Example: open
            // rows [B UNTREATED, C WAIT_HANDLER] choose C.
            List<OaApproveRecord> unhandledApproveList = list.stream().filter(m -> m.getHandlerType().equals(AizzbMessageConstant.DocumentHandlerType.APPROVE.getStatus()) &&
                    !m.getStatus().equals(AizzbMessageConstant.DocumentHandlerStatus.HAVE_HANDLER.getStatus())).collect(Collectors.toList());
            if(CollectionUtils.isNotEmpty(unhandledApproveList)) {
                Optional<OaApproveRecord> optional = unhandledApproveList.stream().filter(m -> m.getStatus().equals(AizzbMessageConstant.DocumentHandlerStatus.WAIT_HANDLER.getStatus()))
                        .findFirst();
                if(optional.isPresent()) {
                    record = optional.get();
                }else {
                    record = unhandledApproveList.get(0);
                }
                if(record != null) {
                    SysUser sysUser = sysUserService.selectByPrimaryKey(record.getUserId());
                    // If the chosen approver has no SysUser row, approveUser is left as it was
                    // rather than filled with partial data.
                    if(!Objects.isNull(sysUser)) {
                        resultDto.setApproveUser(OaDocumentUserDto.builder().userName(sysUser.getUserName()).showname(sysUser.getShowname()).id(record.getUserId()).content(record.getContent()).approveStatus(record.getHandlerStatus()).build());
                    }
                }
            }
            List<OaApproveRecord> sendRecordList = list.stream().filter(m -> m.getHandlerType().equals(AizzbMessageConstant.DocumentHandlerType.SEND.getStatus())).collect(Collectors.toList());
            List<OaDocumentUserDto> sendUserList = new ArrayList<>();
            if(CollectionUtils.isNotEmpty(sendRecordList)) {
                // CC readers without a SysUser row are left out of sendUserList. Their CC rows
                // still count in the read-state check below.
                sendRecordList.stream().forEach(m -> {
                    SysUser sysUser = sysUserService.selectByPrimaryKey(m.getUserId());
                    if(!Objects.isNull(sysUser)) {
                        sendUserList.add(OaDocumentUserDto.builder().userName(sysUser.getUserName()).showname(sysUser.getShowname()).id(m.getUserId()).build());
                    }
                });
                resultDto.setSendUserList(sendUserList);
                // 判断抄送者是否阅读了审批（主要是判断当前发出者是否存在到这个集合裏面）
                Optional<OaApproveRecord> sendFlag = list.stream().filter(m -> m.getHandlerType().equals(AizzbMessageConstant.DocumentHandlerType.SEND.getStatus()) && m.getHandlerStatus().equals(AizzbMessageConstant.DocumentApproveStatus.READED.getStatus())
                        && m.getUserId().equals(AuthUtil.getUser().getId())).findFirst();
                if(sendFlag.isPresent()) {
                    resultDto.setIsRead(AizzbMessageConstant.JUDGEStatus.YES);
                }else {
                    resultDto.setIsRead(AizzbMessageConstant.JUDGEStatus.NO);
                }
                // 发送者
                LoginUser user = AuthUtil.getUser();
                // sendUser takes its names from the logged-in user rather than a SysUser lookup,
                // and its content and status from the caller's own CC row.
                Optional<OaApproveRecord> sendUser = sendRecordList.stream().filter(m -> m.getUserId().equals(user.getId())).findFirst();
                if(sendUser.isPresent()) {
                    OaApproveRecord oaApproveRecord = sendUser.get();
                    resultDto.setSendUser(OaDocumentUserDto.builder().userName(user.getUserName()).showname(user.getShowname()).id(oaApproveRecord.getUserId()).content(oaApproveRecord.getContent()).approveStatus(oaApproveRecord.getHandlerStatus()).build());
                }
            }
        }
    }

    /**
     * Both workflow flags come from the request. approveType 0 is the first approval stage and
     * writes ONE_* statuses; any other value writes TWO_* statuses. type 0 in the first stage
     * continues to a new approver; any other type finishes. handlerStatus HAVE_HANDLER records a
     * decision; any other value only saves progress. The whole method runs in one
     * messageTransactionManager transaction.
     */
    @Override
    @Transactional(value = "messageTransactionManager" ,rollbackFor = Exception.class)
    public void approveDocument(OaDocumentApproveDto approveDto) throws Exception {
        OaDocument document = new OaDocument();
        String documentId = approveDto.getId();
        OaDocument oldDocument = selectByPrimaryKey(documentId);
        document.setId(documentId);
        int approveType = approveDto.getApproveType();
        int type = approveDto.getType();
        // Every row of the document, ascending by create_time. It is read once here, before any
        // record changes, so all derived lists below reflect the state before this decision.
        List<OaApproveRecord> list = selectApproveRecordCondition(documentId, "", "");
        if(approveType == 0 && type == 0) {
            if(CollectionUtils.isEmpty(approveDto.getApproveUserIdList())){
                throw new ServiceException("继续审批，需指定审批节点处理人！");
            }
            // && binds tighter than ||, so the filter keeps handled approval rows or any CC row.
            // Adding the creator makes "same person may appear only once" cover the creator, past
            // approvers and every CC reader. Example: creator X, handled approver A, CC C, and a
            // requested next approver of C is rejected.
            List<String> flowUserIdList = list.stream().filter(m -> m.getHandlerType().equals(AizzbMessageConstant.DocumentHandlerType.APPROVE.getStatus()) &&
                    m.getStatus().equals(AizzbMessageConstant.DocumentHandlerStatus.HAVE_HANDLER.getStatus()) ||
                    m.getHandlerType().equals(AizzbMessageConstant.DocumentHandlerType.SEND.getStatus())
            ).map(OaApproveRecord::getUserId).collect(Collectors.toList());
            flowUserIdList.add(oldDocument.getCreateBy());
            if(!Collections.disjoint(flowUserIdList,approveDto.getApproveUserIdList())) {
                throw new ServiceException("公文审批环节，同一人只能出现一次！");
            }
            // Only the continue case changes the document type. Every other path leaves type as
            // stored, since the final update is selective.
            document.setType("0");
        }
        // This check follows the continue-case validation, so a request with no next approver is
        // reported as that error even when the document has no rows.
        if(CollectionUtils.isEmpty(list)) {
            throw new ServiceException("公文不存在相应的审批节点！");
        }
        // The creator's user record. Notices sent to CC readers and to a new approver name the
        // creator as the one who started the process.
        SysUser sysUser = sysUserService.selectByPrimaryKey(oldDocument.getCreateBy());
        // sendUserIdList and recordSendIdList come from the same filter over the same list, so the
        // user at each position matches the record id at that position.
        List<String> sendUserIdList = list.stream().filter(m -> m.getDocumentId().equals(documentId) &&
                m.getHandlerType().equals(AizzbMessageConstant.DocumentHandlerType.SEND.getStatus())).map(OaApproveRecord::getUserId).collect(Collectors.toList());
        List<String> recordSendIdList = list.stream().filter(m -> m.getDocumentId().equals(documentId) &&
                m.getHandlerType().equals(AizzbMessageConstant.DocumentHandlerType.SEND.getStatus())).map(OaApproveRecord::getId).collect(Collectors.toList());
        // Ids of approval rows not yet handled, taken before this decision is saved. Second-stage
        // notices pass it as the record list, so it includes the caller's own open row.
        List<String> approveNoFinishList = list.stream().filter(m -> m.getDocumentId().equals(documentId) &&
                m.getHandlerType().equals(AizzbMessageConstant.DocumentHandlerType.APPROVE.getStatus()) && !m.getStatus()
                .equals(AizzbMessageConstant.DocumentHandlerStatus.HAVE_HANDLER.getStatus())).map(OaApproveRecord::getId).collect(Collectors.toList());
        String handlerStatus = approveDto.getHandlerStatus();
        String approveStatus = approveDto.getApproveStatus();
        String showname = AuthUtil.getUser().getShowname();
        if(handlerStatus.equals(AizzbMessageConstant.DocumentHandlerStatus.HAVE_HANDLER.getStatus())) {
            if(approveType == 0) {
                document.setDocumentStatus(AizzbMessageConstant.DocumentStatus.ONE_HAVE_HANDLER.getStatus());
                // For agreement, the first open approval row is looked up before any update, so
                // approveId is that still-open row. The creator is notified first, and then the
                // decision is saved and the process either continues or finishes.
                if(approveStatus.equals(AizzbMessageConstant.DocumentApproveStatus.AGREE.getStatus())) {
                    String approveId = null;
                    Optional<OaApproveRecord> first = list.stream().filter(m -> m.getHandlerType().equals(AizzbMessageConstant.DocumentHandlerType.APPROVE.getStatus()) &&
                            !m.getStatus().equals(AizzbMessageConstant.DocumentHandlerStatus.HAVE_HANDLER.getStatus())).findFirst();
                    if(first.isPresent()) {
                        OaApproveRecord oaApproveRecord = first.get();
                        approveId = oaApproveRecord.getId();
                    }
                    sendNotice(document,String.format("%s %s通过审批", DatePattern.NORM_TIME_FORMAT.format(new Date()), showname),
                            ListUtil.toList(oldDocument.getCreateBy()),ListUtil.toList(approveId));
                    if(type == 0) {
                        String id = GuidUtil.get();
                        // Passing true first asks the record service to clear earlier handled
                        // approval rows. It then saves the caller's decision and inserts a row
                        // under the new id for the first requested approver, which the following
                        // notice points to.
                        handlerApproveDataToSave(oldDocument,approveDto,AizzbMessageConstant.DocumentApproveStatus.UN_READ.getStatus(),id,true);
                        sendNotice(document,String.format("%s %s发起的流程需要审批", DatePattern.NORM_TIME_FORMAT.format(new Date()), sysUser.getShowname()),
                                ListUtil.toList(approveDto.getApproveUserIdList()),ListUtil.toList(id));
                    }else {
                        // 没有处理人，且本身已经处理
                        approveDto.setApproveUserIdList(null);
                        handlerApproveDataToSave(oldDocument,approveDto,AizzbMessageConstant.DocumentApproveStatus.UN_READ.getStatus(),"",false);
                        sendNotice(document,String.format("%s %s发起的流程已经完成，请查阅", DatePattern.NORM_TIME_FORMAT.format(new Date()), sysUser.getShowname()),
                                sendUserIdList,recordSendIdList);
                    }
                }else if(approveStatus.equals(AizzbMessageConstant.DocumentApproveStatus.REJECT.getStatus())) {
                    // A rejection updates the first open approval row directly and does not pass
                    // through handlerApproveDataToSave, so no cleanup runs and no new approver is
                    // added. Only the creator is notified.
                    String approveId = null;
                    Optional<OaApproveRecord> first = list.stream().filter(m -> m.getHandlerType().equals(AizzbMessageConstant.DocumentHandlerType.APPROVE.getStatus()) &&
                            !m.getStatus().equals(AizzbMessageConstant.DocumentHandlerStatus.HAVE_HANDLER.getStatus())).findFirst();
                    if(first.isPresent()) {
                        OaApproveRecord oaApproveRecord = first.get();
                        oaApproveRecord.setContent(approveDto.getContent());
                        oaApproveRecord.setHandlerStatus(approveDto.getApproveStatus());
                        oaApproveRecord.setStatus(AizzbMessageConstant.DocumentHandlerStatus.HAVE_HANDLER.getStatus());
                        approveRecordService.updateByPrimaryKey(oaApproveRecord);
                        approveId = oaApproveRecord.getId();
                    }
                    sendNotice(document,String.format("%s %s驳回了审批", DatePattern.NORM_TIME_FORMAT.format(new Date()), showname),
                            ListUtil.toList(oldDocument.getCreateBy()),ListUtil.toList(approveId));
                }
            }else {
                document.setDocumentStatus(AizzbMessageConstant.DocumentStatus.TWO_HAVE_HANDLER.getStatus());
                // Second stage: the approver list is cleared, so this generated id is never used
                // for a new row. Only the caller's open approval row is closed with the submitted
                // status.
                String id = GuidUtil.get();
                approveDto.setApproveUserIdList(null);
                handlerApproveDataToSave(oldDocument,approveDto,approveDto.getApproveStatus(),id,false);
                if(approveStatus.equals(AizzbMessageConstant.DocumentApproveStatus.AGREE.getStatus())) {
                    sendNotice(document,String.format("%s %s通过审批", DatePattern.NORM_TIME_FORMAT.format(new Date()), showname),
                            ListUtil.toList(oldDocument.getCreateBy()),approveNoFinishList);
                    sendNotice(document,String.format("%s %s发起的流程已经完成，请查阅", DatePattern.NORM_TIME_FORMAT.format(new Date()), sysUser.getShowname()),
                            sendUserIdList,recordSendIdList);
                }else if(approveStatus.equals(AizzbMessageConstant.DocumentApproveStatus.REJECT.getStatus())){
                    sendNotice(document,String.format("%s %s驳回了审批", DatePattern.NORM_TIME_FORMAT.format(new Date()), showname),
                            ListUtil.toList(oldDocument.getCreateBy()),approveNoFinishList);
                }
            }
            // Runs after any decision, whether agree or reject and in either stage, so the message
            // service can update the document's approval notices.
            handlerDocumentApproveNoticeStatus(documentId,AizzbMessageConstant.DocumentHandlerType.APPROVE.getStatus());
        }else {
            // Saving without a decision: in the first stage a finishing request (type 1) drops any
            // approver list, while a continuing request keeps it and may add a row for the next
            // approver. Only the first stage passes true, which runs the handled-record cleanup.
            if(approveType == 0) {
                if(type == 1){
                    approveDto.setApproveUserIdList(null);
                }
                document.setDocumentStatus(AizzbMessageConstant.DocumentStatus.ONE_WAIT_HANDLER.getStatus());
                handlerApproveData(oldDocument,approveDto,AizzbMessageConstant.DocumentApproveStatus.UN_READ.getStatus(),"",true);
            }else {
                approveDto.setApproveUserIdList(null);
                handlerApproveData(oldDocument,approveDto,AizzbMessageConstant.DocumentApproveStatus.UN_READ.getStatus(),"",false);
                document.setDocumentStatus(AizzbMessageConstant.DocumentStatus.TWO_WAIT_HANDLER.getStatus());
            }
        }
        // document is a fresh entity holding only id, the new status and possibly type, so the
        // selective update leaves the other stored columns unchanged.
        updateByPrimaryKeySelective(document);
    }

    /**
     * Runs only when a caller passes flag true, that is, on first-stage actions in
     * approveDocument. It hands the approval type, document id and handled status to the record
     * service.
     */
    public void handllerOldApproveData(String documentId) {
        approveRecordService.deleteOldData(AizzbMessageConstant.DocumentHandlerType.APPROVE.getStatus(),documentId,
                AizzbMessageConstant.DocumentHandlerStatus.HAVE_HANDLER.getStatus());
    }

    /**
     * Called with the APPROVE type after an approval decision and with the SEND type after a CC
     * reader finishes.
     */
    public void handlerDocumentApproveNoticeStatus(String documentId,String approveType) throws Exception {
        messageService.updateMessageNoticeToDocumentNotice(documentId,approveType);
    }

    /**
     * Updates the caller's first approval row that is not yet HAVE_HANDLER, then adds at most one
     * new approval row for the first entry of the DTO's approver list. Calls from approveDocument
     * in this class do not go through the Spring proxy, so they join approveDocument's transaction
     * rather than starting their own.
     */
    @Transactional(value = "messageTransactionManager" ,rollbackFor = Exception.class)
    public void handlerApproveData(OaDocument oaDocument,OaDocumentApproveDto approveDto,String handlerStatus,String id,boolean flag) {
        if(flag) {
            handllerOldApproveData(oaDocument.getId());
        }
        Example example = new Example(OaApproveRecord.class);
        Example.Criteria criteria = example.createCriteria();
        criteria.andEqualTo("handlerType", AizzbMessageConstant.DocumentHandlerType.APPROVE.getStatus());
        criteria.andEqualTo("documentId", oaDocument.getId());
        criteria.andEqualTo("userId", AuthUtil.getUser().getId());
        criteria.andNotEqualTo("status",AizzbMessageConstant.DocumentHandlerStatus.HAVE_HANDLER.getStatus());
        List<OaApproveRecord> oaApproveRecords = approveRecordService.selectByExample(example);
        if(CollectionUtils.isNotEmpty(oaApproveRecords)) {
            OaApproveRecord record = oaApproveRecords.get(0);
            record.setContent(approveDto.getContent());
            // The DTO's approveStatus becomes the record's handlerStatus, and the DTO's
            // handlerStatus becomes the record's status, so the two fields swap names between the
            // request and the row.
            record.setHandlerStatus(approveDto.getApproveStatus());
            record.setStatus(approveDto.getHandlerStatus());
            approveRecordService.updateByPrimaryKey(record);
        }
        List<String> userIdList = approveDto.getApproveUserIdList();
        if(CollectionUtils.isNotEmpty(userIdList)) {
            String userId = userIdList.get(0);
            // The added approver may not be the logged-in user. This check runs after the caller's
            // own row was already updated, so it relies on the surrounding transaction to roll
            // that back.
            judgeApproveAndSendUser(userId,null);
            OaApproveRecord record = new OaApproveRecord();
            record.setId(id);
            record.setDocumentId(oaDocument.getId());
            record.setUserId(userId);
            record.setHandlerStatus(handlerStatus);
            record.setHandlerType(AizzbMessageConstant.DocumentHandlerType.APPROVE.getStatus());
            record.setStatus(AizzbMessageConstant.DocumentHandlerStatus.UNTREATED.getStatus());
            approveRecordService.insert(record);
        }
    }

    /**
     * Follows the same steps as handlerApproveData, with the same field mapping: optional cleanup,
     * close the caller's open approval row, and add a row for the first listed approver with the
     * given id and handlerStatus. approveDocument uses it when a decision is recorded.
     */
    public void handlerApproveDataToSave(OaDocument oaDocument,OaDocumentApproveDto approveDto,String handlerStatus,String id,boolean flag) {
        if(flag) {
            handllerOldApproveData(oaDocument.getId());
        }
        Example example = new Example(OaApproveRecord.class);
        Example.Criteria criteria = example.createCriteria();
        criteria.andEqualTo("handlerType", AizzbMessageConstant.DocumentHandlerType.APPROVE.getStatus());
        criteria.andEqualTo("documentId", oaDocument.getId());
        criteria.andEqualTo("userId", AuthUtil.getUser().getId());
        criteria.andNotEqualTo("status",AizzbMessageConstant.DocumentHandlerStatus.HAVE_HANDLER.getStatus());
        List<OaApproveRecord> oaApproveRecords = approveRecordService.selectByExample(example);
        if(CollectionUtils.isNotEmpty(oaApproveRecords)) {
            OaApproveRecord record = oaApproveRecords.get(0);
            record.setContent(approveDto.getContent());
            record.setHandlerStatus(approveDto.getApproveStatus());
            record.setStatus(approveDto.getHandlerStatus());
            approveRecordService.updateByPrimaryKey(record);
        }
        List<String> userIdList = approveDto.getApproveUserIdList();
        if(CollectionUtils.isNotEmpty(userIdList)) {
            String userId = userIdList.get(0);
            judgeApproveAndSendUser(userId,null);
            OaApproveRecord record = new OaApproveRecord();
            record.setId(id);
            record.setDocumentId(oaDocument.getId());
            record.setUserId(userId);
            record.setHandlerStatus(handlerStatus);
            record.setHandlerType(AizzbMessageConstant.DocumentHandlerType.APPROVE.getStatus());
            record.setStatus(AizzbMessageConstant.DocumentHandlerStatus.UNTREATED.getStatus());
            approveRecordService.insert(record);
        }
    }


    /**
     * Finds the document's Message by model DOCUMENT and business key. If one exists, the document
     * is being edited; otherwise a new Message and notice are created. Content is cut to its first
     * 1000 chars in both cases, for example 1500 chars becomes 1000, and it must not be null
     * because length() is called on it.
     */
    public void sendMessageAndNotice(OaDocument oaDocument) throws Exception {
        LoginUser user = AuthUtil.getUser();
        Example example = new Example(Message.class);
        Example.Criteria criteria = example.createCriteria();
        criteria.andEqualTo("messageModel",AizzbMessageConstant.MessageModel.DOCUMENT);
        criteria.andEqualTo("moduleBizKey",oaDocument.getId());
        List<Message> messages = messageService.selectByExample(example);
        if(CollectionUtils.isNotEmpty(messages)) {
            Message message = messages.get(0);
            // On an edit, the message is only ever moved to PUBLISHED here. A document now waiting
            // to publish leaves an already published message unchanged.
            if(oaDocument.getDocumentStatus().equals(AizzbMessageConstant.DocumentStatus.HAVE_PUBLISH.getStatus())) {
                message.setPublishStatus(AizzbMessageConstant.PublishStatus.PUBLISHED);
            }
            message.setTitle(oaDocument.getTitle());
            message.setContent(oaDocument.getContent().length() > 1000 ? oaDocument.getContent().substring(0,1000) : oaDocument.getContent());
            messageService.updateByPrimaryKeySelective(message);
            // Approvers are notified again after an edit because their records and the old notices
            // were replaced. Notices are skipped when there are no approvers.
            if(CollectionUtils.isNotEmpty(oaDocument.getApproveUserIdList())) {
                sendNotice(oaDocument, String.format("%s 收到%s发起的公文需要处理", DatePattern.NORM_TIME_FORMAT.format(new Date()), user.getShowname()),
                        oaDocument.getApproveUserIdList(), oaDocument.getRecordIdList());
            }
        }else {
            AizzbMessage message = new AizzbMessage();
            message.setId(GuidUtil.get());
            // New messages link to the document's detail view by its id and are addressed to the
            // approvers. recordIdList ties the notice to the freshly created record rows.
            message.setModuleId("workTogether");
            message.setLinkType(AizzbMessageConstant.LinkType.DETAIL);
            message.setLinkValue(oaDocument.getId());
            message.setTitle(oaDocument.getTitle());
            message.setContent(oaDocument.getContent().length() > 1000 ? oaDocument.getContent().substring(0,1000) : oaDocument.getContent());
            message.setMessageModel(AizzbMessageConstant.MessageModel.DOCUMENT);
            message.setPublishDeptOrUserId(oaDocument.getCreateBy());
            message.setPublishDeptOrUserName(user.getShowname());
            message.setRecordIdList(oaDocument.getRecordIdList());
            // A draft waiting to publish starts as UNPUBLISHED.CREATE.
            // punishDocumentHandlerMessage later looks for exactly that state to publish it.
            if(oaDocument.getDocumentStatus().equals(AizzbMessageConstant.DocumentStatus.WAIT_PUBLISH.getStatus())) {
                message.setPublishStatus(AizzbMessageConstant.PublishStatus.UNPUBLISHED.CREATE);
            }else {
                message.setPublishStatus(AizzbMessageConstant.PublishStatus.PUBLISHED);
            }
            message.setModuleBizKey(oaDocument.getId());
            message.setReceiverIds(oaDocument.getApproveUserIdList());
            String noticeContent = String.format("%s 收到%s发起的公文需要处理", DatePattern.NORM_TIME_FORMAT.format(new Date()), user.getShowname());
            messageService.addDocumentNotice(message,noticeContent);
        }
    }

    /**
     * Sends nothing when the document has no Message yet. Otherwise it copies the stored message's
     * matching properties, then replaces the receivers, the publisher (the logged-in user) and the
     * record ids before handing it on. Only oaDocument's id is read, so a bare entity holding just
     * the id works.
     */
    public void sendNotice(OaDocument oaDocument,String noticeContent,List<String> receiverIds,List<String> recordIdList) throws Exception {
        AizzbMessage message = new AizzbMessage();
        Example example = new Example(Message.class);
        Example.Criteria criteria = example.createCriteria();
        criteria.andEqualTo("messageModel",AizzbMessageConstant.MessageModel.DOCUMENT);
        criteria.andEqualTo("moduleBizKey",oaDocument.getId());
        List<Message> messages = messageService.selectByExample(example);
        LoginUser user = AuthUtil.getUser();
        if(CollectionUtils.isNotEmpty(messages)) {
            Message oldMessage = messages.get(0);
            BeanUtils.copyProperties(oldMessage,message);
            message.setReceiverIds(receiverIds);
            message.setPublishDeptOrUserId(user.getId());
            message.setPublishDeptOrUserName(user.getShowname());
            message.setRecordIdList(recordIdList);
            messageService.approveOrSendNotice(message,noticeContent);
        }
    }

    /**
     * Returns the logged-in user's rows of one handler type on a document, excluding one status.
     * There is no ordering, so get(0) on the result is whichever row the query returns first.
     */
    private List<OaApproveRecord>  selectApproveRecord(String documentId,String type,String status) {
        String userId = AuthUtil.getUser().getId();
        Example example = new Example(OaApproveRecord.class);
        Example.Criteria criteria = example.createCriteria();
        criteria.andEqualTo("userId",userId);
        criteria.andEqualTo("documentId",documentId);
        criteria.andEqualTo("handlerType",type);
        criteria.andNotEqualTo("status", status);
        return approveRecordService.selectByExample(example);
    }

    /**
     * An empty type or status turns off that filter, so ("", "") returns every row of the
     * document. Results are ascending by create_time, and approveDocument relies on that order to
     * find the first open approval row.
     */
    private List<OaApproveRecord> selectApproveRecordCondition(String documentId,String type,String status) {
        Example example = new Example(OaApproveRecord.class);
        Example.Criteria criteria = example.createCriteria();
        criteria.andEqualTo("documentId",documentId);
        if(StringUtils.isNotEmpty(type)) {
            criteria.andEqualTo("handlerType",type);
        }
        if(StringUtils.isNotEmpty(status)) {
            criteria.andNotEqualTo("status", status);
        }
        // 裝配的是按照“创建时间”升序
        example.setOrderByClause(" create_time ");
        return approveRecordService.selectByExample(example);
    }

    /**
     * Handles a CC reader acting on the document. The caller must have a CC row that is not yet
     * HAVE_HANDLER, otherwise it throws. Finishing marks the row handled and READED, updates the
     * notices and tells the creator. Any other handlerStatus parks the row in WAIT_HANDLER. All
     * changes to the row are written by the single selective update at the end.
     */
    @Override
    public void updateSendDocument(OaDocumentSendDto sendDto) throws Exception{
        String documentId = sendDto.getId();
        List<OaApproveRecord> recordList = selectApproveRecord(documentId,AizzbMessageConstant.DocumentHandlerType.SEND.getStatus(),
                AizzbMessageConstant.DocumentHandlerStatus.HAVE_HANDLER.getStatus());
        if(CollectionUtils.isEmpty(recordList)) {
            throw new ServiceException("公文不存在相应的审批节点！");
        }
        OaApproveRecord approveRecord = recordList.get(0);
        approveRecord.setContent(sendDto.getContent());
        if(sendDto.getHandlerStatus().equals(AizzbMessageConstant.DocumentHandlerStatus.HAVE_HANDLER.getStatus())) {
            approveRecord.setStatus(AizzbMessageConstant.DocumentHandlerStatus.HAVE_HANDLER.getStatus());
            // 状态变化需要去修改通知公告中的状态的变化
            handlerDocumentApproveNoticeStatus(documentId,AizzbMessageConstant.DocumentHandlerType.SEND.getStatus());
            // 单纯的状态变化，需要将审批阅读后的通知推送给前台
            OaDocument oaDocument = selectByPrimaryKey(documentId);
            String noticeContent = String.format("%s %s已阅了审批", DatePattern.NORM_TIME_FORMAT.format(new Date()), AuthUtil.getUser().getShowname());
            // The notice to the creator is tied to the CC reader's record id, so the message
            // service can link it to this row.
            sendNotice(oaDocument,noticeContent, ListUtil.toList(oaDocument.getCreateBy()), ListUtil.toList(approveRecord.getId()));
            approveRecord.setHandlerStatus(AizzbMessageConstant.DocumentApproveStatus.READED.getStatus());
            // 变成修改该发布公文的查看的状态（代表已读的变化-抄送人）
            messageService.updateNoticeWithBeginUser(documentId,AuthUtil.getUser().getId());
        }else {
            approveRecord.setStatus(AizzbMessageConstant.DocumentHandlerStatus.WAIT_HANDLER.getStatus());
        }
        approveRecordService.updateByPrimaryKeySelective(approveRecord);
    }

    @Override
    public String viewDocument(OaDocumentViewDto viewDto) throws Exception {
        // A null request is rejected up front with "invalid parameters".
        if(viewDto == null) {
            throw new ServiceException("参数传入有误！");
        }
        if(StringUtils.isNotEmpty(viewDto.getId())) {
            OaDocument oaDocument = selectByPrimaryKey(viewDto.getId());
            // When an id is given, the stored document's values overwrite the same-named DTO
            // properties, so unsaved edits in the request are replaced by the saved version.
            BeanUtils.copyProperties(oaDocument,viewDto);
        }
        String modelPath = "template" + File.separator + "document_template.docx";
        // The template is copied out of the classpath resource to a file path, which is then
        // opened by path.
        String resource = FileUtil.jarResourceToProject(OaDocumentServiceImpl.class.getClassLoader()
                .getResourceAsStream(modelPath), modelPath);
        // On systems other than Windows, the font folder is pointed at /usr/share/fonts, with
        // subfolders scanned, so the PDF renderer can find the fonts named in HTML_HEAD_FONT.
        if(!DataSourceUtil.isWinOS()) {
            // 指定字体 生成pdf
            FontSettings.getDefaultInstance().setFontsFolder("/usr/share/fonts" + File.separator, true);
        }
        Document doc = new Document(resource);
        // Each $name$ marker in the template is replaced case-sensitively and without whole-word
        // matching. The date marker gets today's date in Chinese year, month and day form.
        doc.getRange().replace("$agencyIdentify$",viewDto.getAgencyIdentify(),true,false);
        doc.getRange().replace("$documentNumber$",viewDto.getDocumentNumber(),true,false);
        doc.getRange().replace("$title$",viewDto.getTitle(),true,false);
        doc.getRange().replace("$date$", DateUtil.format(new Date(),"yyyy年MM月dd日"),true,false);
        doc.getRange().replace("$attachment$",
                StringUtils.isNoneEmpty(viewDto.getAttachment()) ? viewDto.getAttachment().contains("-") ? viewDto.getAttachment().substring(viewDto.getAttachment().indexOf("-") + 1) : viewDto.getAttachment() : "暂无",true,false);
        DocumentBuilder docBuilder = new DocumentBuilder(doc);
        docBuilder.moveToBookmark("content");
        // 正文
        docBuilder.insertHtml(HTML_HEAD_FONT.replace("%s", viewDto.getContent()));
        // Output goes under the decoded classpath root in temp/<current millis>/<title>.<ext>.
        // type 0 gives PDF; any other value gives DOC.
        String webPath = URLDecoder.decode(ResourceUtils.getURL("classpath:").getPath(), "utf-8");
        long randomTime = System.currentTimeMillis();
        String suffix = (viewDto.getType() == 0 ? ".pdf" : ".doc");
        String fileName = viewDto.getTitle() + suffix;
        String path = webPath + File.separator + "temp" + File.separator + randomTime + File.separator + fileName;
        String baseDir = new File(webPath + File.separator + "temp" + File.separator + randomTime).getCanonicalPath();
        // The title is part of the file name, so the resolved path must stay inside the per-call
        // directory. Example: title "../x" resolves to temp/x.pdf, which lies outside
        // temp/<millis>/, and is rejected.
        if(!new File(path).getCanonicalPath().startsWith(baseDir + File.separator)) {
            throw new ServiceException("参数传入有误！");
        }
        new File(baseDir).mkdirs();
        doc.save(path, viewDto.getType() == 0 ? SaveFormat.PDF : SaveFormat.DOC);
        // Returns the path relative to the classpath root, not the absolute file path the document
        // was saved to.
        return File.separator + "temp" + File.separator + randomTime + File.separator + fileName;
    }

    @Override
    @Transactional(value = "messageTransactionManager", rollbackFor = Exception.class)
    public void revertDocument(OaDocumentSendDto sendDto) throws Exception {
        // Here the request id is a Message id, not a document id. The message must exist, belong
        // to the document model and carry a document key.
        Message message = messageService.selectByPrimaryKey(sendDto.getId());
        if(Objects.isNull(message) || !AizzbMessageConstant.MessageModel.DOCUMENT.equals(message.getMessageModel()) || StringUtils.isEmpty(message.getModuleBizKey())) {
            throw new ServiceException("撤回失败!");
        }
        OaDocument oaDocument = selectByPrimaryKey(message.getModuleBizKey());
        // Finds approval rows whose status is anything other than UNTREATED. If an approver has
        // acted in any way, recall is refused. It is allowed only while every approval row is
        // untreated or none exist.
        List<OaApproveRecord> recordList = selectApproveRecordCondition(message.getModuleBizKey(), AizzbMessageConstant.DocumentHandlerType.APPROVE.getStatus(),
                AizzbMessageConstant.DocumentHandlerStatus.UNTREATED.getStatus());
        if(CollectionUtils.isNotEmpty(recordList)) {
            throw new ServiceException("该状态公文不允许撤回!");
        }
        // The document returns to WAIT_PUBLISH and its message to UNPUBLISHED.CREATE, the same
        // pair that sendMessageAndNotice sets for a new draft.
        oaDocument.setDocumentStatus(AizzbMessageConstant.DocumentStatus.WAIT_PUBLISH.getStatus());
        updateByPrimaryKeySelective(oaDocument);
        message.setPublishStatus(AizzbMessageConstant.PublishStatus.UNPUBLISHED.CREATE);
        messageService.updateByPrimaryKeySelective(message);
    }

    @Override
    public void punishDocument(OaDocumentSendDto sendDto) throws Exception {
        OaDocument oaDocument = new OaDocument();
        oaDocument.setId(sendDto.getId());
        // The caller's role is read from locationApprove as set by handlerDocumentLocation. Each
        // case writes only the status on a bare entity, so other columns keep their stored values.
        OaDocumentResultDto resultDto = selectDocumentDetails(oaDocument);
        switch (resultDto.getLocationApprove()){
            case 1: // 发布状态改為已发布
                oaDocument.setDocumentStatus(AizzbMessageConstant.DocumentStatus.HAVE_PUBLISH.getStatus());
                updateByPrimaryKeySelective(oaDocument);
                break;
            case 2: // 状态改成第一节点为已处理
                oaDocument.setDocumentStatus(AizzbMessageConstant.DocumentStatus.ONE_HAVE_HANDLER.getStatus());
                updateByPrimaryKeySelective(oaDocument);
                break;
            case 3: // 状态改成第二节点为已处理
                oaDocument.setDocumentStatus(AizzbMessageConstant.DocumentStatus.TWO_HAVE_HANDLER.getStatus());
                updateByPrimaryKeySelective(oaDocument);
                break;
            case 4: // 抄送状态改变（未处理-》已处理）
                // Takes the caller's CC row whose status is not WAIT_HANDLER and marks it handled
                // and READED. If no such row exists, nothing changes.
                List<OaApproveRecord> recordList = selectApproveRecord(sendDto.getId(), AizzbMessageConstant.DocumentHandlerType.SEND.getStatus(), AizzbMessageConstant.DocumentHandlerStatus.WAIT_HANDLER.getStatus());
                if(CollectionUtils.isNotEmpty(recordList)) {
                    OaApproveRecord oaApproveRecord = recordList.get(0);
                    oaApproveRecord.setStatus(AizzbMessageConstant.DocumentHandlerStatus.HAVE_HANDLER.getStatus());
                    oaApproveRecord.setHandlerStatus(AizzbMessageConstant.DocumentApproveStatus.READED.getStatus());
                    approveRecordService.updateByPrimaryKey(oaApproveRecord);
                }
                break;
            // A caller with no matching role (locationApprove unset) changes nothing here.
            default:
                break;
        }
    }

    @Override
    @Transactional(value = "messageTransactionManager" ,rollbackFor = Exception.class)
    public void punishDocumentHandlerMessage(OaDocumentSendDto sendDto) throws Exception {
        // punishDocument has no transaction annotation of its own, so its status writes run in
        // this method's transaction together with the publish below.
        punishDocument(sendDto);
        Example example = new Example(Message.class);
        Example.Criteria criteria = example.createCriteria();
        criteria.andEqualTo("messageModel",AizzbMessageConstant.MessageModel.DOCUMENT);
        criteria.andEqualTo("moduleBizKey",sendDto.getId());
        // Only a message still in UNPUBLISHED.CREATE is published. An already published message is
        // not matched, so repeating the call changes nothing. This runs whatever role
        // punishDocument found.
        criteria.andEqualTo("publishStatus",AizzbMessageConstant.PublishStatus.UNPUBLISHED.CREATE);
        List<Message> messages = messageService.selectByExample(example);
        if(CollectionUtils.isNotEmpty(messages)) {
            Message message = messages.get(0);
            message.setPublishStatus(AizzbMessageConstant.PublishStatus.PUBLISHED);
            messageService.updateByPrimaryKeySelective(message);
        }
    }

    /**
     * Passes the logged-in user's id as the reader whose notice the message service updates for
     * this document.
     */
    @Override
    public void updateNoticeWithBeginUser(String documentId) throws Exception{
        messageService.updateNoticeWithBeginUser(documentId,AuthUtil.getUser().getId());
    }


}
