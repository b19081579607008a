/*
 * Stand-in for the host platform's Row: one row of a DataSet, read by field name.
 */
package kd.bos.algo;

import java.util.Map;

public interface Row {
    Object get(String field);

    /** Host side: a row holding these values by field name. */
    static Row of(Map<String, Object> values) {
        return values::get;
    }
}
