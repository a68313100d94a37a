/*
 * Implements the message service. Users create, edit, publish, revoke and delete messages,
 * recipients read them, reply to them and mark them processed, and other modules push notice and
 * task messages through the send methods. Each message row has child rows keyed by its id:
 * receivers (whom it targets), notices (per-recipient unread/read prompts), timeline entries (an
 * audit of operations) and replies. Every helper that writes receivers or notices skips the id
 * passed as the current dept, so the acting party never targets itself. Dept ids come from the
 * login user's business dept for the dept source derived from the message's module id. The
 * document methods attach approval record ids to notices, so document approval can later update or
 * remove them.
 */
package com.telvirel.aizzbmessage.service.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.ListUtil;
import cn.hutool.core.date.DatePattern;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.telviRel.objectid.util.GuidUtil;
import com.telvirel.aizzbcommon.util.common.PageData;
import com.telvirel.aizzbcommon.util.system.auth.AuthUtil;
import com.telvirel.aizzbcommon.util.system.auth.LoginUser;
import com.telvirel.aizzbcommon.util.system.service_plugins.BaseServiceImpl;
import com.telvirel.aizzbmessage.constant.AizzbMessageConstant;
import com.telvirel.aizzbmessage.domain.dto.AizzbMessage;
import com.telvirel.aizzbmessage.domain.dto.MessageQueryDto;
import com.telvirel.aizzbmessage.domain.dto.MessageSaveDto;
import com.telvirel.aizzbmessage.domain.dto.OaDocumentSendDto;
import com.telvirel.aizzbmessage.domain.mapper.MessageMapper;
import com.telvirel.aizzbmessage.domain.mapper.MessageNoticeMapper;
import com.telvirel.aizzbmessage.domain.mapper.MessageReceiverMapper;
import com.telvirel.aizzbmessage.domain.mapper.MessageReplyMapper;
import com.telvirel.aizzbmessage.domain.mapper.MessageTimelineMapper;
import com.telvirel.aizzbmessage.domain.model.AizzbMessageProcessResult;
import com.telvirel.aizzbmessage.domain.model.Message;
import com.telvirel.aizzbmessage.domain.model.MessageListVo;
import com.telvirel.aizzbmessage.domain.model.MessageNotice;
import com.telvirel.aizzbmessage.domain.model.MessageNoticeDto;
import com.telvirel.aizzbmessage.domain.model.MessageReceiver;
import com.telvirel.aizzbmessage.domain.model.MessageReceiverVo;
import com.telvirel.aizzbmessage.domain.model.MessageReply;
import com.telvirel.aizzbmessage.domain.model.MessageTimeline;
import com.telvirel.aizzbmessage.domain.model.MessageUnreadVo;
import com.telvirel.aizzbmessage.domain.model.OaApproveRecord;
import com.telvirel.aizzbmessage.service.MessageService;
import com.telvirel.aizzbmessage.service.OaApproveRecordService;
import com.telvirel.aizzbmessage.service.OaDocumentService;
import com.telvirel.aizzbmessage.service.SelectorService;
import com.telvirel.aizzbmessage.util.CommonUtils;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysCode;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysMoudle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Example;

/**
 * 消息模块接口实现
 */
@Service
public class MessageServiceImpl extends BaseServiceImpl<Message> implements MessageService {
	
	/**
	 * Reads and writes message rows, and runs the list, unread-count and
	 * not-yet-processed-receiver queries.
	 */
	@Autowired
	private MessageMapper messageMapper;
	/**
	 * Receiver rows, one per targeted dept or user of a message.
	 */
	@Autowired
	private MessageReceiverMapper messageReceiverMapper;
	/**
	 * Timeline rows recording each operation on a message.
	 */
	@Autowired
	private MessageTimelineMapper messageTimelineMapper;
	/**
	 * Supplies the message type and model code lists used for display names, and the dept
	 * id-to-name map used to name the publisher.
	 */
	@Autowired
	private SelectorService selectorService;
	@Autowired
	private MessageReplyMapper messageReplyMapper;
	/**
	 * Notice rows holding each recipient's handle status and notice text.
	 */
	@Autowired
	private MessageNoticeMapper messageNoticeMapper;
	/**
	 * Used only by publish, to publish the document linked to a document-model message.
	 */
	@Autowired
	private OaDocumentService documentService;
	/**
	 * Used only by handle, to look up the current user's approval record for a document.
	 */
	@Autowired
	private OaApproveRecordService approveRecordService;

	@Override
	public PageInfo<MessageListVo> queryMessagePage(PageData pageData, MessageQueryDto queryDto) {
		// startPage binds paging to the next MyBatis query on this thread, which is the list query
		// issued inside queryMessageList; PageInfo then reads the totals from that result.
		PageHelper.startPage(pageData.getPage(), pageData.getRows());
		return new PageInfo<>(queryMessageList(queryDto));
	}

