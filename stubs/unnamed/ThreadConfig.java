// Stand-in for the settings a library thread factory (Firebase executors) applies to each thread it
// starts: its priority and StrictMode policy (TaskRunnable kind 2).
package unnamed;

import android.os.StrictMode;

public final class ThreadConfig {
    public final int priority;
    public final StrictMode.ThreadPolicy policy;

    public ThreadConfig(int priority, StrictMode.ThreadPolicy policy) {
        this.priority = priority;
        this.policy = policy;
    }
}
