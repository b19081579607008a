/*
 * Stand-in for the host platform's IListColumn.
 */
package kd.bos.list;

public interface IListColumn {
    String getListFieldKey();

    boolean isFixed();

    void setFixed(boolean fixed);

    boolean isHyperlink();

    void setHyperlink(boolean hyperlink);
}
