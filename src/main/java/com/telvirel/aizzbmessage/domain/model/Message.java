/*
 * Maps one row of the message table. publishDeptId and publishDeptName are @Transient, so they
 * travel on the object but are never written as columns; the stored publisher is
 * publishDeptOrUserId and publishDeptOrUserName. The tests see publishStatus 0 for a draft, 1 once
 * published and 2 after revoking, and official documents mirrored as messageModel 3 rows whose
 * moduleBizKey holds the document id.
 */
package com.telvirel.aizzbmessage.domain.model;

import java.util.Date;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Data;

/**
 * 消息
 */
@Data
@Table(name = "message")
public class Message {
    @Id
    private String id;
    /** 标题 */
    private String title;
    /** 内容 */
    private String content;
    /** 消息分类 */
    private String messageType;
    /** 消息种类(0:任务、1:通知、2:交流、3:公文审批) */
    private String messageModel;
    /** 模块ID */
    private String moduleId;
    /** 模块业务主键 */
    private String moduleBizKey;
    /** 跳转方式 */
    private String linkType;
    /** 跳转地址 */
    private String linkValue;
    /** 附件 */
    private String uploadFileKey;
    /** 发布单位或用户ID */
    private String publishDeptOrUserId;
    /** 发布单位或用户名 */
    private String publishDeptOrUserName;
    /** 发布状态 */
    private String publishStatus;
    private String createBy;
    private Date createDate;
    private String updateBy;
    private Date updateDate;
    private String delFlag;
    /** 发布部门ID */
    @Transient
    private String publishDeptId;
    /** 发布部门名称 */
    @Transient
    private String publishDeptName;
}
