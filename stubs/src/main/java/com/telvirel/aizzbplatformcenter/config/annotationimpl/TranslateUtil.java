// Stand-in for the platform's code translation: adds "<property>Name" for properties holding a sys_code code.
package com.telvirel.aizzbplatformcenter.config.annotationimpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvirel.aizzbplatformcenter.system.domain.mapper.SysCodeMapper;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class TranslateUtil {
    private static SysCodeMapper sysCodeMapper;

    public TranslateUtil(SysCodeMapper sysCodeMapper) {
        TranslateUtil.sysCodeMapper = sysCodeMapper;
    }

    public static List<JSONObject> translate(List<?> list) {
        Map<String, String> codeNames = new HashMap<>();
        for (SysCode code : sysCodeMapper.selectAll()) {
            codeNames.putIfAbsent(code.getCode(), code.getCodeName());
        }
        List<JSONObject> result = new ArrayList<>();
        for (Object bean : list) {
            JSONObject json = (JSONObject) JSON.toJSON(bean);
            JSONObject names = new JSONObject();
            json.forEach((key, value) -> {
                if (value instanceof String && codeNames.containsKey(value)) {
                    names.put(key + "Name", codeNames.get(value));
                }
            });
            json.putAll(names);
            result.add(json);
        }
        return result;
    }
}
