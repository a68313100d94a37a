/*
 * Argument guards that throw IllegalArgumentException carrying the caller's message when a value
 * is null or outside an allowed set.
 */
package com.telvirel.aizzbmessage.util;

import java.util.Set;

public class Validator {

    public static void notNull(Object obj, String failMsg) throws IllegalArgumentException {
        if (obj == null) {
            throw new IllegalArgumentException(failMsg);
        }
    }

    /**
     * A null value fails before the loop. An empty expectValues array always fails.
     */
    public static void shouldInForInteger(Integer intObj, String failMsg, int[] expectValues) throws IllegalArgumentException {
        if (intObj == null) {
            throw new IllegalArgumentException(failMsg);
        }
        for (int v : expectValues) {
            // Unboxes intObj, so the comparison is numeric, not by reference.
            if (v == intObj) {
                return;
            }
        }
        throw new IllegalArgumentException(failMsg);
    }

    public static void shouldInForString(String str, String failMsg, Set<String> expectValues) throws IllegalArgumentException {
        // Null is rejected even if expectValues contains null.
        if (str == null) {
            throw new IllegalArgumentException(failMsg);
        }
        if (!expectValues.contains(str)) {
            throw new IllegalArgumentException(failMsg);
        }
    }
}
