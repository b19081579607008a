/*
 * Stand-in for the host platform's HRPersonUtil: tells HR person entities (and their lookup
 * queries) and HR person fields apart from other data.
 */
package kd.hr.hies.common.util;

import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.ext.hr.metadata.prop.IQueryProp;

public class HRPersonUtil {
    private static final String EMPLOYEE_ENTITY = "hrpi_employee";

    public static boolean isHRPersonEntity(String entityId) {
        return entityId != null && (entityId.startsWith("hrpi_") || entityId.startsWith("hsbs_"));
    }

    public static boolean isHRPersonEmployeeEntity(String baseEntityId) {
        return EMPLOYEE_ENTITY.equals(baseEntityId);
    }

    public static boolean isHRPersonField(String fieldId, Map<String, IDataEntityProperty> allFields) {
        return allFields.get(fieldId) instanceof IQueryProp;
    }
}
