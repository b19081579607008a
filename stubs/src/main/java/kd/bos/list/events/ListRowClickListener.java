/*
 * Stand-in for the host platform's ListRowClickListener.
 */
package kd.bos.list.events;

public interface ListRowClickListener {
    default void listRowClick(ListRowClickEvent evt) {
    }
}