	@Override
	public List<MessageListVo> queryMessageList(MessageQueryDto queryDto) {
		// Query types other than the four handled below leave this list empty, and the decoration
		// loop then does nothing.
		List<MessageListVo> resultList = new ArrayList<MessageListVo>();
		// The unpublished and published views list messages the caller created; the unprocessed
		// and processed views list messages addressed to the caller. queryType must be non-null or
		// equals throws.
		if (queryDto.getQueryType().equals(AizzbMessageConstant.MessageQueryType.NOT_PUBLISHED) || queryDto.getQueryType().equals(AizzbMessageConstant.MessageQueryType.PUBLISHED)) {
			resultList = messageMapper.queryMyCreateMessageList(queryDto);
		} else if (queryDto.getQueryType().equals(AizzbMessageConstant.MessageQueryType.NOT_PROCESSED) || queryDto.getQueryType().equals(AizzbMessageConstant.MessageQueryType.PROCESSED)) {
			resultList = messageMapper.queryMyHandleMessageList(queryDto);
		}
		List<SysCode> codeList = selectorService.getMessageTypeList();
		// toMap throws IllegalStateException if two entries share a code, so the type code list
		// must have unique codes.
		Map<String, String> codeMap = codeList.stream().collect(Collectors.toMap(SysCode::getCode, SysCode::getCodeName));
		List<SysCode> modelList = selectorService.getMessageModelList();
		// This map is keyed by codeIdent rather than code, and each row's messageModel is looked
		// up against that key.
		Map<String, String> modelMap = modelList.stream().collect(Collectors.toMap(SysCode::getCodeIdent, SysCode::getCodeName));
		for (MessageListVo row : resultList) {
			String messageStatus = row.getMessageStatus();
			// Maps the stored status to a display name; a status matching none of the five
			// branches leaves the name unset.
			if (messageStatus.equals(AizzbMessageConstant.ViewMessageStatus.CREATE.getStatus())) {
				//字段是否有为空,接收人是否有为空
				List<MessageReceiverVo> receivers = messageReceiverMapper.listReceiverByMessageId(row.getId());
				// A draft still missing a title, a model or any receiver row is shown as TEMP
				// instead of CREATE. This costs one receiver query per draft row.
				if (StringUtils.isEmpty(row.getTitle()) || StringUtils.isEmpty(row.getMessageModel()) 
						|| receivers == null || receivers.size() == 0) {
					//字段为空,视为临时的
					row.setMessageStatus(AizzbMessageConstant.ViewMessageStatus.TEMP.getStatus());
					row.setMessageStatusName(AizzbMessageConstant.ViewMessageStatus.TEMP.getName());
				} else {
					row.setMessageStatusName(AizzbMessageConstant.ViewMessageStatus.CREATE.getName());
				}
			}else if(messageStatus.equals(AizzbMessageConstant.ViewMessageStatus.PUBLISH.getStatus())){
				row.setMessageStatusName(AizzbMessageConstant.ViewMessageStatus.PUBLISH.getName());
			}else if(messageStatus.equals(AizzbMessageConstant.ViewMessageStatus.REVOKE.getStatus())){
				row.setMessageStatusName(AizzbMessageConstant.ViewMessageStatus.REVOKE.getName());
			}else if(messageStatus.equals(AizzbMessageConstant.ViewMessageStatus.UNREAD.getStatus())){
				row.setMessageStatusName(AizzbMessageConstant.ViewMessageStatus.UNREAD.getName());
			}else if(messageStatus.equals(AizzbMessageConstant.ViewMessageStatus.READ.getStatus())){
				row.setMessageStatusName(AizzbMessageConstant.ViewMessageStatus.READ.getName());
			}
			// A type or model code missing from the maps yields a null name.
			row.setMessageTypeName(codeMap.get(row.getMessageType()));
			row.setMessageModelName(modelMap.get(row.getMessageModel()));
			//发布单位属于当前单位时标记为本单位所有
			if (StringUtils.isEmpty(row.getOwnerFlag())) {
				// ownerFlag is computed only when the query left it empty, and currentDeptIds must
				// be non-null. E.g. currentDeptIds [D1,D2] with publishDeptId D2 gives "1"; D3
				// gives "0".
				if (queryDto.getCurrentDeptIds().contains(row.getPublishDeptId())) {
					row.setOwnerFlag("1");
				} else {
					row.setOwnerFlag("0");
				}
			}
		}
		return resultList;
	}

	/**
	 * The publishing dept is not taken from the caller: it is overwritten with the login user's
	 * business dept for the module's dept source, and its name is looked up in the selector's dept
	 * map. The message row then gets a fresh GUID, and receivers are written without the
	 * publishing dept. When saved as published, unread notices and a PUBLISH timeline entry follow
	 * the CREATE entry. Any exception rolls back every insert.
	 */
	@Transactional(value = "messageTransactionManager", rollbackFor = Exception.class)
	@Override
	public void add(MessageSaveDto messageViewSaveDto) throws Exception {
		LoginUser user = AuthUtil.getUser();
		String deptFrom = CommonUtils.getDeptFrom(messageViewSaveDto.getModuleId());
		String currentDeptId = user.getBizDept(deptFrom);
		messageViewSaveDto.setPublishDeptId(currentDeptId);
		messageViewSaveDto.setPublishDeptName(selectorService.getDeptMap(deptFrom).get(currentDeptId));
 		//新增消息主表
		Message message = new Message();
		// DTO fields are copied first, so the id, dept and creator values set afterwards override
		// whatever the DTO carried.
		BeanUtil.copyProperties(messageViewSaveDto, message);
		String messageId = GuidUtil.get();
		message.setPublishDeptOrUserId(messageViewSaveDto.getPublishDeptId());
		message.setPublishDeptOrUserName(messageViewSaveDto.getPublishDeptName());
		message.setId(messageId);
		message.setCreateBy(user.getId());
		message.setCreateDate(new Date());
		messageMapper.insert(message);
		//新增消息接收单位
		addReceiver(messageId, messageViewSaveDto.getReceiverIds(), messageViewSaveDto.getPublishDeptId(), message.getModuleId());
		//新增未读消息
		if (message.getPublishStatus().equals(AizzbMessageConstant.PublishStatus.PUBLISHED)) {
			// Notices go out only when the message is saved as published; a draft gets receivers
			// but no notices until publish. receiverIds must be non-null here, because addNotice
			// iterates it directly while addReceiver accepts null.
			addNotice(messageId, messageViewSaveDto.getReceiverIds(), AizzbMessageConstant.NoticeType.PUBLISH, messageViewSaveDto.getPublishDeptId(), message.getModuleId(), "");
		}
		//新增流转记录
		addTimeline(messageId, AizzbMessageConstant.MessageOptType.CREATE, user.getId());
		if (message.getPublishStatus().equals(AizzbMessageConstant.PublishStatus.PUBLISHED)) {
			addTimeline(messageId, AizzbMessageConstant.MessageOptType.PUBLISH, user.getId());
		}
	}

