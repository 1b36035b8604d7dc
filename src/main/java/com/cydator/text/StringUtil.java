/*
 * Static string checks; the private constructor keeps the class from being instantiated.
 */
package com.cydator.text;

public final class StringUtil {

    private StringUtil() {
    }

    /** Whether s is null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
