/*
 * Maps one row of oa_document. The four @Transient fields are not columns of this table:
 * handlerStatus chooses between saving and publishing, and the three id lists carry approvers,
 * copy users and approval record ids with the request. The tests see documentStatus-1 for a draft
 * and documentStatus-2 once published, while the approval steps move it on from there.
 */
package com.telvirel.aizzbmessage.domain.model;

import java.util.Date;
import java.util.List;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Data;

/**
 * 公文
 */
@Data
@Table(name = "oa_document")
public class OaDocument {
    @Id
    private String id;
    /** 发文机关标识 */
    private String agencyIdentify;
    /** 发文字号 */
    private String documentNumber;
    /** 公文标题 */
    private String title;
    /** 公文正文 */
    private String content;
    /** 附件id */
    private String attachment;
    /** 备注 */
    private String remark;
    /** 公文状态 */
    private String documentStatus;
    /** 类型 */
    private String type;
    private String createBy;
    private Date createTime;
    private String delFlag;
    /** 操作状态 */
    @Transient
    private String handlerStatus;
    /** 审批用户id列表 */
    @Transient
    private List<String> approveUserIdList;
    /** 抄送用户id列表 */
    @Transient
    private List<String> sendUserIdList;
    /** 审批记录id列表 */
    @Transient
    private List<String> recordIdList;
}
