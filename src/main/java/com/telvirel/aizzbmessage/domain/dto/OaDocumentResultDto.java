package com.telvirel.aizzbmessage.domain.dto;

import java.util.List;

import javax.persistence.Transient;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 编辑发文结果 实体
 * 
 *
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class OaDocumentResultDto {

    /**
     * ID
     */
    private String id;

    /**
     * 发文机关标识
     */
    private String agencyIdentify;

    /**
     * 发文字号
     */
    private String documentNumber;

    /**
     * 公文标题
     */
    private String title;

    /**
     * 公文正文
     */
    private String content;

    /**
     * 附件id
     */
    private String attachment;

    /**
     * 备注
     */
    private String remark;

    /**
     * 公文状态
     */
    private String documentStatus;

    /**
     * 操作列表
     */
    private List<OaHandlerContentDto> handlerList;

    /**
     * 审批流程列表
     */
    private List<OaHandlerContentDto> approveList;

    /**
     * 当前审批用户
     */
    @Transient
    private OaDocumentUserDto approveUser;

    /**
     * 送审用户列表
     */
    @Transient
    private List<OaDocumentUserDto> sendUserList;

    /**
     * 我的审批位置
     */
    private int locationApprove;

    /**
     * 类型
     */
    private String type;

    /**
     * 是否已读
     */
    private String isRead;

    /**
     * 创建人ID
     */
    private String createBy;

    /**
     * 发件人
     */
    @Transient
    private OaDocumentUserDto sendUser;

}
