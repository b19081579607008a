/*
 * Stand-in for the host platform's DataSet: rows read once, one after the other.
 */
package kd.bos.algo;

import java.util.Iterator;
import java.util.List;

public interface DataSet {
    boolean hasNext();

    Row next();

    /** Host side: a data set over these rows. */
    static DataSet of(List<Row> rows) {
        Iterator<Row> iterator = rows.iterator();
        return new DataSet() {
            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public Row next() {
                return iterator.next();
            }
        };
    }
}
