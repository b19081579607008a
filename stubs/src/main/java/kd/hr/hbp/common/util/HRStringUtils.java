/*
 * Stand-in for the host platform's HRStringUtils.
 */
package kd.hr.hbp.common.util;

import kd.bos.dataentity.utils.StringUtils;

public class HRStringUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean equals(String first, String second) {
        return StringUtils.equals(first, second);
    }

    public static boolean equalsIgnoreCase(String first, String second) {
        return StringUtils.equalsIgnoreCase(first, second);
    }
}
