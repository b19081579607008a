/*
 * Stand-in for the host platform's DynamicProperty: a field of an entity type read from metadata,
 * with its kind (text, long, boolean, date, basedata, mulbasedata, employee) and, for a reference,
 * the entity it refers to.
 */
package kd.bos.dataentity.metadata.dynamicobject;

import java.io.Serializable;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicProperty implements IDataEntityProperty, Serializable {
    private static final long serialVersionUID = 1L;
    private final String name;
    private final String kind;
    private final String refEntity;
    private final String entryKey;

    public DynamicProperty(String name, String kind, String refEntity, String entryKey) {
        this.name = name;
        this.kind = kind;
        this.refEntity = refEntity;
        this.entryKey = entryKey;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getKind() {
        return kind;
    }

    /** The entity a basedata, mulbasedata or employee field refers to. */
    public String getRefEntity() {
        return refEntity;
    }

    /** The entry this field belongs to, or null for a header field. */
    public String getEntryKey() {
        return entryKey;
    }

    public boolean isReference() {
        return refEntity != null;
    }
}
