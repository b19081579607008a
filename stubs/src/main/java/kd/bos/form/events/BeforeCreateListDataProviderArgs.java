/*
 * Stand-in for the host platform's BeforeCreateListDataProviderArgs: a list is about to read its
 * rows.
 */
package kd.bos.form.events;

import java.util.EventObject;

public class BeforeCreateListDataProviderArgs extends EventObject {
    private static final long serialVersionUID = 1L;

    public BeforeCreateListDataProviderArgs(Object source) {
        super(source);
    }
}
