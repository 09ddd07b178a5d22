/*
 * Single-method contract: schedule a Deferred and get back its ScheduledFuture.
 */
package unnamed;

import java.util.concurrent.ScheduledFuture;

public interface Scheduler {
    ScheduledFuture schedule(Deferred deferred);
}
