/*
 * Stand-in for the host platform's QFilter: a condition on a (dotted) property, joined with
 * further conditions by and. A referenced record compares by its primary key, a boolean as "1" or
 * "0", a number by its value.
 */
package kd.bos.orm.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    /** Host side: whether the record meets this condition and every condition joined to it. */
    public boolean test(DynamicObject row) {
        String actual = normalize(row.get(property));
        boolean matched;
        switch (cp) {
            case QCP.equals:
                matched = actual != null && actual.equals(normalize(value));
                break;
            case QCP.not_equals:
                matched = actual == null || !actual.equals(normalize(value));
                break;
            case QCP.in:
                matched = values().contains(actual);
                break;
            case QCP.not_in:
                matched = !values().contains(actual);
                break;
            default:
                // Only =, !=, in and not in are evaluated here, and any other operator string
                // throws, unlike the platform's QFilter, which also takes operators such as > and
                // like.
                throw new IllegalArgumentException("compare operator not supported: " + cp);
        }
        return matched && ands.stream().allMatch(filter -> filter.test(row));
    }

    /** Host side: whether the record meets every filter given. */
    public static boolean testAll(DynamicObject row, Collection<QFilter> filters) {
        return filters.stream().allMatch(filter -> filter == null || filter.test(row));
    }

    private List<String> values() {
        Collection<?> items;
        if (value instanceof Collection) {
            items = (Collection<?>) value;
        } else if (value instanceof Object[]) {
            items = Arrays.asList((Object[]) value);
        } else if (value instanceof long[]) {
            items = Arrays.stream((long[]) value).boxed().collect(Collectors.toList());
        } else {
            items = Collections.singletonList(value);
        }
        return items.stream().map(QFilter::normalize).collect(Collectors.toList());
    }

    private static String normalize(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        if (value instanceof Number) {
            // Every number is cut to its long value, so 1.5 and 1 both give "1" and match here,
            // unlike the platform, which compares decimals by full value.
            return String.valueOf(((Number) value).longValue());
        }
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        return value == null ? null : String.valueOf(value);
    }
}
