/*
 * Stand-in for the host platform's MainEntityType: an entity or form read from its metadata file,
 * with its fields, entries, controls, operations and plug-ins. A layout of another entity keeps its
 * data in that entity (the store entity).
 */
package kd.bos.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class MainEntityType extends DynamicObjectType {
    private static final long serialVersionUID = 1L;
    private final String storeEntity;
    private final Map<String, DynamicObjectType> entries = new LinkedHashMap<>();
    private final Map<String, String> controls = new LinkedHashMap<>();
    private final Map<String, String> operations = new LinkedHashMap<>();
    private final List<String> plugins = new ArrayList<>();
    private final List<String> listPlugins = new ArrayList<>();
    private final List<String> listColumns = new ArrayList<>();
    private final List<String> required = new ArrayList<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final Map<String, List<String>> operationPlugins = new LinkedHashMap<>();

    public MainEntityType(String name, String storeEntity) {
        super(name);
        this.storeEntity = storeEntity;
    }

    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();
        getProperties().forEach(property -> fields.put(property.getName(), property));
        entries.values().forEach(entry -> entry.getProperties().forEach(property -> fields.putIfAbsent(property.getName(), property)));
        return fields;
    }

    /** Host side: the header or entry field of that name, or null. */
    public DynamicProperty findField(String name) {
        IDataEntityProperty property = getAllFields().get(name);
        return (DynamicProperty) property;
    }

    /** Host side: the entity whose records this entity or layout holds. */
    public String getStoreEntity() {
        return storeEntity;
    }

    public Map<String, DynamicObjectType> getEntries() {
        return entries;
    }

    public Map<String, String> getControls() {
        return controls;
    }

    public Map<String, String> getOperations() {
        return operations;
    }

    public List<String> getPlugins() {
        return plugins;
    }

    public List<String> getListPlugins() {
        return listPlugins;
    }

    public List<String> getListColumns() {
        return listColumns;
    }

    public List<String> getRequired() {
        return required;
    }

    /** The server-side plug-in classes of each operation, by operation key. */
    public Map<String, List<String>> getOperationPlugins() {
        return operationPlugins;
    }

    /** Host side: the value a field of a new record starts with, by field name. */
    public Map<String, Object> getDefaults() {
        return defaults;
    }
}