	/**
	 * Reloads the stored row and lays the DTO over it, then replaces the receivers wholesale:
	 * every receiver row of the message is deleted and the current receiverIds are inserted again.
	 * The publishing dept is reset from the login user, as in add. The timeline gets EDIT, plus
	 * PUBLISH when the edited message is published.
	 */
	@Transactional(value = "messageTransactionManager", rollbackFor = Exception.class)
	@Override
	public void edit(MessageSaveDto messageViewSaveDto) throws Exception {
		LoginUser user = AuthUtil.getUser();
		String deptFrom = CommonUtils.getDeptFrom(messageViewSaveDto.getModuleId());
		String currentDeptId = user.getBizDept(deptFrom);
		messageViewSaveDto.setPublishDeptId(currentDeptId);
		messageViewSaveDto.setPublishDeptName(selectorService.getDeptMap(deptFrom).get(currentDeptId));
		//更新消息主表
		Message message = messageMapper.selectByPrimaryKey(messageViewSaveDto.getId());
		BeanUtil.copyProperties(messageViewSaveDto, message);
		message.setUpdateBy(user.getId());
		message.setUpdateDate(new Date());
		// updateByPrimaryKey writes every column, nulls included, unlike the selective updates in
		// publish and revoke.
		messageMapper.updateByPrimaryKey(message);
		String messageId = message.getId();
		//删除接收单位
		deleteReceiverByMessageId(messageId);
		//新增接收单位
		addReceiver(messageId, messageViewSaveDto.getReceiverIds(), messageViewSaveDto.getPublishDeptId(), message.getModuleId());
		//新增未读消息
		if (message.getPublishStatus().equals(AizzbMessageConstant.PublishStatus.PUBLISHED)) {
			addNotice(messageId, messageViewSaveDto.getReceiverIds(), AizzbMessageConstant.NoticeType.PUBLISH, currentDeptId, message.getModuleId(), "");
		}
		//新增变更记录
		addTimeline(messageId, AizzbMessageConstant.MessageOptType.EDIT, user.getId());
		if (message.getPublishStatus().equals(AizzbMessageConstant.PublishStatus.PUBLISHED)) {
			addTimeline(messageId, AizzbMessageConstant.MessageOptType.PUBLISH, user.getId());
		}
		
	}

	/**
	 * Removes the message row, then its receivers, timeline entries, replies and notices by
	 * messageId, all in one transaction, so a failure rolls back the whole deletion.
	 */
	@Transactional(value = "messageTransactionManager", rollbackFor = Exception.class)
	@Override
	public void delete(String messageId) {
		messageMapper.deleteByPrimaryKey(messageId);
		//删除接收单位
		deleteReceiverByMessageId(messageId);
		//删除流转记录
		Example exampleTimeline = new Example(MessageTimeline.class);
		exampleTimeline.createCriteria().andEqualTo("messageId", messageId);
		messageTimelineMapper.deleteByExample(exampleTimeline);
		//删除回复
		deleteReplyByMessageId(messageId);
		//删除未读信息
		deleteNoticeByMessageId(messageId);
	}

	/**
	 * Marks a stored message as published, then notifies the receivers already stored for it
	 * rather than ids passed in, so add or edit must have saved them first. The notice text
	 * depends on the model: NOTICE and EXCHANGE get a time-stamped sentence naming the publisher,
	 * other models an empty string. For DOCUMENT messages, the document whose id is the message's
	 * moduleBizKey is published through the document service in the same transaction.
	 */
	@Transactional(value = "messageTransactionManager", rollbackFor = Exception.class)
	@Override
	public void publish(String messageId) throws Exception {
		LoginUser user = AuthUtil.getUser();
		//更新已发布字段
		Message message = messageMapper.selectByPrimaryKey(messageId);
		message.setPublishStatus(AizzbMessageConstant.PublishStatus.PUBLISHED);
		message.setUpdateDate(new Date());
		message.setUpdateBy(user.getId());
		// The selective update writes the non-null fields of the loaded row, so the changed status
		// and audit fields are stored together with the unchanged values.
		messageMapper.updateByPrimaryKeySelective(message);
		//新增消息
		Example exampleReceiver = new Example(MessageReceiver.class);
		exampleReceiver.createCriteria().andEqualTo("messageId", messageId);
		List<MessageReceiver> receiverList = messageReceiverMapper.selectByExample(exampleReceiver);
		List<String> dept_list = new ArrayList<String>();
		for (MessageReceiver receiver : receiverList) {
			dept_list.add(receiver.getDeptOrUserId());
		}
		String deptFrom = CommonUtils.getDeptFrom(message.getModuleId());
		String currentDeptId = user.getBizDept(deptFrom);
		String noticeConent = "";
		if (message.getMessageModel().equals(AizzbMessageConstant.MessageModel.NOTICE)) {
			// NORM_TIME_FORMAT renders HH:mm:ss, so the text carries only the time of day, e.g.
			// "14:05:09" followed by the sentence.
			noticeConent = String.format("%s 收到%s发出的通知", DatePattern.NORM_TIME_FORMAT.format(new Date()), user.getShowname());
		} else if (message.getMessageModel().equals(AizzbMessageConstant.MessageModel.EXCHANGE)) {
			noticeConent = String.format("%s %s发起了交流", DatePattern.NORM_TIME_FORMAT.format(new Date()), user.getShowname());
		}
		// currentDeptId is the publisher's dept, so addNotice skips a receiver equal to it.
		addNotice(messageId, dept_list.toArray(new String[0]), AizzbMessageConstant.NoticeType.PUBLISH, currentDeptId, message.getModuleId(), noticeConent);
		//新增流转记录
		addTimeline(messageId, AizzbMessageConstant.MessageOptType.PUBLISH, user.getId());
		//公文类消息，发布时同步发布关联的文件
		if(message.getMessageModel().equals(AizzbMessageConstant.MessageModel.DOCUMENT)) {
			OaDocumentSendDto documentDto = new OaDocumentSendDto();
			documentDto.setId(message.getModuleBizKey());
			documentService.punishDocument(documentDto);
		}
	}

