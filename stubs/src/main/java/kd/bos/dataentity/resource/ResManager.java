/*
 * Stand-in for the host platform's ResManager: returns the given text, with {0}-style or
 * %s-style parameters filled in.
 */
package kd.bos.dataentity.resource;

import java.text.MessageFormat;

import kd.bos.dataentity.entity.LocaleString;

public class ResManager {
    public static String loadKDString(String text, String resourceId, String module, Object... params) {
        if (params == null || params.length == 0) {
            return text;
        }
        return text.contains("{0}") ? MessageFormat.format(text.replace("'", "''"), params) : String.format(text, params);
    }

    public static LocaleString getLocaleString(String text, String resourceId, String module) {
        return new LocaleString(text);
    }
}
