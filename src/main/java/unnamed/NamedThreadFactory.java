package unnamed;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the daemon worker threads: kind 0 the tunnel manager's, kind 1 the method channel's.
 */
public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, kind == 0 ? "vpn-tunnel" : "vpn-bridge");
        thread.setDaemon(true);
        return thread;
    }
}