	/**
	 * Sets the revoke status through a sparse Message that carries only id, status and update
	 * audit fields, so updateByPrimaryKeySelective leaves every other column alone. Replies and
	 * notices are then deleted but receiver rows are kept, so a later publish notifies the same
	 * receivers again. A REVOKE timeline entry records the action.
	 */
	@Transactional(value = "messageTransactionManager", rollbackFor = Exception.class)
	@Override
	public void revoke(String messageId) {
		LoginUser user = AuthUtil.getUser();
		Message oldMessage = this.selectByPrimaryKey(messageId);
		if(oldMessage.getMessageModel().equals(AizzbMessageConstant.MessageModel.DOCUMENT)) {
			
		}
		Message message = new Message();
		message.setId(messageId);
		message.setPublishStatus(AizzbMessageConstant.PublishStatus.UNPUBLISHED.REVOKE);
		message.setUpdateDate(new Date());
		message.setUpdateBy(user.getId());
		messageMapper.updateByPrimaryKeySelective(message);
		//删除消息
		deleteReplyByMessageId(messageId);
		deleteNoticeByMessageId(messageId);
		addTimeline(messageId, AizzbMessageConstant.MessageOptType.REVOKE, user.getId());
	}

	/**
	 * Updates the notices that match the messageId and the recipient key. For most models the key
	 * is the user's business dept. For DOCUMENT messages it is the user id, and the notice stays
	 * UNREAD while the user has an approval record for the document that is not in the handled
	 * status. With no approval record, the notice becomes READ. Both cases set showFlag to "1" and
	 * fill the handler fields.
	 */
	@Override
	public void handle(String messageId) {
		LoginUser user = AuthUtil.getUser();
		Message message = messageMapper.selectByPrimaryKey(messageId);
		String deptFrom = CommonUtils.getDeptFrom(message.getModuleId());
		String deptId = user.getBizDept(deptFrom);
		//更新消息为已读
		MessageNotice notice = new MessageNotice();
		boolean flag = true;
		if(message.getMessageModel().equals(AizzbMessageConstant.MessageModel.DOCUMENT)) {
			deptId = user.getId();
			Example example = new Example(OaApproveRecord.class);
			Example.Criteria criteria = example.createCriteria();
			criteria.andEqualTo("documentId", message.getModuleBizKey());
			criteria.andEqualTo("userId", deptId);
			List<OaApproveRecord> oaApproveRecords = approveRecordService.selectByExample(example);
			// Only the first returned record is checked: if its status differs from
			// HAVE_HANDLER's, flag becomes false and the notice is written as UNREAD.
			if(CollectionUtils.isNotEmpty(oaApproveRecords) && 
					!oaApproveRecords.get(0).getStatus().equals(AizzbMessageConstant.DocumentHandlerStatus.HAVE_HANDLER.getStatus())) {
				flag = false;
			}
		}
		if(flag) {
			notice.setHandleStatus(AizzbMessageConstant.HandleStatus.READ);
		}else {
			notice.setHandleStatus(AizzbMessageConstant.HandleStatus.UNREAD);
		}
		notice.setHandleBy(user.getId());
		notice.setShowFlag("1");
		notice.setHandleDate(new Date());
		Example exampleNotice = new Example(MessageNotice.class);
		exampleNotice.createCriteria()
				.andEqualTo("messageId", messageId)
				.andEqualTo("deptOrUserId", deptId);
		// The selective update by example writes only the fields set on notice, leaving each
		// matched row's id, type and content untouched; if no row matches, nothing changes.
		messageNoticeMapper.updateByExampleSelective(notice, exampleNotice);
		
	}

	/**
	 * Stores the reply under a new GUID with the replier's business dept and dept source, then
	 * notifies the publisher and each stored receiver except the replier's own dept. E.g.
	 * publisher A, receivers B and C, reply from B: notices are created for A and C.
	 */
	@Transactional(value = "messageTransactionManager", rollbackFor = Exception.class)
	@Override
	public void reply(MessageReply messageReply) {
		Message message = messageMapper.selectByPrimaryKey(messageReply.getMessageId());
		LoginUser user = AuthUtil.getUser();
		String deptFrom = CommonUtils.getDeptFrom(message.getModuleId());
		String currentDeptId = user.getBizDept(deptFrom);
		messageReply.setId(GuidUtil.get());
		messageReply.setDeptId(currentDeptId);
		messageReply.setDeptFrom(CommonUtils.getDeptFrom(message.getModuleId()));
		messageReply.setCreateBy(user.getId());
		messageReply.setCreateDate(new Date());
		messageReplyMapper.insertSelective(messageReply);
		Example exampleReceiver = new Example(MessageReceiver.class);
		exampleReceiver.createCriteria().andEqualTo("messageId", message.getId());
		List<MessageReceiver> reciverList = messageReceiverMapper.selectByExample(exampleReceiver);
		List<String> dept_list = new ArrayList<String>();
		// The publisher is added first so the author also learns of replies; the skip in addNotice
		// drops whoever is replying.
		dept_list.add(message.getPublishDeptOrUserId());
		for (MessageReceiver receiver : reciverList) {
			dept_list.add(receiver.getDeptOrUserId());
		}
		String noticeConent = String.format("%s %s回复了交流", DatePattern.NORM_TIME_FORMAT.format(new Date()), user.getShowname());
		addNotice(message.getId(), dept_list.toArray(new String[0]), AizzbMessageConstant.NoticeType.REPLY, currentDeptId, message.getModuleId(), noticeConent);
	}

