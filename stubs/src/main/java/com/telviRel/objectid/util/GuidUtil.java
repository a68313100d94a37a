// Stand-in for the platform's id generator: a new unique id.
package com.telviRel.objectid.util;

import java.util.UUID;

public class GuidUtil {
    public static String get() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
