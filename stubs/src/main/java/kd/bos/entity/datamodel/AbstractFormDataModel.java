/*
 * Stand-in for the host platform's AbstractFormDataModel: the model of a form. setValue turns a
 * pk (or pks) into the referenced record(s) by the field's kind and fires propertyChanged only when
 * the value really changed, and not between beginInit and endInit.
 */
package kd.bos.entity.datamodel;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.orm.InMemoryStore;

public abstract class AbstractFormDataModel implements IDataModel {
    private final DynamicObject dataEntity;
    private final Consumer<PropertyChangedArgs> changeListener;
    private int initDepth;
    private boolean dataChanged;

    protected AbstractFormDataModel(DynamicObject dataEntity, Consumer<PropertyChangedArgs> changeListener) {
        this.dataEntity = dataEntity;
        this.changeListener = changeListener;
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public MainEntityType getDataEntityType() {
        return (MainEntityType) dataEntity.getDataEntityType();
    }

    @Override
    public Object getValue(String key) {
        DynamicProperty field = field(key);
        // An entry field is always read from row 0 in this stub, whereas the host's model reads it
        // from the entry's current row.
        return field.getEntryKey() == null ? dataEntity.get(key) : getEntryEntity(field.getEntryKey()).get(0).get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        // An entry field is always written at row 0 here, whereas the host's model writes it at
        // the entry's current row.
        setValue(key, value, 0);
    }

    @Override
    public void setValue(String key, Object value, int rowIndex) {
        DynamicProperty field = field(key);
        DynamicObject target = field.getEntryKey() == null ? dataEntity : getEntryEntity(field.getEntryKey()).get(rowIndex);
        Object oldValue = target.get(key);
        Object newValue = convert(field, value);
        if (Objects.equals(comparable(oldValue), comparable(newValue))) {
            return;
        }
        target.set(key, newValue);
        dataChanged = true;
        if (initDepth == 0) {
            changeListener.accept(new PropertyChangedArgs(field, new ChangeData[]{new ChangeData(oldValue, newValue)}));
        }
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return dataEntity.getDynamicObjectCollection(entryKey);
    }

    public void beginInit() {
        initDepth++;
    }

    public void endInit() {
        initDepth--;
    }

    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
    }

    public void batchCreateNewEntryRow(String entryKey, TableValueSetter valueSetter) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        for (Object[] values : valueSetter.getRows()) {
            DynamicObject row = rows.addNew();
            for (int index = 0; index < valueSetter.getFields().size(); index++) {
                String key = valueSetter.getFields().get(index);
                row.set(key, convert(field(key), values[index]));
            }
        }
    }

    @Override
    public void setDataChanged(boolean changed) {
        this.dataChanged = changed;
    }

    @Override
    public boolean getDataChanged() {
        return dataChanged;
    }

    private DynamicProperty field(String key) {
        DynamicProperty field = getDataEntityType().findField(key);
        if (field == null) {
            throw new IllegalArgumentException("no field " + key + " in " + getDataEntityType().getName());
        }
        return field;
    }

    private static Object convert(DynamicProperty field, Object value) {
        switch (field.getKind()) {
            case "basedata":
            case "employee":
                if (value instanceof DynamicObject) {
                    return value;
                }
                return isNoPk(value) ? null : InMemoryStore.load(field.getRefEntity(), value);
            case "mulbasedata":
                if (value instanceof DynamicObjectCollection) {
                    return value;
                }
                DynamicObjectCollection selection = new DynamicObjectCollection(InMemoryStore.multiSelectType(field));
                for (Object pk : value == null ? Collections.emptyList() : value instanceof Collection
                        ? (Collection<?>) value : Arrays.asList((Object[]) value)) {
                    selection.addNew().set("fbasedataid", pk instanceof DynamicObject ? pk : InMemoryStore.load(field.getRefEntity(), pk));
                }
                return selection;
            case "boolean":
                return value == null || value instanceof Boolean ? value : "1".equals(value.toString()) || "true".equals(value.toString());
            case "long":
                return value == null || value instanceof Long ? value : Long.valueOf(value.toString());
            case "date":
                return value;
            default:
                return value == null ? null : value.toString();
        }
    }

    private static boolean isNoPk(Object value) {
        return value == null || "".equals(value.toString()) || "0".equals(value.toString());
    }

    private static Object comparable(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        if (value instanceof DynamicObjectCollection) {
            return ((DynamicObjectCollection) value).stream().map(row -> row.getString("fbasedataid")).collect(Collectors.toList());
        }
        return value;
    }
}
