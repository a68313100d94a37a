/*
 * Copies every element of an array into a new HashSet, dropping duplicates.
 */
package com.telvirel.aizzbmessage.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AizzbCollectionUtils {
    public static <T> Set<T> toSet(T[] arrays) {
        Set<T> result = new HashSet<>();
        Collections.addAll(result, arrays);
        return result;
    }
}
