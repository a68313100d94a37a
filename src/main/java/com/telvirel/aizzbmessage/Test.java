/*
 * A standalone main that collects four BizModule entries into an id-to-name map with
 * Collectors.toMap and prints each pair.
 */
package com.telvirel.aizzbmessage;

import com.telvirel.aizzbmessage.domain.model.BizModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.validation.constraints.NotNull;

public class Test {

    private static void someMethod(@NotNull String s) {

    }

    public static void main(String[] args) {
        // No validator runs on a plain static call, so null reaches the empty method without
        // error.
        someMethod(null);
        List<BizModule> moduleList = new ArrayList<>();
        moduleList.add(new BizModule("1", "模块1"));
        moduleList.add(new BizModule("2", "模块3"));
        moduleList.add(new BizModule("3", "模块3"));
        moduleList.add(new BizModule("4", "模块4"));
        // toMap keys by id, and the ids 1 to 4 are distinct, so no duplicate-key exception is
        // thrown; the repeated name 模块3 is allowed as a value.
        Map<String, String> moduleNameMap = moduleList.stream()
                .collect(Collectors.toMap(BizModule::getId, BizModule::getName));


        // Print order follows the map's iteration order, which toMap does not specify.
        for (Map.Entry<String, String> entry : moduleNameMap.entrySet()) {
            System.out.println(entry.getKey() + "=====" + entry.getValue());
        }

    }
}
