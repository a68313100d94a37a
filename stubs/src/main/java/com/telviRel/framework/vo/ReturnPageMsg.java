// Stand-in for the platform's framework: the JSON body of a paged list.
package com.telviRel.framework.vo;

import java.util.List;

import lombok.Data;

@Data
public class ReturnPageMsg {
    private boolean success;
    private String message;
    private int total;
    private List<?> rows;

    public static ReturnPageMsg consSuccess(int total, List<?> rows) {
        ReturnPageMsg msg = new ReturnPageMsg();
        msg.success = true;
        msg.total = total;
        msg.rows = rows;
        return msg;
    }

    public static ReturnPageMsg consFail(String message) {
        ReturnPageMsg msg = new ReturnPageMsg();
        msg.success = false;
        msg.message = message;
        return msg;
    }
}
