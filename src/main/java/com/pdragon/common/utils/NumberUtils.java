package com.pdragon.common.utils;

public class NumberUtils {
    /** The whole number in s, or def when s is null or not a number. */
    public static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return def;
        }
    }
}
