/*
 * View-page message with receivers and counts; with two receivers and one handled, the tests see
 * totalCount 2 and viewCount 1.
 */
package com.telvirel.aizzbmessage.domain.model;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 查看页面的消息
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class MessageViewVo extends Message {
    private List<MessageReceiverVo> receiverList;
    /** 接收单位数 */
    private Integer totalCount;
    /** 查阅数 */
    private Integer viewCount;
}
