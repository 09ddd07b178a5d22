// Stand-in for Play services' Task as TokenRefresher makes it: an already completed result.
package unnamed;

public final class PendingResult {
    public final Object result;

    private PendingResult(Object result) {
        this.result = result;
    }

    public static PendingResult completed(Object result) {
        return new PendingResult(result);
    }
}
