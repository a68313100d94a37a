package com.telvirel.aizzbmessage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONArray;

import org.junit.jupiter.api.Test;

class SelectorControllerTest extends WebTestBase {

    @Test
    void messageTypesComeFromSysCode() throws Exception {
        JSONArray types = post("u1", "/oa/message/selector/getMessageTypeList").getJSONArray("data");
        assertEquals("messageType-1", types.getJSONObject(0).getString("code"));
        assertEquals(3, types.size());
    }
}
