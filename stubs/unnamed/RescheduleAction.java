// Stand-in for datatransport's offline action: the upload is scheduled again as the next attempt.
package unnamed;

public final class RescheduleAction implements Runnable {
    public final EventUploader uploader;
    public final TransportTarget target;
    public final int attempt;

    public RescheduleAction(EventUploader uploader, TransportTarget target, int attempt) {
        this.uploader = uploader;
        this.target = target;
        this.attempt = attempt;
    }

    @Override
    public void run() {
        ((UploadScheduler) uploader.scheduler).schedule(target, attempt + 1, false);
    }
}
