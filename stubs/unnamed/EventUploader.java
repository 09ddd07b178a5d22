// Stand-in for datatransport's uploader: an upload hands the stored events to the transport's backend and drops them from the store, under the store's guard.
package unnamed;

import java.util.ArrayList;

public class EventUploader {
    public final Object context;
    public final Object guard;
    public final Object eventStore;
    public final Object scheduler;

    public EventUploader(Object context, GuardedStore store, UploadScheduler scheduler) {
        this.context = context;
        this.guard = store;
        this.eventStore = store;
        this.scheduler = scheduler;
    }

    public void uploadNow(TransportTarget target, int attempt) {
        GuardedStore store = (GuardedStore) eventStore;
        store.runGuarded(() -> {
            target.send(new ArrayList<>(store.events.keySet()));
            store.events.clear();
        });
    }
}
