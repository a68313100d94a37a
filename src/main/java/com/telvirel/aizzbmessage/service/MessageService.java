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
     * Unread count for one user, limited to the given lists.
     */
    Integer getUnreadCount(List<String> list, List<String> messageType, String userId);

    List<MessageUnreadVo> listUnreadMessage(String module, List<String> messageType, String userId, Integer limit);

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
     * Marks the messages linked to a business type and key as processed for the user, recording
     * the result.
     */
    AizzbMessageProcessResult markProcessedByBizKey(String bizType, String bizKey, String userId, String result);

    /**
     * Same as markProcessedByBizKey, applied to each key in bizKeys.
     */
    AizzbMessageProcessResult markProcessedInBatchByBizKeys(String bizType, String[] bizKeys, String userId, String result);

    /**
     * Marks all messages of the given types as read.
     */
    void readAll(List<String> typeList);

    /**
     * 添加需要发文审批通知
     */
    void addDocumentNotice(AizzbMessage aizzbMessage, String moduleId) throws Exception;

    /**
     * 审批或者发送信息修改消息
     * @param aizzbMessage
     * @param moduleId
     * @throws Exception
     */
    void approveOrSendNotice(AizzbMessage aizzbMessage, String moduleId) throws Exception;

    /**
     * 清空该用户需要发文审批通知
     * @param noticeIds
     */
    void clearAll(List<String> noticeIds) throws Exception;

    /**
     * Converts a user's message notices of the given type into document notices.
     */
    void updateMessageNoticeToDocumentNotice(String type, String userId) throws Exception;

    void removeMessageNoticeToDocumentNotice(String documentId, List<String> noticeIds) throws Exception;

    void updateNoticeWithBeginUser(String moduleId, String userId) throws Exception;

    /**
     * 获取用户动态通知消息
     * @param userId
     * @return
     * @throws Exception
     */
    long selectNoticeNumber(String userId, List<String> typeList) throws Exception;


    /**
     * The boolean flags choose which kinds of notice are returned for the given users and
     * department.
     */
    List<MessageNoticeDto> selectAllNotice(boolean type,List<String> userIds, boolean isApprove, boolean isSend, String deptId) throws Exception;

}