	@Override
	public Integer getUnreadCount(List<String> currentDeptIds, List<String> moduleIds, String messageModel) {
		// Delegates the count to the mapper for the given depts, modules and model.
		return messageMapper.getUnprocessedCount(currentDeptIds, moduleIds, messageModel);
	}

	@Override
	public List<MessageUnreadVo> listUnreadMessage(String currentDeptId, List<String> moduleIds, String messageModel, Integer rowCount) {
		return messageMapper.listUnreadMessage(currentDeptId, moduleIds, messageModel, rowCount);
	}

	/**
	 * Entry point for other modules to push a notice. The model is forced to NOTICE, then the
	 * message is validated and its receivers narrowed to those without an unprocessed notice for
	 * the same business key. A failure comes back as a result, not an exception, and nothing is
	 * inserted.
	 */
	@Transactional(value = "messageTransactionManager", rollbackFor = Exception.class)
	@Override
	public AizzbMessageProcessResult sendNotifyMessage(AizzbMessage message) {
		//判断消息类型
		message.setMessageModel(AizzbMessageConstant.MessageModel.NOTICE);
		//验证消息信息
		AizzbMessageProcessResult result = checkAndFilterMessage(message);
		if (!result.isSuccess()) return result;
		return systemSave(message);
	}

	/**
	 * Same flow as sendNotifyMessage, with the TASK model.
	 */
	@Transactional(value = "messageTransactionManager", rollbackFor = Exception.class)
	@Override
	public AizzbMessageProcessResult sendTaskMessage(AizzbMessage message) {
		//判断消息类型
		message.setMessageModel(AizzbMessageConstant.MessageModel.TASK);
		//验证消息信息
		AizzbMessageProcessResult result = checkAndFilterMessage(message);
		if (!result.isSuccess()) return result;
		return systemSave(message);
	}

	/**
	 * Validates and filters every message before saving any, so one invalid message returns its
	 * failure with nothing inserted. Filtering narrows each message's receiverIds in place. A
	 * message whose receivers all already hold unprocessed notices makes checkAndFilterMessage
	 * fail, which also stops the whole batch. The model is set only in the save loop; validation
	 * does not read it.
	 */
	@Transactional(value = "messageTransactionManager", rollbackFor = Exception.class)
	@Override
	public AizzbMessageProcessResult sendNotifyMessageInBatch(List<AizzbMessage> messageList) {
		//验证消息信息
		for (AizzbMessage messageDto : messageList) {
			AizzbMessageProcessResult result = checkAndFilterMessage(messageDto);
			if (!result.isSuccess()) return result;
		}
		//保存消息
		for (AizzbMessage messageDto : messageList) {
			messageDto.setMessageModel(AizzbMessageConstant.MessageModel.NOTICE);
			systemSave(messageDto);
		}
		return AizzbMessageProcessResult.successResult();
	}

	/**
	 * TASK version of sendNotifyMessageInBatch, with the same validate-all-then-save order.
	 */
	@Transactional(value = "messageTransactionManager", rollbackFor = Exception.class)
	@Override
	public AizzbMessageProcessResult sendTaskMessageInBatch(List<AizzbMessage> messageList) {
		//验证消息信息
		for (AizzbMessage messageDto : messageList) {
			AizzbMessageProcessResult result = checkAndFilterMessage(messageDto);
			if (!result.isSuccess()) return result;
		}
		//保存消息
		for (AizzbMessage messageDto : messageList) {
			messageDto.setMessageModel(AizzbMessageConstant.MessageModel.TASK);
			systemSave(messageDto);
		}
		return AizzbMessageProcessResult.successResult();
	}

	/**
	 * Marks each notice the mapper returns for the module, business key and dept as READ by the
	 * given user, one primary-key update each; returns a failure result when none exist.
	 */
	@Transactional(value = "messageTransactionManager", rollbackFor = Exception.class)
	@Override
	public AizzbMessageProcessResult markProcessedByBizKey(String moduleId, String bizKey, String deptId, String userId) {
		List<MessageNotice> noticeList = messageNoticeMapper.getByBizKey(moduleId, bizKey, deptId);
		if (noticeList == null || noticeList.size() == 0) return AizzbMessageProcessResult.failResult("不存在该消息，业务Id: " + bizKey);
		for (MessageNotice notice : noticeList) {
			notice.setHandleStatus(AizzbMessageConstant.HandleStatus.READ);
			notice.setHandleBy(userId);
			notice.setHandleDate(new Date());
			messageNoticeMapper.updateByPrimaryKeySelective(notice);
		}
		return AizzbMessageProcessResult.successResult();
	}

	/**
	 * Every business key is resolved before any update, so one unknown key returns failure with no
	 * notice changed. E.g. keys [K1,K2] where K2 has no notices: K1's notices are collected, K2
	 * fails, and the update loop never runs.
	 */
	@Transactional(value = "messageTransactionManager", rollbackFor = Exception.class)
	@Override
	public AizzbMessageProcessResult markProcessedInBatchByBizKeys(String moduleId, String[] bizKeys, String deptId, String userId) {
		//按业务Id获取消息，找不到则返回失败结果，否则累积入列表
		List<MessageNotice> optData = new ArrayList<MessageNotice>();
		for (String bizKey : bizKeys) {
			List<MessageNotice> noticeList = messageNoticeMapper.getByBizKey(moduleId, bizKey, deptId);
			if (noticeList == null || noticeList.size() == 0) return AizzbMessageProcessResult.failResult("不存在该消息，业务Id: " + bizKey);
			optData.addAll(noticeList);
		}
		//按list逐条更新
		for (MessageNotice notice : optData) {
			notice.setHandleStatus(AizzbMessageConstant.HandleStatus.READ);
			notice.setHandleBy(userId);
			notice.setHandleDate(new Date());
			messageNoticeMapper.updateByPrimaryKeySelective(notice);
		}
		return AizzbMessageProcessResult.successResult();
	}


