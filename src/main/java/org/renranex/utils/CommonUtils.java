package org.renranex.utils;

public class CommonUtils {

    /**
     * Returns "" for null, else the value.
     */
    public static String notEmpty(String value) {
        return value == null ? "" : value;
    }
}
