/*
 * Validation groups decide what is required: id must be non-null under both InsertGroup and
 * SelectGroup, handlerStatus only under InsertGroup. @NotNull rejects only null, so an empty
 * string passes.
 */
package com.telvirel.aizzbmessage.domain.dto;

import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.InsertGroup;
import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.SelectGroup;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 抄送节点处理、公文撤回、公文发布
 */
@Data
public class OaDocumentSendDto {
    @NotNull(message = "ID不能为空", groups = {InsertGroup.class, SelectGroup.class})
    private String id;

    /** 处理意见 */
    private String content;

    @NotNull(message = "操作状态不能为空", groups = {InsertGroup.class})
    private String handlerStatus;
}
