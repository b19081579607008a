/*
 * Stand-in for the host platform's RequestContext: the user and trace of the current request,
 * held per thread. A task's thread gets the context of the request that dispatched it.
 */
package kd.bos.context;

import java.io.Serializable;
import java.util.UUID;

public class RequestContext implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final ThreadLocal<RequestContext> CURRENT = new InheritableThreadLocal<>();
    /** The user a new request context belongs to. */
    public static final long DEFAULT_USER_ID = 1L;

    private final long currUserId = DEFAULT_USER_ID;
    private final String traceId = UUID.randomUUID().toString();

    public static RequestContext get() {
        RequestContext context = CURRENT.get();
        if (context == null) {
            context = new RequestContext();
            CURRENT.set(context);
        }
        return context;
    }

    /** Makes the context the current one of this thread. */
    public static void set(RequestContext context) {
        CURRENT.set(context);
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public String getTraceId() {
        return traceId;
    }
}
