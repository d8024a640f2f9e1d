/*
 * Null-aware equality and hashing helpers, plus a map comparison that treats a null map as equal
 * to an empty one.
 */
package com.galtavia.reader.framework.book.util;

import java.util.Map;

public abstract class GaltaviaMiscUtil {
    public static <T> boolean equals(T e1, T e2) {
        return e1 == null ? e2 == null : e1.equals(e2);
    }

    public static int hashCode(Object obj) {
        return obj != null ? obj.hashCode() : 0;
    }

    /**
     * Maps are equal when their sizes match, every key of m2 is in m1 and each value matches under
     * the null-aware equals; for example null and an empty map compare equal, while null and {a=1}
     * do not.
     */
    public static <KeyT, ValueT> boolean mapsEquals(Map<KeyT, ValueT> m1,
                                                    Map<KeyT, ValueT> m2) {
        if (m1 == null) {
            return m2 == null || m2.isEmpty();
        } else if (m2 == null) {
            return m1.isEmpty();
        }

        if (m1.size() != m2.size() || !m1.keySet().containsAll(m2.keySet())) {
            return false;
        }
        for (KeyT key : m1.keySet()) {
            if (!equals(m1.get(key), m2.get(key))) {
                return false;
            }
        }
        return true;
    }
}
