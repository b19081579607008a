/*
 * Stand-in for the host platform's IDataModel: the data entity a form edits.
 */
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;

public interface IDataModel {
    Object getValue(String key);

    void setValue(String key, Object value);

    void setValue(String key, Object value, int rowIndex);

    DynamicObjectCollection getEntryEntity(String entryKey);

    DynamicObject getDataEntity();

    MainEntityType getDataEntityType();

    void setDataChanged(boolean changed);

    boolean getDataChanged();
}
