/*
 * Stand-in for the host platform's HyperLinkClickArgs: the link click a list plug-in hears.
 */
package kd.bos.form.events;

public class HyperLinkClickArgs {
    private final HyperLinkClickEvent hyperLinkClickEvent;

    public HyperLinkClickArgs(HyperLinkClickEvent hyperLinkClickEvent) {
        this.hyperLinkClickEvent = hyperLinkClickEvent;
    }

    public HyperLinkClickEvent getHyperLinkClickEvent() {
        return hyperLinkClickEvent;
    }

    /** The stand-in has no default link handling to stop, so this is not kept. */
    public void setCancel(boolean cancel) {
    }
}