	@Transactional(value = "messageTransactionManager", rollbackFor = Exception.class)
	@Override
	public void readAll(List<String> deptOrUserIds) {
		// Delegates to the mapper's readAll for the given recipient ids inside the message
		// transaction.
		messageNoticeMapper.readAll(deptOrUserIds);
	}

	/**
	 * Inserts one receiver row per id, each with its own GUID and the module's dept source, and
	 * skips the id equal to currentDeptId. A null array inserts nothing, a repeated id gets
	 * repeated rows, and a null element throws NullPointerException from equals.
	 */
	public void addReceiver(String messageId, String[] receiverIds, String currentDeptId, String moduleId) {
		if (receiverIds == null) return;
		String deptFrom = CommonUtils.getDeptFrom(moduleId);
		//新增消息接收单位
		for (int i = 0; i < receiverIds.length; i++) {
			if (!receiverIds[i].equals(currentDeptId)) {
				MessageReceiver receiver = new MessageReceiver();
				receiver.setId(GuidUtil.get());
				receiver.setMessageId(messageId);
				receiver.setDeptOrUserId(receiverIds[i]);
				receiver.setDeptFrom(deptFrom);
				messageReceiverMapper.insert(receiver);
			}
		}
	}

	/**
	 * Creates one UNREAD notice per recipient except currentDeptId, all sharing one creation
	 * timestamp and the module's dept source. Unlike addReceiver, it does not accept a null array:
	 * the for-each throws NullPointerException.
	 */
	public void addNotice(String messageId, String[] reciverDeptIds
			, String noticeType, String currentDeptId, String moduleId, String noticeContent) {
		Date now = new Date();
		String deptFrom = CommonUtils.getDeptFrom(moduleId);
		//新增消息提示
		for (String reciverDeptId : reciverDeptIds) {
			if (!reciverDeptId.equals(currentDeptId)) {
				MessageNotice notice = new MessageNotice();
				notice.setId(GuidUtil.get());
				notice.setMessageId(messageId);
				notice.setDeptOrUserId(reciverDeptId);
				notice.setNoticeType(noticeType);
				notice.setHandleStatus(AizzbMessageConstant.HandleStatus.UNREAD);
				notice.setCreateDate(now);
				notice.setDeptFrom(deptFrom);
				notice.setNoticeContent(noticeContent);
				messageNoticeMapper.insertSelective(notice);
			}
		}
	}

	//新增未读消息提醒，并关联文件审批记录
    public void addNoticeToDocument(String messageId, String[] reciverDeptIds
            , String noticeType, String currentDeptId, String moduleId, String noticeContent, List<String> recordIdList) {
        // Like addNotice, but each notice also carries an approval record id taken from
        // recordIdList at the receiver's index, skipped entries included, so the list must line up
        // with reciverDeptIds position by position. E.g. receivers [P,U1,U2], current dept P,
        // records [R0,R1,R2]: U1 gets R1, U2 gets R2, R0 is unused. A null or empty list leaves
        // the id unset.
        Date now = new Date();
        String deptFrom = CommonUtils.getDeptFrom(moduleId);
        //新增消息提示
		for (int i = 0; i < reciverDeptIds.length; i++) {
			String reciverDeptId = reciverDeptIds[i];
			if (!reciverDeptId.equals(currentDeptId)) {
				MessageNotice notice = new MessageNotice();
				notice.setId(GuidUtil.get());
				notice.setMessageId(messageId);
				notice.setDeptOrUserId(reciverDeptId);
				notice.setNoticeType(noticeType);
				notice.setHandleStatus(AizzbMessageConstant.HandleStatus.UNREAD);
				notice.setCreateDate(now);
				notice.setDeptFrom(deptFrom);
				notice.setNoticeContent(noticeContent);
				//相较于上个方法，消息提醒中添加了当前接收人在文件中的审批表的id
				if(CollectionUtils.isNotEmpty(recordIdList)) {
					notice.setDocumentNoticeId(recordIdList.get(i));
				}
				messageNoticeMapper.insertSelective(notice);
			}
		}
    }
	
	/**
	 * Appends one audit row with a new GUID and the current time; callers write CREATE or EDIT
	 * before PUBLISH.
	 */
	public void addTimeline(String messageId, String optType, String optUserId) {
		MessageTimeline timeline = new MessageTimeline();
		timeline.setId(GuidUtil.get());
		timeline.setMessageId(messageId);
		timeline.setOptType(optType);
		timeline.setOptBy(optUserId);
		timeline.setOptDate(new Date());
		messageTimelineMapper.insertSelective(timeline);
	}
	
	/**
	 * Deletes all receiver rows of a message; edit runs this before inserting the new receiver
	 * list.
	 */
	public void deleteReceiverByMessageId(String messageId) {
		Example exampleReceiver = new Example(MessageReceiver.class);
		exampleReceiver.createCriteria().andEqualTo("messageId", messageId);
		messageReceiverMapper.deleteByExample(exampleReceiver);
	}
	
	/**
	 * Deletes all replies of a message; used by delete and revoke.
	 */
	public void deleteReplyByMessageId(String messageId) {
		Example exampleReply = new Example(MessageReply.class);
		exampleReply.createCriteria().andEqualTo("messageId", messageId);
		messageReplyMapper.deleteByExample(exampleReply);
	}

	/**
	 * Deletes every notice of a message, read or not; used by delete and revoke.
	 */
	private void deleteNoticeByMessageId(String messageId) {
		Example exampleNotice = new Example(MessageNotice.class);
		exampleNotice.createCriteria().andEqualTo("messageId", messageId);
		messageNoticeMapper.deleteByExample(exampleNotice);
	}

