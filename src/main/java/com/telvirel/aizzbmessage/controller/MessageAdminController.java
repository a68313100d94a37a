/*
 * Serves the message admin POST endpoints: each handler resolves the caller through AuthUtil,
 * validates, then delegates storage and queries to MessageService, MessageReceiverService and
 * MessageReplyService. Ownership is decided by getCurrentDeptIds, which returns the caller's rim,
 * zzb and spv business dept ids plus the user id. Before edit, delete, publish and revoke,
 * checkPublishStatus combines that ownership test with a whitelist of publish states. The save
 * paths fill in the publishing dept from the module before checkSaveMessage runs. Most handlers
 * catch every exception, log it and return a fail response with its message; getMessagePage,
 * getUnprocessedCount, getMessageReplyPage and sendTaskMessage have no such catch.
 */
package com.telvirel.aizzbmessage.controller;

import cn.hutool.core.bean.BeanUtil;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.telviRel.framework.pager.Pager;
import com.telviRel.framework.vo.ReturnMsg;
import com.telviRel.framework.vo.ReturnPageMsg;
import com.telvirel.aizzbcommon.util.common.PageData;
import com.telvirel.aizzbcommon.util.system.auth.AuthUtil;
import com.telvirel.aizzbcommon.util.system.auth.LoginUser;
import com.telvirel.aizzbmessage.constant.AizzbMessageConstant.PublishStatus;
import com.telvirel.aizzbmessage.constant.AizzbMessageConstant.PublishStatus.UNPUBLISHED;
import com.telvirel.aizzbmessage.domain.dto.AizzbMessage;
import com.telvirel.aizzbmessage.domain.dto.MessageBellQueryDto;
import com.telvirel.aizzbmessage.domain.dto.MessageQueryDto;
import com.telvirel.aizzbmessage.domain.dto.MessageSaveDto;
import com.telvirel.aizzbmessage.domain.model.AizzbMessageProcessResult;
import com.telvirel.aizzbmessage.domain.model.Message;
import com.telvirel.aizzbmessage.domain.model.MessageEditVo;
import com.telvirel.aizzbmessage.domain.model.MessageListVo;
import com.telvirel.aizzbmessage.domain.model.MessageNoticeDto;
import com.telvirel.aizzbmessage.domain.model.MessageReceiverVo;
import com.telvirel.aizzbmessage.domain.model.MessageReply;
import com.telvirel.aizzbmessage.domain.model.MessageReplyVo;
import com.telvirel.aizzbmessage.domain.model.MessageViewVo;
import com.telvirel.aizzbmessage.service.MessageReceiverService;
import com.telvirel.aizzbmessage.service.MessageReplyService;
import com.telvirel.aizzbmessage.service.MessageService;
import com.telvirel.aizzbmessage.service.SelectorService;
import com.telvirel.aizzbmessage.util.CommonUtils;
import com.telvirel.aizzbplatformcenter.config.annotation.Loginfo;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysMoudle;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/oa/message/admin")
public class MessageAdminController
{
    /**
     * Module label used in the Loginfo annotations on readAll, clearAll and getBellMessageByPage.
     */
    private static final String S_MODULE="消息中心";
    /** 定义log */
    private static final Logger logger = LoggerFactory.getLogger(MessageAdminController.class);
    @Autowired
    private MessageService messageService;

    @Autowired
    private MessageReceiverService messageReceiverService;

    @Autowired
    private MessageReplyService messageReplyService;

    @Autowired
    private SelectorService selectorService;

    /**
     * 分页查询消息信息
     *
     * @param pageData 分页参数
     * @param queryDto 查询条件
     * @return
     */
    @PostMapping("getMessagePage")
    public ReturnPageMsg getMessagePage(PageData pageData, MessageQueryDto queryDto) {
        // The service receives every id from getCurrentDeptIds, not just one dept, together with
        // the ids of the modules the user may use.
        LoginUser loginUser = AuthUtil.getUser();
        queryDto.setCurrentDeptIds(getCurrentDeptIds());

        // 获取可提供服务的模块id集合
        List<SysMoudle> moduleList = loginUser.getCommonApp();
        // Only the id of each SysMoudle is kept; an empty app list gives an empty allowed-module
        // list, which the service receives as is.
        List<String> moduleIdList = new ArrayList<>();
        for (SysMoudle module : moduleList) {
            moduleIdList.add(module.getId());
        }
        queryDto.setAllowViewModuleIds(moduleIdList);

        PageInfo<MessageListVo> resultList = messageService.queryMessagePage(pageData, queryDto);
        // The PageInfo total is a long and is narrowed to int for the response.
        return ReturnPageMsg.consSuccess((int) resultList.getTotal(), resultList.getList());
    }

