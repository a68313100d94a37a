/*
 * Renames the "linkValue" key to "link" in each map, in place.
 */
package com.telvirel.aizzbmessage.util;

import java.util.List;
import java.util.Map;

public class MessageUtil {
    public static void transformLinkValueToLink(List<Map> list) {
        // "link" gets whatever remove returned, which is null when "linkValue" was absent.
        list.forEach(r -> r.put("link", r.remove("linkValue")));
    }
}
