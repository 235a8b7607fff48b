/*
 * Lets callers treat a null collection or map the same as an empty one; the private constructor
 * keeps it static-only.
 */
package com.sellalor.KmMall.util;

import java.util.Collection;
import java.util.Map;

/**
 * Null-or-empty checks for collections and maps.
 */
public class Checker {

    private Checker() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