	/**
	 * 发送前消息验证并筛选已推送且未处理的待办
	 * @param message
	 */
	private AizzbMessageProcessResult checkAndFilterMessage(AizzbMessage message) {
		// The single message goes into a mutable list because the shared filter removes fully
		// duplicated messages from it. An empty list afterwards means every receiver already has
		// an unprocessed notice, and that is reported as failure.
		List<AizzbMessage> aizzbMessages = new ArrayList<AizzbMessage>();
		aizzbMessages.add(message);
		AizzbMessageProcessResult result = checkAndFilterMessages(aizzbMessages);
		if (!result.isSuccess()) return result;
		if (aizzbMessages.isEmpty()) return AizzbMessageProcessResult.failResult("消息重复，无需发送任何消息");
		return result;
	}

	/**
	 * 发送前消息验证并筛选已推送且未处理的待办
	 * @param messageList
	 */
	private AizzbMessageProcessResult checkAndFilterMessages(List<AizzbMessage> messageList) {
		//验证消息信息,如果验证未通过返回失败结果
		for (AizzbMessage aizzbMessage : messageList) {
			// Validation covers the whole list before any database lookup and stops at the first
			// invalid message.
			AizzbMessageProcessResult result = checkSaveMessage(aizzbMessage);
			if (!result.isSuccess()) return result;
		}
		//如果接收人存在已发送且未处理的记录，除去这些记录的接收人
		Iterator<AizzbMessage> it = messageList.iterator();
		while (it.hasNext()) {
			AizzbMessage messageDto = it.next();
			String moduleBizKey = messageDto.getModuleBizKey();
			//业务id为空，跳过此环节
			if (StringUtils.isNotEmpty(moduleBizKey)) {
				//对于每一个消息，查询所有发送消息列表中已经未处理的接收人，返回一个集合
				List<String> notReadReceivers = messageMapper.selectNotReadReceivers(messageDto.getModuleId(), moduleBizKey);
				// Receivers that the mapper returns for this module and business key are removed.
				// E.g. receiverIds [D1,D2,D3] with D2 pending becomes [D1,D3]; with all three
				// pending the message is dropped. Messages without a business key skip this and
				// keep all receivers.
				if (notReadReceivers.isEmpty()) continue;
				//获取差集,如果差集为空从发送列表中移除该消息
				List<String> receiverIds = messageDto.getReceiverIds();
				// subtract removes one occurrence per element of the second list, so a receiver
				// listed twice in receiverIds and pending once survives once.
				Collection<String> newReceivers = CollectionUtils.subtract(receiverIds, notReadReceivers);
				if (newReceivers.isEmpty()) {
					it.remove();
				} else {
					// The narrowed list replaces receiverIds on the caller's object, so the later
					// save targets only the new receivers.
					messageDto.setReceiverIds(new ArrayList<>(newReceivers));
				}
			}
		}
		return AizzbMessageProcessResult.successResult();
	}

	/**
	 * 验证待保存的消息是否合法
	 */
	private AizzbMessageProcessResult checkSaveMessage(AizzbMessage messageDto) {
		// Checks run in a fixed order and the first failure is returned, so a message missing both
		// module and title reports only the module.
		if (StringUtils.isEmpty(messageDto.getModuleId()))               return AizzbMessageProcessResult.failResult("所属模块不能为空");
		if (StringUtils.isEmpty(messageDto.getTitle()))                  return AizzbMessageProcessResult.failResult("标题不能为空");
		if (StringUtils.isEmpty(messageDto.getLinkType()))               return AizzbMessageProcessResult.failResult("链接类型不能为空");
		// A link value is required unless the link type is DETAIL: type DETAIL with an empty value
		// passes, any other type with an empty value fails.
		if (!messageDto.getLinkType().equals(AizzbMessageConstant.LinkType.DETAIL) 
				&& StringUtils.isEmpty(messageDto.getLinkValue()))   return AizzbMessageProcessResult.failResult("链接不能为空");
		if (StringUtils.isEmpty(messageDto.getPublishDeptOrUserId()))    return AizzbMessageProcessResult.failResult("发布单位不能为空");
		if (StringUtils.isEmpty(messageDto.getPublishStatus()))          return AizzbMessageProcessResult.failResult("发布状态不能为空");
		// On the send paths this guarantees that systemSave and the filter receive a non-empty
		// receiver list.
		if (messageDto.getReceiverIds() == null || messageDto.getReceiverIds().size() == 0)  return AizzbMessageProcessResult.failResult("接收单位不能为空");
		return AizzbMessageProcessResult.successResult();
	}

	/**
	 * 保存消息
	 */
	public AizzbMessageProcessResult systemSave(AizzbMessage messageDto) {
		//新增消息主表
		Message message = new Message();
		// A property copy error is returned as a failure result before anything is inserted.
		try {
			BeanUtil.copyProperties(messageDto, message);
		} catch (Exception e) {
			e.printStackTrace();
			return AizzbMessageProcessResult.failResult(e.getMessage());
		}
		// A fresh GUID replaces any id copied from the DTO.
		String messageId = GuidUtil.get();
		message.setId(messageId);
		messageMapper.insert(message);
		//新增消息接收单位
		String[] receiverIds = messageDto.getReceiverIds().toArray(new String[messageDto.getReceiverIds().size()]); 
		// Receivers and notices both skip the publisher id. Unlike add, notices are written
		// whatever the publish status; only the PUBLISH timeline entry depends on it.
		addReceiver(messageId, receiverIds, messageDto.getPublishDeptOrUserId(), message.getModuleId());
		//新增未读消息
		addNotice(messageId, receiverIds, AizzbMessageConstant.NoticeType.PUBLISH, messageDto.getPublishDeptOrUserId(), message.getModuleId(), "");
		//新增流转记录
		addTimeline(messageId, AizzbMessageConstant.MessageOptType.CREATE, message.getCreateBy());
		// On the send paths, publishStatus is non-null because checkSaveMessage rejects an empty
		// one. createBy comes from the caller's DTO, not the login user.
		if (message.getPublishStatus().equals(AizzbMessageConstant.PublishStatus.PUBLISHED)) {
			addTimeline(messageId, AizzbMessageConstant.MessageOptType.PUBLISH, message.getCreateBy());
		}
		return AizzbMessageProcessResult.successResult();
	}

