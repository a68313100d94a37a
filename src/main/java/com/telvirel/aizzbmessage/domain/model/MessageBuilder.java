/*
 * Fluent builder for an AizzbMessage. A static factory creates the message with creation time,
 * module, model, publish status and delete flag preset. Each setter fills one field and returns
 * the same builder, and build hands back that same instance. Task messages start as published,
 * while notification messages start with the unpublished create status.
 */
package com.telvirel.aizzbmessage.domain.model;

import com.telvirel.aizzbmessage.constant.AizzbMessageConstant;
import com.telvirel.aizzbmessage.domain.dto.AizzbMessage;

import java.util.Date;
import java.util.List;

/**
 * 消息创建工具类
 */
public class MessageBuilder {

	/**
	 * This is the one message that every chained call mutates. build returns it directly, so
	 * setter calls made after build still change the returned object.
	 */
	private AizzbMessage msg;

	/**
	 * The constructor is private, so instances come only from the two static factories and the
	 * defaults are always set.
	 */
	private MessageBuilder(AizzbMessage msg) {
		this.msg = msg;
	}

	/**
	 * 消息初始化 创建时间，模块id，模块类型，发布状态，删除标志
	 * 
	 * @param moduleId
	 * @param messageModel
	 * @return
	 */
	private static AizzbMessage createInitializedMessage(String moduleId, String messageModel) {
		AizzbMessage msg = new AizzbMessage();
		// The creation time is the moment the builder is made, not when build is called.
		msg.setCreateDate(new Date());
		msg.setModuleId(moduleId);
		msg.setMessageModel(messageModel);
		// This is the default status for notifications; newTaskMessageBuilder overwrites it.
		msg.setPublishStatus(AizzbMessageConstant.PublishStatus.UNPUBLISHED.CREATE);
		msg.setDelFlag(AizzbMessageConstant.delFlag.NOT_DELETED);
		return msg;
	}

	/**
	 * 新建一条通知消息的生成器
	 * 
	 * @param moduleId
	 * @return
	 */
	public static MessageBuilder newNotificationMessageBuilder(String moduleId) {
		return new MessageBuilder(createInitializedMessage(moduleId, AizzbMessageConstant.MessageModel.NOTICE));
	}

	/**
	 * 新建一条任务消息的生成器
	 *
	 * @param moduleId
	 * @return
	 */
	public static MessageBuilder newTaskMessageBuilder(String moduleId) {
		AizzbMessage msg = createInitializedMessage(moduleId, AizzbMessageConstant.MessageModel.TASK);
		// Tasks skip the unpublished stage, so the default from createInitializedMessage is
		// replaced here.
		msg.setPublishStatus(AizzbMessageConstant.PublishStatus.PUBLISHED);
		return new MessageBuilder(msg);
	}

	/**
	 * 设置消息类型
	 * @param messageType
	 * @return
	 */
	public MessageBuilder messageType(String messageType) {
		msg.setMessageType(messageType);
		return this;
	}
	/**
	 * 设置消息标题
	 * 
	 * @param title
	 * @return
	 */
	public MessageBuilder title(String title) {
		msg.setTitle(title);
		return this;
	}

	/**
	 * 设置消息内容
	 * 
	 * @param content
	 * @return
	 */
	public MessageBuilder content(String content) {
		msg.setContent(content);
		return this;
	}

	/**
	 * 设置附件
	 * @param uploadFileKey
	 * @return
	 */
	public MessageBuilder uploadFileKey(String uploadFileKey) {
		msg.setUploadFileKey(uploadFileKey);
		return this;
	}

	/**
	 * 设置链接类型
	 * @param linkType
	 * @return
	 */
	public MessageBuilder linkType(String linkType) {
		// Accepts any link type string, while the markLinkType methods below set the preset
		// constants; whichever call runs last wins.
		msg.setLinkType(linkType);
		return this;
	}
	/**
	 * 设置链接地址
	 * 
	 * @param link
	 * @return
	 */
	public MessageBuilder link(String link) {
		// The link text is stored in the message's linkValue field.
		msg.setLinkValue(link);
		return this;
	}
	/**
	 * 设置模块业务主键
	 * @param moduleBizKey
	 * @return
	 */
	public MessageBuilder moduleBizKey(String moduleBizKey) {
		msg.setModuleBizKey(moduleBizKey);
		return this;
	}
	/**
	 * 设置发布部门id
	 * @param publishDeptId
	 * @return
	 */
	public MessageBuilder publishDeptId(String publishDeptId) {
		msg.setPublishDeptId(publishDeptId);
		return this;
	}
	/**
	 * 设置发布部门名称
	 * @param publishDeptName
	 * @return
	 */
	public MessageBuilder publishDeptName(String publishDeptName) {
		msg.setPublishDeptName(publishDeptName);
		return this;
	}

	/**
	 * 设置消息创建人的ID
	 * 
	 * @param createBy
	 * @return
	 */
	public MessageBuilder createBy(String createBy) {
		msg.setCreateBy(createBy);
		return this;
	}

	/**
	 * 设置消息接收人的ID列表
	 * 
	 * @param receiverIds
	 * @return
	 */
	public MessageBuilder receiverIds(List<String> receiverIds) {
		msg.setReceiverIds(receiverIds);
		return this;
	}

	/**
	 * 构建一条消息
	 * 
	 * @return
	 */
	public AizzbMessage build() {
		// There is no validation here: fields never set keep whatever AizzbMessage defaults to,
		// and repeated calls return the same object.
		return msg;
	}

	/**
	 * 标记消息跳转方式为：页面
	 * 
	 * @return
	 */
	public MessageBuilder markLinkTypeDetail() {
		msg.setLinkType(AizzbMessageConstant.LinkType.DETAIL);
		return this;
	}

	/**
	 * 标记消息跳转方式为：应用
	 * 
	 * @return
	 */
	public MessageBuilder markLinkTypeRouter() {
		msg.setLinkType(AizzbMessageConstant.LinkType.ROUTER);
		return this;
	}

	/**
	 * 标记消息跳转方式为：url
	 * 
	 * @return
	 */
	public MessageBuilder markLinkTypeURL() {
		msg.setLinkType(AizzbMessageConstant.LinkType.URL);
		return this;
	}

}
