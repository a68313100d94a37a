/*
 * Document handler with its opinion and approval status; Lombok gives a builder plus no-arg and
 * all-args constructors, so it is built fluently or filled by setters.
 */
package com.telvirel.aizzbmessage.domain.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 公文处理人
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class OaDocumentUserDto {
    private String id;
    private String userName;
    private String showname;
    /** 处理意见 */
    private String content;
    /** 审批状态 */
    private String approveStatus;
    private String type;
}
