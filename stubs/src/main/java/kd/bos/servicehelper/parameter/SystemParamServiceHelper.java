/*
 * Stand-in for the host platform's SystemParamServiceHelper: the public system parameters, of which
 * the stand-in sets none, so the map is empty and every caller falls back to its default.
 */
package kd.bos.servicehelper.parameter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SystemParamServiceHelper {
    private static final Map<String, Object> PUBLIC_PARAMETERS = new ConcurrentHashMap<>();

    public static Map<String, Object> loadPublicParametersFromCache() {
        return PUBLIC_PARAMETERS;
    }
}
