// Stand-in for the platform's framework: the JSON body a controller returns.
package com.telviRel.framework.vo;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ReturnMsg {
    private boolean success;
    private String message;
    private Object data;

    public static ReturnMsg consSuccess() {
        return consSuccess(null);
    }

    public static ReturnMsg consSuccess(Object data) {
        ReturnMsg msg = new ReturnMsg();
        msg.success = true;
        msg.data = data;
        return msg;
    }

    public static ReturnMsg consFail(String message) {
        ReturnMsg msg = new ReturnMsg();
        msg.success = false;
        msg.message = message;
        return msg;
    }

    public ReturnMsg setData(Object data) {
        this.data = data;
        return this;
    }
}
