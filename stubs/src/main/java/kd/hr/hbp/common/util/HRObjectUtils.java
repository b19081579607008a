/*
 * Stand-in for the host platform's HRObjectUtils.
 */
package kd.hr.hbp.common.util;

import java.util.Objects;

import kd.bos.dataentity.utils.ObjectUtils;

public class HRObjectUtils {
    public static boolean isEmpty(Object object) {
        return ObjectUtils.isEmpty(object);
    }

    public static boolean equals(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
