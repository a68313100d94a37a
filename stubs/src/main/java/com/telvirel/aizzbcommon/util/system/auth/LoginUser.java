// Stand-in for the platform's logged-in user: identity, business departments and modules.
package com.telvirel.aizzbcommon.util.system.auth;

import com.alibaba.fastjson.JSONObject;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysMoudle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class LoginUser {
    // Module id -> department source ("spv", "zzb", "rim"), filled from sys_moudle at start.
    public static Map<String, String> bizMapDeptType = new HashMap<>();

    private String id;
    private String userName;
    private String showname;
    // JSON of department source -> department id, e.g. {"spv": "spv-2"}.
    private String b000;
    private List<SysMoudle> commonApp;

    public String getBizDept(String source) {
        if (b000 == null || b000.isEmpty() || source == null) {
            return null;
        }
        return JSONObject.parseObject(b000).getString(source);
    }
}
