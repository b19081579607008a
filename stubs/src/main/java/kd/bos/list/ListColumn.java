/*
 * Stand-in for the host platform's ListColumn: a column of a list, with a link unless turned off.
 */
package kd.bos.list;

public class ListColumn implements IListColumn {
    private final String listFieldKey;
    private boolean fixed;
    private boolean hyperlink = true;

    public ListColumn(String listFieldKey) {
        this.listFieldKey = listFieldKey;
    }

    @Override
    public String getListFieldKey() {
        return listFieldKey;
    }

    @Override
    public boolean isFixed() {
        return fixed;
    }

    @Override
    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    @Override
    public boolean isHyperlink() {
        return hyperlink;
    }

    @Override
    public void setHyperlink(boolean hyperlink) {
        this.hyperlink = hyperlink;
    }
}
