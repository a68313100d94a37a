/*
 * Outcome of a message-center call: successResult leaves message null, failResult stores the
 * reason text, and callers read isSuccess and getMessage, which Lombok generates.
 */
package com.telvirel.aizzbmessage.domain.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 消息处理结果
 */
@Data
@AllArgsConstructor
public class AizzbMessageProcessResult {
    private boolean success;
    private String message;

    public static AizzbMessageProcessResult successResult() {
        return new AizzbMessageProcessResult(true, null);
    }

    public static AizzbMessageProcessResult failResult(String message) {
        return new AizzbMessageProcessResult(false, message);
    }
}
