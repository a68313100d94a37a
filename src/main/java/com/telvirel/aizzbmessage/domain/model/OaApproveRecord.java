/*
 * Maps one approval or copy record per user on a document. The tests see handlerType
 * documentHandlerType-1 for approvers and -2 for copy users, and status moving from
 * documentHandlerStatus-1 to -2 when saved and -3 when submitted.
 */
package com.telvirel.aizzbmessage.domain.model;

import java.util.Date;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 公文审批记录
 */
@Data
@Table(name = "oa_approve_record")
public class OaApproveRecord {
    @Id
    private String id;
    private String documentId;
    private String userId;
    /** 处理类型(审批、抄送) */
    private String handlerType;
    /** 审批状态(同意、驳回、未阅、已阅) */
    private String handlerStatus;
    /** 处理状态(未处理、暂存、发布) */
    private String status;
    /** 处理意见 */
    private String content;
    private String createBy;
    private Date createTime;
    private String delFlag;
}
