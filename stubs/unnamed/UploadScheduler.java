// Stand-in for datatransport's work scheduler: runs the upload for a transport later, as the given attempt.
package unnamed;

public interface UploadScheduler {
    void schedule(TransportTarget target, int attempt, boolean force);
}
