/*
 * Stand-in for the host platform's MetadataServiceHelper: reads the metadata file
 * metadata/<id>.json from the classpath. A file naming "entity" is a layout of that entity: it takes
 * the entity's fields, entries, controls, operations and required fields and adds its own.
 */
package kd.bos.servicehelper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.ext.hr.metadata.prop.HRPersonProp;

public class MetadataServiceHelper {
    private static final Map<String, MainEntityType> CACHE = new ConcurrentHashMap<>();

    /** The entity or form of that id, or null when it has no metadata. */
    public static MainEntityType getDataEntityType(String entityId) {
        if (entityId == null) {
            return null;
        }
        MainEntityType cached = CACHE.get(entityId);
        if (cached == null) {
            cached = load(entityId);
            if (cached != null) {
                CACHE.put(entityId, cached);
            }
        }
        return cached;
    }

    private static MainEntityType load(String entityId) {
        JSONObject json = read(entityId);
        if (json == null) {
            return null;
        }
        MainEntityType base = json.containsKey("entity") ? getDataEntityType(json.getString("entity")) : null;
        MainEntityType type = new MainEntityType(entityId, base == null ? entityId : base.getStoreEntity());
        if (base != null) {
            base.getProperties().forEach(property -> type.addProperty((DynamicProperty) property));
            type.getEntries().putAll(base.getEntries());
            type.getControls().putAll(base.getControls());
            type.getOperations().putAll(base.getOperations());
            type.getRequired().addAll(base.getRequired());
        }
        addFields(type, json.getJSONObject("fields"), null);
        JSONObject entries = json.getJSONObject("entries");
        if (entries != null) {
            for (String entryKey : entries.keySet()) {
                DynamicObjectType entryType = new DynamicObjectType(entryKey);
                addFields(entryType, entries.getJSONObject(entryKey), entryKey);
                type.getEntries().put(entryKey, entryType);
            }
        }
        putStrings(type.getControls(), json.getJSONObject("controls"));
        putStrings(type.getOperations(), json.getJSONObject("operations"));
        addStrings(type.getPlugins(), json.getJSONArray("plugins"));
        addStrings(type.getListPlugins(), json.getJSONArray("listPlugins"));
        addStrings(type.getListColumns(), json.getJSONArray("listColumns"));
        addStrings(type.getRequired(), json.getJSONArray("required"));
        JSONObject operationPlugins = json.getJSONObject("operationPlugins");
        if (operationPlugins != null) {
            operationPlugins.keySet().forEach(key -> addStrings(type.getOperationPlugins()
                    .computeIfAbsent(key, list -> new ArrayList<>()), operationPlugins.getJSONArray(key)));
        }
        JSONObject defaults = json.getJSONObject("defaults");
        if (defaults != null) {
            type.getDefaults().putAll(defaults);
        }
        return type;
    }

    private static JSONObject read(String entityId) {
        try (InputStream in = MetadataServiceHelper.class.getClassLoader().getResourceAsStream("metadata/" + entityId + ".json")) {
            return in == null ? null : JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("metadata of " + entityId + " cannot be read", e);
        }
    }

    private static void addFields(DynamicObjectType type, JSONObject fields, String entryKey) {
        type.addProperty(new DynamicProperty("id", "long", null, entryKey));
        if (fields == null) {
            return;
        }
        for (String name : fields.keySet()) {
            String[] kind = fields.getString(name).split(":");
            type.addProperty("employee".equals(kind[0]) ? new HRPersonProp(name, kind[1], entryKey)
                    : new DynamicProperty(name, kind[0], kind.length > 1 ? kind[1] : null, entryKey));
        }
    }

    private static void putStrings(Map<String, String> target, JSONObject source) {
        if (source != null) {
            source.forEach((key, value) -> target.put(key, String.valueOf(value)));
        }
    }

    private static void addStrings(List<String> target, JSONArray source) {
        if (source != null) {
            source.forEach(value -> target.add(String.valueOf(value)));
        }
    }
}
