package com.telvirel.aizzbmessage.domain.dto;

import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.InsertGroup;
import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.SelectGroup;
import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.UpdateGroup;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 编辑发文传输 实体
 *
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class OaDocumentDto {
    /**
     * ID
     */
    @NotNull(message = "ID不能为空", groups = {UpdateGroup.class, SelectGroup.class})
    private String id;

    /**
     * 发文机关标识
     */
    @NotNull(message = "发文机关标识不能为空", groups = {InsertGroup.class, UpdateGroup.class})
    private String agencyIdentify;

    /**
     * 发文字号
     */
    @NotNull(message = "发文字号不能为空", groups = {InsertGroup.class, UpdateGroup.class})
    private String documentNumber;

    /**
     * 公文标题
     */
    @NotNull(message = "公文标题不能为空", groups = {InsertGroup.class, UpdateGroup.class})
    private String title;

    /**
     * 公文正文
     */
    @NotNull(message = "公文正文不能为空", groups = {InsertGroup.class, UpdateGroup.class})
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
     * 审批用户id列表
     */
    private List<String> approveUserIdList;

    /**
     * 送审用户id列表
     */
    private List<String> sendUserIdList;

    /**
     * 操作状态
     */
    @NotNull(message = "操作状态不能为空", groups = InsertGroup.class)
    private String handlerStatus;
}
