/*
 * Part of the host platform stand-in: the in-memory data store that takes the place of the
 * platform's database. Records are kept per entity; saving assigns ids from one sequence, loading
 * and querying hand out copies, so a record changes only when it is saved again.
 */
package kd.bos.orm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;

public final class InMemoryStore {
    private static final AtomicLong SEQUENCE = new AtomicLong(1000L);
    private static final Map<String, Map<Long, DynamicObject>> TABLES = new ConcurrentHashMap<>();

    private InMemoryStore() {
    }

    /** Clears every entity's records. */
    public static void clear() {
        TABLES.clear();
    }

    /** The entity whose records the entity, layout or query entity of that id holds. */
    private static String storeEntity(String entityId) {
        MainEntityType type = MetadataServiceHelper.getDataEntityType(entityId);
        if (type == null) {
            throw new IllegalArgumentException("no metadata for entity " + entityId);
        }
        return type.getStoreEntity();
    }

    /**
     * A new record of the entity: its boolean fields false, its multi-select fields and entries
     * empty, then the defaults its metadata gives.
     */
    public static DynamicObject newObject(String entityId) {
        MainEntityType type = MetadataServiceHelper.getDataEntityType(storeEntity(entityId));
        DynamicObject object = new DynamicObject(type);
        type.getProperties().forEach(property -> {
            DynamicProperty field = (DynamicProperty) property;
            if ("boolean".equals(field.getKind())) {
                object.set(field.getName(), Boolean.FALSE);
            } else if ("mulbasedata".equals(field.getKind())) {
                object.set(field.getName(), new DynamicObjectCollection(multiSelectType(field)));
            }
        });
        type.getEntries().forEach((entryKey, entryType) -> object.set(entryKey, new DynamicObjectCollection(entryType)));
        type.getDefaults().forEach(object::set);
        return object;
    }

    /** The element type of a multi-select field: fbasedataid refers to the selected record. */
    public static DynamicObjectType multiSelectType(DynamicProperty field) {
        DynamicObjectType elementType = new DynamicObjectType(field.getName());
        elementType.addProperty(new DynamicProperty("fbasedataid", "basedata", field.getRefEntity(), null));
        return elementType;
    }

    /** Saves the record under its entity, giving it an id when it has none, and returns the id. */
    public static long save(DynamicObject object) {
        String entity = ((MainEntityType) object.getDataEntityType()).getStoreEntity();
        long id = object.getLong("id");
        if (id == 0L) {
            id = SEQUENCE.incrementAndGet();
            object.set("id", id);
        }
        TABLES.computeIfAbsent(entity, key -> new ConcurrentHashMap<>()).put(id, object.copy());
        return id;
    }

    public static DynamicObject load(String entityId, Object pk) {
        if (pk == null || String.valueOf(pk).isEmpty()) {
            return null;
        }
        DynamicObject object = table(entityId).get(Long.valueOf(String.valueOf(pk)));
        return object == null ? null : object.copy();
    }

    /** The records that meet every filter, in the order they were first saved. */
    public static List<DynamicObject> query(String entityId, Collection<QFilter> filters) {
        return table(entityId).values().stream()
                .filter(row -> QFilter.testAll(row, filters))
                .sorted((first, second) -> Long.compare(first.getLong("id"), second.getLong("id")))
                .map(DynamicObject::copy)
                .collect(Collectors.toList());
    }

    public static void delete(String entityId, Collection<?> pks) {
        Map<Long, DynamicObject> table = table(entityId);
        new ArrayList<>(pks).forEach(pk -> table.remove(Long.valueOf(String.valueOf(pk))));
    }

    private static Map<Long, DynamicObject> table(String entityId) {
        return TABLES.computeIfAbsent(storeEntity(entityId), key -> new ConcurrentHashMap<>());
    }
}
