/*
 * Stand-in for the host platform's EmployeeEdit: the control of an HR person field, a lookup like
 * BasedataEdit.
 */
package kd.bos.ext.hr.metadata.edit;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.form.IFormView;
import kd.bos.form.field.BasedataEdit;

public class EmployeeEdit extends BasedataEdit {
    public EmployeeEdit(String key, IFormView view, DynamicProperty field) {
        super(key, view, field);
    }
}
