package com.telvirel.aizzbmessage.service;

import com.github.pagehelper.PageInfo;
import com.telvirel.aizzbcommon.util.common.PageData;
import com.telvirel.aizzbcommon.util.system.service_plugins.IBaseService;
import com.telvirel.aizzbmessage.domain.dto.AizzbMessage;
import com.telvirel.aizzbmessage.domain.dto.MessageQueryDto;
import com.telvirel.aizzbmessage.domain.dto.MessageSaveDto;
import com.telvirel.aizzbmessage.domain.model.AizzbMessageProcessResult;
import com.telvirel.aizzbmessage.domain.model.Message;
import com.telvirel.aizzbmessage.domain.model.MessageListVo;
import com.telvirel.aizzbmessage.domain.model.MessageNoticeDto;
import com.telvirel.aizzbmessage.domain.model.MessageReply;
import com.telvirel.aizzbmessage.domain.model.MessageUnreadVo;

import java.util.List;

/**
 * Message management service: create, publish, revoke, reply to and count messages, plus notices
 * tied to documents.
 */
public interface MessageService extends IBaseService<Message> {

    /**
     * Paged query; the page settings come from pageData.
     */
    PageInfo<MessageListVo> queryMessagePage(PageData pageData, MessageQueryDto queryDto);

    List<MessageListVo> queryMessageList(MessageQueryDto queryDto);

    void add(MessageSaveDto dto) throws Exception;

    void edit(MessageSaveDto dto) throws Exception;

    void delete(String id);

    void publish(String id) throws Exception;

    void revoke(String id);

    void handle(String id);

    void reply(MessageReply reply);

    /**
     * Count of unhandled notices to the given departments, limited to the modules and message
     * model when given.
     */
    Integer getUnreadCount(List<String> currentDeptIds, List<String> moduleIds, String messageModel);

    List<MessageUnreadVo> listUnreadMessage(String currentDeptId, List<String> moduleIds, String messageModel, Integer rowCount);

    /**
     * 发送系统通知消息
     *
     * @param message 系统消息实体
     * @return 处理结果信息
     */
    AizzbMessageProcessResult sendNotifyMessage(AizzbMessage message);

    /**
     * 发送待办任务消息
     *
     * @param message 消息实体
     * @return 处理结果信息
     */
    AizzbMessageProcessResult sendTaskMessage(AizzbMessage message);

    /**
     * Batch form of sendTaskMessage; one result covers the whole list.
     */
    AizzbMessageProcessResult sendTaskMessageInBatch(List<AizzbMessage> messageList);

    /**
     * Batch form of sendNotifyMessage; one result covers the whole list.
     */
    AizzbMessageProcessResult sendNotifyMessageInBatch(List<AizzbMessage> messageList);

    /**
     * Marks handled, by the user, the department's notices of the module's messages with that
     * business key.
     */
    AizzbMessageProcessResult markProcessedByBizKey(String moduleId, String bizKey, String deptId, String userId);

    /**
     * Same as markProcessedByBizKey, applied to each key in bizKeys.
     */
    AizzbMessageProcessResult markProcessedInBatchByBizKeys(String moduleId, String[] bizKeys, String deptId, String userId);

    /**
     * Marks read the notices to the given department or user ids.
     */
    void readAll(List<String> deptOrUserIds);

    /**
     * 添加需要发文审批通知
     */
    void addDocumentNotice(AizzbMessage message, String noticeContent) throws Exception;

    /**
     * 审批或者发送信息修改消息
     * @param message
     * @param noticeContent
     * @throws Exception
     */
    void approveOrSendNotice(AizzbMessage message, String noticeContent) throws Exception;

    /**
     * 清空该用户需要发文审批通知
     * @param deptOrUserIds
     */
    void clearAll(List<String> deptOrUserIds) throws Exception;

    /**
     * Marks handled the current user's notices of the document for records of that handler type.
     */
    void updateMessageNoticeToDocumentNotice(String documentId, String approveType) throws Exception;

    void removeMessageNoticeToDocumentNotice(String documentId, List<String> documentNoticeIdList) throws Exception;

    void updateNoticeWithBeginUser(String documentId, String userId) throws Exception;

    /**
     * 获取用户动态通知消息
     * @param moduleKey
     * @return
     * @throws Exception
     */
    long selectNoticeNumber(String moduleKey, List<String> deptOrUserIds) throws Exception;


    /**
     * The boolean flags choose which kinds of notice are returned for the given department or user
     * ids and module.
     */
    List<MessageNoticeDto> selectAllNotice(boolean flag,List<String> deptOrUserIds, boolean noReadFlag, boolean replymeFlag, String moduleKey) throws Exception;

}