    /**
     * 添加新增的消息
     *
     * @param messageDto 新增的信息
     * @return
     */
    @PostMapping("addSave")
    public ReturnMsg addSave(MessageSaveDto messageDto) {
        try {
            // Derives the business source the module belongs to, then takes the caller's dept for
            // that source. This must be set before checkSaveMessage, whose own-dept receiver check
            // compares against publishDeptId.
            String deptFrom = CommonUtils.getDeptFrom(messageDto.getModuleId());
            String currentDeptId = AuthUtil.getUser().getBizDept(deptFrom);
            messageDto.setPublishDeptId(currentDeptId);
            // The display name is looked up by the same dept id in the selector's dept map for
            // that source.
            messageDto.setPublishDeptName(selectorService.getDeptMap(deptFrom).get(currentDeptId));
            // A validation failure returns its message without saving; the service is called only
            // once every check passes.
            AizzbMessageProcessResult checkResult = checkSaveMessage(messageDto);
            if (!checkResult.isSuccess()) {
                return ReturnMsg.consFail(checkResult.getMessage());
            }
            messageService.add(messageDto);
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 编辑保存 - 填充编辑页面信息
     *
     * @param messageId
     * @return
     */
    @PostMapping("edit")
    public ReturnMsg edit(String messageId) {
        try {
            MessageEditVo result = new MessageEditVo();
            // If no message exists, the call ends in an exception, which the catch below turns
            // into a fail response.
            Message message = messageService.selectByPrimaryKey(messageId);
            BeanUtil.copyProperties(message, result);
            // Callers outside the publishing dept or user still get the message fields, but only
            // the owner gets the receiver list; ownership counts every id from getCurrentDeptIds.
            if (!getCurrentDeptIds().contains(message.getPublishDeptOrUserId())) {
                return ReturnMsg.consSuccess(result);
            }
            List<MessageReceiverVo> receiverList = messageReceiverService
                    .listReceiverByMessageId(messageId);
            result.setReceiverList(receiverList);
            return ReturnMsg.consSuccess(result);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 编辑保存
     *
     * @param messageDto
     * @return
     */
    @PostMapping("editSave")
    public ReturnMsg editSave(MessageSaveDto messageDto) {
        try {
            String deptFrom = CommonUtils.getDeptFrom(messageDto.getModuleId());
            String currentDeptId = AuthUtil.getUser().getBizDept(deptFrom);
            messageDto.setPublishDeptId(currentDeptId);
            messageDto.setPublishDeptName(selectorService.getDeptMap(deptFrom).get(currentDeptId));
            // Runs the same content checks as addSave, before the status check, so content errors
            // are reported first.
            AizzbMessageProcessResult checkResult = checkSaveMessage(messageDto);
            if (!checkResult.isSuccess()) {
                return ReturnMsg.consFail(checkResult.getMessage());
            }
            // Editing is allowed only while the stored message is new or revoked and owned by the
            // caller; a published message fails here.
            checkResult = checkPublishStatus(messageDto.getId(),
                    UNPUBLISHED.CREATE, UNPUBLISHED.REVOKE);
            if (!checkResult.isSuccess()) {
                return ReturnMsg.consFail(checkResult.getMessage());
            }
            messageService.edit(messageDto);
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 删除
     *
     * @param messageId
     * @return
     */
    @PostMapping("delete")
    public ReturnMsg delete(String messageId) {
        try {
            // Only an owned message that is still new or revoked can be deleted; a published one
            // is rejected.
            AizzbMessageProcessResult checkResult = checkPublishStatus(messageId,
                    UNPUBLISHED.CREATE, UNPUBLISHED.REVOKE);
            if (!checkResult.isSuccess()) {
                return ReturnMsg.consFail(checkResult.getMessage());
            }
            messageService.delete(messageId);
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 发布
     *
     * @param messageId
     * @return
     */
    @PostMapping("publish")
    public ReturnMsg publish(String messageId) {
        try {
            // Publishing accepts the same starting states as edit and delete, so a revoked message
            // can be published again.
            AizzbMessageProcessResult checkResult = checkPublishStatus(messageId,
                    UNPUBLISHED.CREATE, UNPUBLISHED.REVOKE);
            if (!checkResult.isSuccess()) {
                return ReturnMsg.consFail(checkResult.getMessage());
            }
            messageService.publish(messageId);
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 撤回
     *
     * @param messageId
     * @return
     */
    @PostMapping("revoke")
    public ReturnMsg revoke(String messageId) {
        try {
            // Revoke is the only action in this controller that requires the published state.
            AizzbMessageProcessResult checkResult = checkPublishStatus(messageId, PublishStatus.PUBLISHED);
            if (!checkResult.isSuccess()) {
                return ReturnMsg.consFail(checkResult.getMessage());
            }
            messageService.revoke(messageId);
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 处理消息
     *
     * @param messageId
     * @return
     */
    @PostMapping("handle")
    public ReturnMsg handle(String messageId) {
        try {
            // This controller makes no ownership or status check before handling.
            messageService.handle(messageId);
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 获取未处理的消息数
     *
     * @return
     */
    @PostMapping("getUnprocessedCount")
    public ReturnMsg getUnprocessedCount() {
        LoginUser loginUser = AuthUtil.getUser();
        // The count covers every dept id of the caller plus the user id, limited to the modules
        // the user may use.
        List<String> currentDeptIds = getCurrentDeptIds();

        // 获取可提供服务的模块id集合
        List<SysMoudle> moduleList = loginUser.getCommonApp();
        List<String> moduleIdList = new ArrayList<>();
        for (SysMoudle module : moduleList) {
            moduleIdList.add(module.getId());
        }

        Integer unprocessedCount = messageService.getUnreadCount(currentDeptIds, moduleIdList, null);
        return ReturnMsg.consSuccess(unprocessedCount);
    }

    /**
     * 查看消息
     *
     * @param messageId
     * @return
     */
    @PostMapping("view")
    public ReturnMsg view(String messageId) {
        try {
            MessageViewVo result = new MessageViewVo();
            Message message = messageService.selectByPrimaryKey(messageId);
            BeanUtil.copyProperties(message, result);

            // Ownership here is narrower than in edit: it compares only against the single dept
            // for this message's module. A message published under the user id or under another
            // source's dept therefore gets no receiver details.
            String deptFrom = CommonUtils.getDeptFrom(message.getModuleId());
            String currentDeptId = AuthUtil.getUser().getBizDept(deptFrom);
            // equals is called on the stored publisher id, so a null publisher raises an
            // exception, which is returned as a fail response.
            if (!message.getPublishDeptOrUserId().equals(currentDeptId)) {
                return ReturnMsg.consSuccess(result);
            }

            List<MessageReceiverVo> receiverList = messageReceiverService
                    .listReceiverByMessageId(messageId);
            result.setReceiverList(receiverList);
            // The total and viewed counts are filled in only for the owner, alongside the receiver
            // list.
            result.setTotalCount(messageReceiverService.getMessageTotalCount(messageId));
            result.setViewCount(messageReceiverService.getMessageViewCount(messageId));
            return ReturnMsg.consSuccess(result);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 分页查询消息回复信息
     *
     * @param pageData  分页参数
     * @param messageId 查询条件
     * @return
     */
    @PostMapping("getMessageReplyPage")
    public ReturnPageMsg getMessageReplyPage(PageData pageData, String messageId) {
        // PageHelper.startPage applies to the next MyBatis query run on this thread, so it must
        // stay immediately before listByMessageId with no other query in between.
        PageHelper.startPage(pageData.getPage(), pageData.getRows());
        List<MessageReplyVo> resultList = messageReplyService.listByMessageId(messageId);
        // Wrapping the returned list lets PageInfo read the total row count that PageHelper
        // recorded.
        PageInfo<MessageReplyVo> pageInfo = new PageInfo<>(resultList);
        return ReturnPageMsg.consSuccess((int) pageInfo.getTotal(), pageInfo.getList());
    }

    /**
     * 发送信息
     *
     * @param message
     * @return
     */
    @PostMapping("sendTaskMessage")
    public ReturnMsg sendTaskMessage(AizzbMessage message) {
        // The publisher is always overwritten with the caller's dept for the message's module,
        // whatever the request sent.
        message.setPublishDeptOrUserId(getCurrentDeptId(message.getModuleId()));
        // There is no try block here: validation failures come back in the result, while
        // exceptions propagate out of the handler.
        AizzbMessageProcessResult result = messageService.sendTaskMessage(message);
        if (!result.isSuccess()) {
            return ReturnMsg.consFail(result.getMessage());
        }
        return ReturnMsg.consSuccess();
    }

    /**
     * 回复消息
     *
     * @param messageReply
     * @return
     */
    @PostMapping("reply")
    public ReturnMsg reply(MessageReply messageReply) {
        try {
            // The reply goes to the service without any check in this controller.
            messageService.reply(messageReply);
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 标记通知为已读
     *
     * @return
     */
    @PostMapping("readAll")
    @Loginfo(personType = "user", biz = "workTogether", module = S_MODULE, logType = "opt",
            optType = "update", content = "全部标记为已读")
    public ReturnMsg readAll() {
        try {
            // Passes every id from getCurrentDeptIds, including the user id.
            messageService.readAll(getCurrentDeptIds());
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 清除所有通知
     *
     * @return
     */
    @PostMapping("clearAll")
    @Loginfo(personType = "user", biz = "workTogether", module = S_MODULE, logType = "opt",
            optType = "update", content = "清空消息")
    public ReturnMsg clearAll() {
        try {
            // Uses the same id list as readAll.
            messageService.clearAll(getCurrentDeptIds());
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 分页获取铃铛通知消息
     *
     * @param queryDto 查询条件
     * @param pager    分页参数
     * @return
     */
    @PostMapping("getBellMessageByPage")
    @Loginfo(personType = "user", biz = "workTogether", module = S_MODULE, logType = "opt",
            optType = "update", content = "获取消息")
    public ReturnPageMsg getBellMessageByPage(MessageBellQueryDto queryDto, Pager pager) {
        try {
            int total = 0;
            List<MessageNoticeDto> list;
            List<String> ids = getCurrentDeptIds();
            // String.replace swaps every occurrence, not just an exact match, so "home" becomes
            // "sys" and "homework" would become "syswork". selectNoticeNumber, by contrast, maps
            // only exact keys.
            if (StringUtils.isNotEmpty(queryDto.getModuleKey())) {
                queryDto.setModuleKey(queryDto.getModuleKey().replace("home", "sys"));
            }
            // Boolean.valueOf is true only for "true" in any letter case; null or any other text
            // selects detailed mode.
            if (Boolean.valueOf(queryDto.getIsBriefly())) { // 简易模式
                // Brief mode always takes the first 5 rows, ignores the pager and the unread and
                // reply filters, and leaves total at 0.
                PageHelper.startPage(1, 5);
                list = messageService.selectAllNotice(true, ids, false, false, queryDto.getModuleKey());
            } else { // 详细模式
                // startPage must come directly before selectAllNotice so that the page limit
                // applies to that query.
                PageHelper.startPage(pager.getPage(), pager.getRows());
                List<MessageNoticeDto> listNotice = messageService.selectAllNotice(false, ids, Boolean.valueOf(queryDto.getIsNoRead()), Boolean.valueOf(queryDto.getReplyMe()), queryDto.getModuleKey());
                PageInfo<MessageNoticeDto> pageInfo = new PageInfo<>(listNotice);
                // Detailed mode reports the real total from PageInfo, narrowed from long to int.
                total = (int) pageInfo.getTotal();
                list = pageInfo.getList();
            }
            return ReturnPageMsg.consSuccess(total, list);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnPageMsg.consFail(e.getMessage());
        }
    }

    /**
     * 根据模块查询对应通知数
     *
     * @param moduleKey 模块key
     * @return
     */
    @PostMapping("selectNoticeNumber")
    public ReturnMsg selectNoticeNumber(String moduleKey) {
        try {
            // Only exact keys are mapped: "home" to "sys" and "gbs" to the literal "500073". Any
            // other non-empty key, as well as null or empty, is passed through unchanged.
            if (StringUtils.isNotEmpty(moduleKey)) {
                if (moduleKey.equals("home")) {
                    moduleKey = "sys";
                } else if (moduleKey.equals("gbs")){
                    moduleKey = "500073";
                }
            }
            // The count covers every id of the caller, including the user id.
            long number = messageService.selectNoticeNumber(moduleKey, getCurrentDeptIds());
            return ReturnMsg.consSuccess(number);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * 获取当前登录用户的来源单位的当前单位id
     * @param moduleId
     * @return
     */
    private String getCurrentDeptId(String moduleId) {
        // Same derivation as addSave: the module picks a business source, and the logged-in user's
        // dept for that source is returned.
        String deptFrom = CommonUtils.getDeptFrom(moduleId);
        return AuthUtil.getUser().getBizDept(deptFrom);
    }

    /**
     * 获取当前用户所有单位id
     * @return
     */
    private List<String> getCurrentDeptIds() {
        // Ids are added in the order rim, zzb, spv, skipping any source whose dept is null or
        // empty, and the user id is always appended last. For example, a user with only rim dept A
        // and spv dept C yields [A, C, userId].
        LoginUser loginUser = AuthUtil.getUser();
        List<String> currentDeptIds = new ArrayList<>();
        // getBizDept is called twice for each source, once to test the value and once to add it.
        if (StringUtils.isNotEmpty(loginUser.getBizDept("rim"))) {
            currentDeptIds.add(loginUser.getBizDept("rim"));
        }
        if (StringUtils.isNotEmpty(loginUser.getBizDept("zzb"))) {
            currentDeptIds.add(loginUser.getBizDept("zzb"));
        }
        if (StringUtils.isNotEmpty(loginUser.getBizDept("spv"))) {
            currentDeptIds.add(loginUser.getBizDept("spv"));
        }
        currentDeptIds.add(loginUser.getId()); // 个人用户id
        return currentDeptIds;
    }

    /**
     * 校验保存的信息
     *
     * @param messageDto
     * @return
     */
    private AizzbMessageProcessResult checkSaveMessage(MessageSaveDto messageDto) {
        // The module is required in every state. The remaining checks apply only when saving
        // straight to the published state, so drafts may lack a title or receivers.
        if (StringUtils.isEmpty(messageDto.getModuleId())) {
            return AizzbMessageProcessResult.failResult("所属模块不能为空");
        }

        // equals is called on the submitted publishStatus, so a request without one throws, and
        // the calling handler returns that as a fail response.
        if (messageDto.getPublishStatus().equals(PublishStatus.PUBLISHED)) {
            if (StringUtils.isEmpty(messageDto.getMessageModel())) {
                return AizzbMessageProcessResult.failResult("消息类型不能为空");
            }

            if (StringUtils.isEmpty(messageDto.getTitle())) {
                return AizzbMessageProcessResult.failResult("标题不能为空");
            }

            if (messageDto.getReceiverIds() == null
                    || messageDto.getReceiverIds().length == 0) {
                return AizzbMessageProcessResult.failResult("接收单位不能为空");
            }

            // Only a sole receiver equal to the publishing dept is rejected; for example,
            // receivers [own, B] pass, while [own] alone fails.
            if (messageDto.getReceiverIds().length == 1
                    && messageDto.getReceiverIds()[0].equals(messageDto.getPublishDeptId())) {
                return AizzbMessageProcessResult.failResult("接收单位不能只选择本单位");
            }
        }

        return AizzbMessageProcessResult.successResult();
    }

    /**
     * 根据消息发布状态判断当前操作是否在范围之内
     *
     * @param messageId
     * @param destStatusArray
     * @return
     */
    private AizzbMessageProcessResult checkPublishStatus(String messageId, String... destStatusArray) {
        // A missing message yields an invalid-parameter failure before ownership or status is
        // checked.
        Message message = messageService.selectByPrimaryKey(messageId);
        if (message == null) {
            return AizzbMessageProcessResult.failResult("无效参数");
        }
        // Ownership accepts any of the caller's dept ids, or the user id, as the publisher.
        if (!getCurrentDeptIds().contains(message.getPublishDeptOrUserId())) {
            return AizzbMessageProcessResult.failResult("非本单位通知，不能进行此操作");
        }

        boolean checkFlag = false;
        // The message must be in one of the allowed states. Matching is exact string equality, and
        // an empty array would reject every message.
        for (String destStatus : destStatusArray) {
            // A stored message with a null publishStatus throws here.
            if (message.getPublishStatus().equals(destStatus)) {
                checkFlag = true;
                break;
            }
        }
        if (!checkFlag) {
            return AizzbMessageProcessResult.failResult("该通知状态，不能进行此操作");
        }

        return AizzbMessageProcessResult.successResult();
    }
}
