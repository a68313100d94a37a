/*
 * Posts to the message selector endpoints as test users u1 and u2 and checks the returned lists
 * against the seeded test data. The lists cover message types, message models, the business
 * modules where a user has a department, and each module's department tree and name search.
 * Results are compared in the order returned, so the tests depend on the endpoints' sort order as
 * well as their contents.
 */
package com.telvirel.aizzbmessage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.junit.jupiter.api.Test;

class SelectorControllerTest extends WebTestBase {

    @Test
    void messageTypesComeFromSysCode() throws Exception {
        JSONArray types = post("u1", "/oa/message/selector/getMessageTypeList").getJSONArray("data");
        assertEquals("messageType-1", types.getJSONObject(0).getString("code"));
        assertEquals(3, types.size());
    }

    @Test
    void messageModelsLeaveOutTheDefaultReminder() throws Exception {
        JSONArray models = post("u1", "/oa/message/selector/getMessageModelList").getJSONArray("data");
        // The exact list checks both membership and order, so any model besides codeIdent 1, 2 and
        // 3 fails it.
        assertEquals(List.of("1", "2", "3"), models.stream().map(m -> ((JSONObject) m).getString("codeIdent")).toList());
    }

    @Test
    void bizModulesAreThoseWhereTheUserHasADept() throws Exception {
        assertEquals(List.of("spvApp", "zzbApp"), ids(post("u1", "/oa/message/selector/getBizModules").getJSONArray("data")));
        // u1 and u2 share spvApp but differ in their second module, so the result depends on the
        // userId header sent by post.
        assertEquals(List.of("spvApp", "rimApp"), ids(post("u2", "/oa/message/selector/getBizModules").getJSONArray("data")));
    }

    @Test
    void deptTreeAndSearchFollowTheModulesDeptSource() throws Exception {
        // With pid the endpoint returns that department's children, while zzbApp without pid
        // returns its top level.
        assertEquals(List.of("spv-2", "spv-3", "spv-4"), ids(post("u1", "/oa/message/selector/treeSelectByModuleId", "moduleId", "spvApp", "pid", "spv-1").getJSONArray("data")));
        assertEquals(List.of("zzb-1"), ids(post("u1", "/oa/message/selector/treeSelectByModuleId", "moduleId", "zzbApp").getJSONArray("data")));
        assertEquals(List.of("rim-2", "rim-3", "rim-4"), ids(post("u1", "/oa/message/selector/treeSelectByModuleId", "moduleId", "rimApp", "pid", "rim-1").getJSONArray("data")));
        assertEquals(List.of("spv-3"), ids(post("u1", "/oa/message/selector/searchDeptByModuleId", "moduleId", "spvApp", "deptName", "二处").getJSONArray("data")));
        assertEquals(List.of("zzb-1"), ids(post("u1", "/oa/message/selector/searchDeptByModuleId", "moduleId", "zzbApp", "deptName", "总部").getJSONArray("data")));
        assertEquals(List.of("rim-4"), ids(post("u1", "/oa/message/selector/searchDeptByModuleId", "moduleId", "rimApp", "deptName", "三处").getJSONArray("data")));
    }

    /**
     * Maps each returned row to its id field, keeping the response order.
     */
    private static List<String> ids(JSONArray rows) {
        return rows.stream().map(r -> ((JSONObject) r).getString("id")).toList();
    }
}
