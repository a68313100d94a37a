/*
 * Works out department codes for the message module. getDeptFrom maps a module id to a department
 * type through LoginUser.bizMapDeptType. getDeptList reads a user's b000 JSON and returns at most
 * one department value.
 */
package com.telvirel.aizzbmessage.util;

import com.alibaba.fastjson.JSONObject;
import com.telvirel.aizzbcommon.util.system.auth.LoginUser;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CommonUtils {
    public static String ZZB_DEPT = "zzb";
    public static String RIM_DEPT = "rim";

    public static String SPV_DEPT = "spv";

    /**
     * A missing or empty mapping falls back to "spv", the same text as SPV_DEPT.
     */
    public static String getDeptFrom(String moduleId) {
        String deptFrom = (String) LoginUser.bizMapDeptType.get(moduleId);
        if (StringUtils.isEmpty(deptFrom)) {
            deptFrom = "spv";
        }
        return deptFrom;
    }

    /**
     * Checks the keys in priority order rim, zzb, spv and keeps only the first non-empty one. For
     * example, {"zzb":"A","spv":"B"} gives ["A"], and an empty b000 gives an empty list.
     */
    public static List<String> getDeptList(LoginUser user) {
        List<String> list = new LinkedList<>();
        String b000 = user.getB000();
        if (StringUtils.isNotEmpty(b000)) {
            JSONObject dept = JSONObject.parseObject(b000);
            if (dept.containsKey(RIM_DEPT) && StringUtils.isNotEmpty(dept.getString(RIM_DEPT))) {
                list.add(dept.getString(RIM_DEPT));
            } else if (dept.containsKey(ZZB_DEPT) && StringUtils.isNotEmpty(dept.getString(ZZB_DEPT))) {
                list.add(dept.getString(ZZB_DEPT));
            } else if (dept.containsKey(SPV_DEPT) && StringUtils.isNotEmpty(dept.getString(SPV_DEPT))) {
                list.add(dept.getString(SPV_DEPT));
            }
        }
        return list;
    }
}
