package com.telvirel.aizzbmessage.domain.model;

import lombok.Data;

/**
 * 前端页面显示的消息列表
 */
@Data
public class MessageListVo {
	/**
	 * 消息id
	 */
	private String id;
	/**
	 * 日期时间
	 */
	private String datetime;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 发布人部门ID
	 */
	private String publishDeptId;
	/**
	 * 发布人部门名
	 */
	private String publishDeptName;
	/**
	 * 处理状态
	 */
	private String messageStatus;
	/**
	 * 处理状态名
	 */
	private String messageStatusName;
	/**
	 * 查阅数
	 */
	private String viewCount;
	/**
	 * 接收人数：全部接收人
	 */
	private String receiverCount;
	/**
	 * 消息分类
	 */
	private String messageType;
	/**
	 * 分类名称
	 */
	private String messageTypeName;
	/**
	 * 模块名称：消息所属模组
	 */
	private String moduleName;
	/**
	 * 跳转方式：（1/2/3，页面/应用/URL）
	 */
	private String linkType;
	/**
	 * 跳转方式：跳转到页面的完整路径
	 */
	private String link;
	/**
	 * 模块ID
	 */
	private String moduleId;
	/**
	 * 模块种类(0:任务、1:通知)
	 */
	private String messageModel;
	/**
	 * 模块种类名称
	 */
	private String messageModelName;
	/**
	 * 归属标志
	 */
	private String ownerFlag;
	
}
