/*
 * Holds an approval request's id, two int codes, status, comment text, handler status and user ID
 * list; Lombok generates accessors and both constructors.
 */
package com.telvirel.aizzbmessage.domain.dto;

import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.InsertGroup;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class OaDocumentApproveDto {
    @NotNull(message = "ID不能为空", groups = {InsertGroup.class})
    private String id;

    private int type;

    private int approveType;

    @NotNull(message = "处理选择不能为空", groups = {InsertGroup.class})
    private String approveStatus;

    @NotNull(message = "处理意见不能为空", groups = {InsertGroup.class})
    private String content;

    @NotNull(message = "操作状态不能为空", groups = {InsertGroup.class})
    private String handlerStatus;

    private List<String> approveUserIdList;
}