	//新增文件相关的消息通知
	@Transactional(value = "messageTransactionManager", rollbackFor = Exception.class)
	@Override
	public void addDocumentNotice(AizzbMessage message,String noticeContent) throws Exception {
		// Runs the document variant of addNotice in the message transaction, so the message,
		// receiver, notice and timeline inserts commit or roll back together.
		addNotice(message, noticeContent);
	}
	/**
	 * 这个addNotice方法是专门创建给文件公文请求创建的消息，给消息接受人创建请求的消息列表
	 * 保存消息
	 */
	public void addNotice(AizzbMessage messageDto,String noticeContent) {
		//新增消息主表
		Message message = new Message();
		// Unlike systemSave, this generates no GUID: the message id, like createBy, comes from the
		// copied DTO and must be set by the caller, since receiver, notice and timeline rows are
		// keyed by it.
		BeanUtil.copyProperties(messageDto, message);
		messageMapper.insert(message);
		String messageId = message.getId();
		//新增消息接收单位
		String[] receiverIds = messageDto.getReceiverIds().toArray(new String[messageDto.getReceiverIds().size()]); 
		addReceiver(messageId, receiverIds, messageDto.getPublishDeptOrUserId(), message.getModuleId());
		//新增未读消息
		addNoticeToDocument(messageId, receiverIds, AizzbMessageConstant.NoticeType.PUBLISH, messageDto.getPublishDeptOrUserId(), message.getModuleId(), noticeContent, messageDto.getRecordIdList());
		//新增流转记录
		addTimeline(messageId, AizzbMessageConstant.MessageOptType.CREATE, message.getCreateBy());
		// publishStatus must be non-null here, because this path runs no checkSaveMessage.
		if (message.getPublishStatus().equals(AizzbMessageConstant.PublishStatus.PUBLISHED)) {
			addTimeline(messageId, AizzbMessageConstant.MessageOptType.PUBLISH, message.getCreateBy());
		}
	}
	
	//为已有消息新增消息提醒
	@Transactional(value = "messageTransactionManager", rollbackFor = Exception.class)
	@Override
	public void approveOrSendNotice(AizzbMessage messageDto,String noticeContent) {
		// Adds notices, and for a published message a PUBLISH timeline entry, to the existing
		// message named by the DTO's id. It writes no message or receiver rows and no CREATE
		// entry. receiverIds and recordIdList must line up by index, as in addNoticeToDocument.
		String messageId = messageDto.getId();
		String[] receiverIds = messageDto.getReceiverIds().toArray(new String[messageDto.getReceiverIds().size()]); 
		//只新建消息提醒，不新建消息本身
		addNoticeToDocument(messageId, receiverIds, AizzbMessageConstant.NoticeType.PUBLISH, messageDto.getPublishDeptOrUserId(), messageDto.getModuleId(), noticeContent, messageDto.getRecordIdList());
		if (messageDto.getPublishStatus().equals(AizzbMessageConstant.PublishStatus.PUBLISHED)) {
			addTimeline(messageId, AizzbMessageConstant.MessageOptType.PUBLISH, messageDto.getCreateBy());
		}
	}
	//清空全部通知
	@Override
	public void clearAll(List<String> deptOrUserIds) throws Exception {
		// Delegates to the mapper's clearAll for the given recipient ids.
		messageNoticeMapper.clearAll(deptOrUserIds);
	}

	@Override
	public List<MessageNoticeDto> selectAllNotice(boolean flag, List<String> deptOrUserIds,boolean noReadFlag,boolean replymeFlag,String moduleKey) throws Exception {
		// Results are limited to modules in the user's common apps. A moduleKey the user has
		// narrows them to that module; an empty or unknown key falls back to all of them. E.g.
		// apps [A,B]: key B gives [B], key C gives [A,B].
		List<String> moduleList = selectModuleListByAuth();
		return messageNoticeMapper.selectAllNotice(flag,deptOrUserIds,noReadFlag,replymeFlag,
				StringUtils.isNotEmpty(moduleKey) && moduleList.contains(moduleKey) ? ListUtil.toList(moduleKey) : moduleList);
	}

	@Override
	public void updateMessageNoticeToDocumentNotice(String documentId, String approveType) throws Exception {
		String userId = AuthUtil.getUser().getId();
		// The current user's id fills both user parameters of the mapper call, together with the
		// current time.
		messageNoticeMapper.updateNoticeStatus(documentId,new Date(),userId,userId,approveType);
	}

	@Override
	public void removeMessageNoticeToDocumentNotice(String documentId, List<String> documentNoticeIdList)
			throws Exception {
		messageNoticeMapper.removeMessageNoticeToDocumentNotice(documentId,documentNoticeIdList);
		
	}
	//更新发起人对应的消息提醒状态
	@Override
	public void updateNoticeWithBeginUser(String documentId, String userId) throws Exception {
		// The given userId, not the login user, fills both user parameters, together with the
		// current time.
		messageNoticeMapper.updateNoticeWithBeginUser(documentId,new Date(),userId,userId);
	}

	@Override
	public long selectNoticeNumber(String moduleKey, List<String> deptOrUserIds) {

		// The count query receives both the requested moduleKey and the user's full module list.
		return messageNoticeMapper.selectNoticeNumber(moduleKey, deptOrUserIds,selectModuleListByAuth());
	}

	private List<String> selectModuleListByAuth(){
		// Codes of the login user's common apps; getCommonApp must be non-null.
		return AuthUtil.getUser().getCommonApp().stream().map(SysMoudle::getCode).collect(Collectors.toList());
	}
}
