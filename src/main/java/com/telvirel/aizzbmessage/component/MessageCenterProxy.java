/*
 * Facade handed to other modules' registers so they can send notify and task messages, singly or
 * in batches, and mark messages processed by business key; every call delegates to MessageService.
 * Before sending, handlerMessage copies a non-empty publishing department id and name into the
 * generic publish-dept-or-user fields. After Spring injects the fields, afterPropertiesSet passes
 * this instance to RegisterHolder, which forwards it to each collected register.
 */
package com.telvirel.aizzbmessage.component;

import com.telvirel.aizzbmessage.domain.dto.AizzbMessage;
import com.telvirel.aizzbmessage.domain.model.AizzbMessageProcessResult;
import com.telvirel.aizzbmessage.domain.model.Message;
import com.telvirel.aizzbmessage.service.MessageService;

import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MessageCenterProxy implements InitializingBean {

    @Autowired
    private MessageService messageService;

    @Autowired
    private RegisterHolder holder;


    public AizzbMessageProcessResult sendNotifyMessage(AizzbMessage message) {
        this.handlerMessage(message);
        return messageService.sendNotifyMessage(message) ;
    }

    /**
     * Mutates the message in place. A null message or empty department fields leave it unchanged,
     * so any publishDeptOrUser values already set survive. Example: publishDeptId "d1" with
     * publishDeptName "" sets only publishDeptOrUserId to "d1".
     */
    private void handlerMessage(AizzbMessage message) {
        if (Objects.nonNull(message)) {
            if(StringUtils.isNotEmpty(message.getPublishDeptId())){
                message.setPublishDeptOrUserId(message.getPublishDeptId());
            }
            if(StringUtils.isNotEmpty(message.getPublishDeptName())){
                message.setPublishDeptOrUserName(message.getPublishDeptName());
            }
        }
    }

    public AizzbMessageProcessResult sendTaskMessage(AizzbMessage message) {
        this.handlerMessage(message);
        return messageService.sendTaskMessage(message);
    }

    public AizzbMessageProcessResult sendTaskMessageInBatch(List<AizzbMessage> message) {
        // A null or empty list skips preprocessing but is still passed on to the service.
        if (CollectionUtils.isNotEmpty(message)) {
            message.stream().forEach(m -> handlerMessage(m));
        }
        return messageService.sendTaskMessageInBatch(message) ;
    }

    public AizzbMessageProcessResult sendNotifyMessageInBatch(List<AizzbMessage> message) {
        if (CollectionUtils.isNotEmpty(message)) {
            message.stream().forEach(m -> handlerMessage(m));
        }
        return messageService.sendNotifyMessageInBatch(message) ;
    }

    /**
     * Marking processed needs no preprocessing, so the arguments go straight to the service.
     */
    public AizzbMessageProcessResult markProcessedByBizKey(String moduleId, String bizKey, String deptId, String userId) {
        return messageService.markProcessedByBizKey(moduleId, bizKey, deptId, userId) ;
    }

    public  AizzbMessageProcessResult markProcessedInBatchByBizKeys(String moduleId, String[] bizKeys, String deptId, String userId) {
        return messageService.markProcessedInBatchByBizKeys(moduleId, bizKeys, deptId, userId) ;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        holder.setMessageProxy(this);
    }

    /**
     * 根据消息id获取消息
     */
    Message getMessageDetailNew(String id){
        return messageService.selectByPrimaryKey(id);
    }
}
