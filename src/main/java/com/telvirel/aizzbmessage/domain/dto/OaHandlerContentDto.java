/*
 * Flat view of one handling record on a document, carrying the handler's user id and names
 * alongside type, statuses, opinion and creation time.
 */
package com.telvirel.aizzbmessage.domain.dto;

import java.util.Date;

import lombok.Data;

/**
 * 公文处理记录
 */
@Data
public class OaHandlerContentDto {
    private String id;
    private String documentId;
    private String userId;
    private String userName;
    private String showname;
    private String handlerType;
    private String handlerStatus;
    private String status;
    private String content;
    private Date createTime;
}
