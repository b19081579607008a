/*
 * Looks up work records by assignment, by employee, by record number, or by employee number
 * together with admin org. Every lookup goes through the private query, which adds the not-deleted
 * condition. The two map methods take rows of imported values and collect the distinct, non-null
 * values of one key. They then query once and group the records under a string key, so a caller
 * can match each row to its records. No state is kept between calls.
 */
package kd.opmc.pmd.business.domain.perffile.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Finds the not deleted work records that imported performance files and the work-record view
 * refer to.
 */
public class PerfFileImportDomainService {
    private static final String ENTITY_EMPPOSORGREL = "hrpi_empposorgrel";
    private static final String SELECT_FIELDS = "id,number,employee,assignment,adminorg,isprimary";
    private static final String FIELD_NUMBER = "number";
    private static final String FIELD_ASSIGNMENT = "assignment";
    private static final String FIELD_EMPLOYEE = "employee";
    private static final String FIELD_EMPLOYEE_EMPNUMBER = "employee.empnumber";
    private static final String FIELD_ADMINORG = "adminorg";
    private static final String FIELD_ADMINORG_ID = "adminorg.id";
    private static final String FIELD_ISDELETED = "isdeleted";
    private static final String FALSE_VALUE = "0";
    /**
     * Keys read from the caller's row maps. They are separate from the entity's field names even
     * where the text is the same.
     */
    private static final String ROW_NUMBER = "number";
    private static final String ROW_EMPNUMBER = "empnumber";
    private static final String ROW_ADMINORG_ID = "adminOrgId";

    /**
     * The work records of the assignment.
     */
    public DynamicObject[] getEmpposrelByAssignmnetId(long assignmentId) {
        return query(new QFilter(FIELD_ASSIGNMENT, QCP.equals, assignmentId));
    }

    /**
     * The work records of the employee.
     */
    public DynamicObject[] getEmpposrelByEmployeeId(long employeeId) {
        return query(new QFilter(FIELD_EMPLOYEE, QCP.equals, employeeId));
    }

    /**
     * The work records whose number is one of the rows' "number", keyed by that number.
     */
    public Map<String, List<DynamicObject>> getWithEmpposrelMap(List<Map<String, Object>> rows) {
        List<Object> numbers = rowValues(rows, ROW_NUMBER);
        // When no row has a number, an empty map is returned without querying.
        if (numbers.isEmpty()) {
            return new HashMap<>(1);
        }
        // Passing null as orgField makes group key on the number alone.
        return group(query(new QFilter(FIELD_NUMBER, QCP.in, numbers)), FIELD_NUMBER, null);
    }

    /**
     * The work records of the rows' employees ("empnumber") in the rows' admin orgs
     * ("adminOrgId"), keyed by empnumber followed by admin org id.
     */
    public Map<String, List<DynamicObject>> getWithoutEmpposrelMap(List<Map<String, Object>> rows) {
        List<Object> empNumbers = rowValues(rows, ROW_EMPNUMBER);
        if (empNumbers.isEmpty()) {
            return new HashMap<>(1);
        }
        // The two IN conditions are independent. With rows (E001, org 10) and (E002, org 20),
        // E001's records in org 20 are also fetched, filed under "E00120", so the caller looks up
        // the exact pair it wants.
        QFilter filter = new QFilter(FIELD_EMPLOYEE_EMPNUMBER, QCP.in, empNumbers)
                .and(FIELD_ADMINORG, QCP.in, rowValues(rows, ROW_ADMINORG_ID));
        return group(query(filter), FIELD_EMPLOYEE_EMPNUMBER, FIELD_ADMINORG_ID);
    }

    private DynamicObject[] query(QFilter filter) {
        // Every lookup in this class passes through here, so each query carries isdeleted = "0".
        return new HRBaseServiceHelper(ENTITY_EMPPOSORGREL).query(SELECT_FIELDS,
                new QFilter[] {filter.and(FIELD_ISDELETED, QCP.equals, FALSE_VALUE)});
    }

    private static List<Object> rowValues(List<Map<String, Object>> rows, String key) {
        // Nulls are dropped and duplicates removed, so each value appears once in the IN list.
        return rows.stream().map(row -> row.get(key)).filter(Objects::nonNull).distinct()
                .collect(Collectors.toList());
    }

    private static Map<String, List<DynamicObject>> group(DynamicObject[] empposrels, String keyField,
                                                          String orgField) {
        Map<String, List<DynamicObject>> result = new HashMap<>(empposrels.length);
        for (DynamicObject empposrel : empposrels) {
            // The key joins the two values with no separator. Empnumber "E001" with admin org id
            // 123 gives "E001123".
            String key = orgField == null ? empposrel.getString(keyField)
                    : empposrel.getString(keyField) + empposrel.getLong(orgField);
            // A list per key, because several records can share a number or an employee-and-org
            // pair.
            result.computeIfAbsent(key, k -> new ArrayList<>(1)).add(empposrel);
        }
        return result;
    }
}
