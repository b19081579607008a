/*
 * Stand-in for the host platform's SystemParamServiceHelper: the public system parameters, an
 * in-memory map, empty until a test fills it.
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
