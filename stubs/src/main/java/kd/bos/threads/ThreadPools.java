/*
 * Stand-in for the host platform's ThreadPools: runs a one-off job on a new thread of that name.
 */
package kd.bos.threads;

public class ThreadPools {
    public static void executeOnce(String name, Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
    }
}
