/*
 * Stand-in for the host platform's IQueryProp: an HR person field that looks its records up in a
 * query entity.
 */
package kd.bos.ext.hr.metadata.prop;

public interface IQueryProp {
    String getBaseEntityId();
}
