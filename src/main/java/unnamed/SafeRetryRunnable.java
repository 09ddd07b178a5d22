/*
 * Retries one upload attempt for a transport target. It first runs a store action under the guard,
 * then uploads at once if the device has a connected network, or otherwise reschedules under the
 * guard. If the guard throws LockException, the attempt is rescheduled with its count raised by
 * one, e.g. attempt 2 becomes 3. The callback runs in every case.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class SafeRetryRunnable implements Runnable {
    public final EventUploader uploader;
    public final TransportTarget target;
    public final int attempt;
    public final Runnable callback;

    public SafeRetryRunnable(EventUploader uploader, TransportTarget target, int attempt, Runnable callback) {
        this.uploader = uploader;
        this.target = target;
        this.attempt = attempt;
        this.callback = callback;
    }

    @Override
    public final void run() {
        TransportTarget target = this.target;
        int attempt = this.attempt;
        Runnable callback = this.callback;
        EventUploader uploader = this.uploader;

        GuardedStore guard = (GuardedStore) uploader.guard;
        try {
            GuardedStore eventStore = (GuardedStore) uploader.eventStore;
            guard.runGuarded(new StoreAction(eventStore, 1));

            NetworkInfo activeNetworkInfo = ((ConnectivityManager) ((Context) uploader.context)
                    .getSystemService("connectivity")).getActiveNetworkInfo();

            // A null NetworkInfo means there is no active network, and it is treated as offline.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                // Online -> upload now
                uploader.uploadNow(target, attempt);
                return;
            }
            // Offline -> reschedule inside the guard
            guard.runGuarded(new RescheduleAction(uploader, target, attempt));
        } catch (LockException e) {
            ((UploadScheduler) uploader.scheduler).schedule(target, attempt + 1, false);
        } finally {
            callback.run();
        }
    }
}
