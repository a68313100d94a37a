/*
 * Maps one notice row; the tests see one per receiving unit of a published message and one per
 * reply to the publisher. handleStatus and handleBy record who handled it, showFlag 0 hides it
 * from the bell without deleting it, and documentNoticeId ties it to an approval record.
 */
package com.telvirel.aizzbmessage.domain.model;

import java.util.Date;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 消息提醒
 */
@Data
@Table(name = "message_notice")
public class MessageNotice {
    @Id
    private String id;
    private String messageId;
    /** 接收单位或用户ID */
    private String deptOrUserId;
    /** 提醒类型(0:消息、1:回复) */
    private String noticeType;
    /** 处理状态(0:未处理、1:已处理) */
    private String handleStatus;
    private String handleBy;
    private Date handleDate;
    /** 是否显示(0:已清除、1:显示) */
    private String showFlag;
    private Date createDate;
    private String deptFrom;
    private String noticeContent;
    /** 关联的公文审批记录ID */
    private String documentNoticeId;
}
