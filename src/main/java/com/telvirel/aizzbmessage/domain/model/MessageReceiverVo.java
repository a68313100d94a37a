/*
 * Receiver with its unit name and whether its notice was handled, for edit and view pages.
 */
package com.telvirel.aizzbmessage.domain.model;

import lombok.Data;

/**
 * 消息接收单位及其查阅状态
 */
@Data
public class MessageReceiverVo {
    private String id;
    private String deptId;
    private String deptFrom;
    private String deptName;
    /** 处理状态(0:未处理、1:已处理) */
    private String handleStatus;
}
