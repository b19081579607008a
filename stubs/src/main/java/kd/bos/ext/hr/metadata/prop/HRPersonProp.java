/*
 * Stand-in for the host platform's HRPersonProp: the property of an HR person field (kind "employee" in
 * metadata), whose base entity is the entity it looks its records up in.
 */
package kd.bos.ext.hr.metadata.prop;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class HRPersonProp extends DynamicProperty implements IQueryProp {
    private static final long serialVersionUID = 1L;

    public HRPersonProp(String name, String refEntity, String entryKey) {
        super(name, "employee", refEntity, entryKey);
    }

    @Override
    public String getBaseEntityId() {
        return getRefEntity();
    }
}
