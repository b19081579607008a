/*
 * Stand-in for the host platform's HRBaseServiceHelper: reads and writes the records of one entity
 * in the stand-in's in-memory store. The select fields are not narrowed: whole records come back.
 */
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.InMemoryStore;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public DynamicObject generateEmptyDynamicObject() {
        return InMemoryStore.newObject(entityName);
    }

    public Object saveOne(DynamicObject dynamicObject) {
        return InMemoryStore.save(dynamicObject);
    }

    public DynamicObject loadSingle(Object pk) {
        return InMemoryStore.load(entityName, pk);
    }

    public DynamicObject queryOne(String selectFields, QFilter filter) {
        List<DynamicObject> rows = InMemoryStore.query(entityName, Arrays.asList(filter));
        return rows.isEmpty() ? null : rows.get(0);
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        return InMemoryStore.query(entityName, Arrays.asList(filters)).toArray(new DynamicObject[0]);
    }
}
