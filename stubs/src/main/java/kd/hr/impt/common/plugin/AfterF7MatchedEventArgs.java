/*
 * Stand-in for the host platform's AfterF7MatchedEventArgs: the records a reference value of an
 * imported row matched; a plug-in may change that list.
 */
package kd.hr.impt.common.plugin;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class AfterF7MatchedEventArgs {
    private final JSONObject data;
    private final List<DynamicObject> baseDataDys;
    private final String entityId;
    private final String fieldId;
    private final IDataEntityProperty prop;

    public AfterF7MatchedEventArgs(JSONObject data, List<DynamicObject> baseDataDys, String entityId, String fieldId,
            IDataEntityProperty prop) {
        this.data = data;
        this.baseDataDys = baseDataDys;
        this.entityId = entityId;
        this.fieldId = fieldId;
        this.prop = prop;
    }

    public JSONObject getData() {
        return data;
    }

    public List<DynamicObject> getBaseDataDys() {
        return baseDataDys;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getFieldId() {
        return fieldId;
    }

    public IDataEntityProperty getProp() {
        return prop;
    }
}
