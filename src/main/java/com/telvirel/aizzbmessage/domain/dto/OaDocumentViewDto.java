/*
 * Preview and print parameters; type is a primitive int, so when never set it is 0, which selects
 * PDF.
 */
package com.telvirel.aizzbmessage.domain.dto;

import lombok.Data;

/**
 * 公文预览打印
 */
@Data
public class OaDocumentViewDto {
    private String id;
    private String agencyIdentify;
    private String documentNumber;
    private String title;
    private String content;
    private String attachment;
    /** 0:PDF，其他:DOC */
    private int type;
}
