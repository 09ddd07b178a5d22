package unnamed;

/**
 * Answers a method call on the main thread with a value or an error; exactly one is set. A
 * profile (enroll) is answered as its map.
 */
public final class ResultReceiver {
    public final Result result;
    public final VpnBridgeHandler handler;

    public ResultReceiver(Result result, VpnBridgeHandler handler) {
        this.result = result;
        this.handler = handler;
    }

    public final void send(Object value, Object error) {
        if (error != null) {
            VpnBridgeHandler.respondWithError(result, (EnrollException) error);
            return;
        }
        result.success(value instanceof Profile ? ((Profile) value).toMap() : value);
    }
}
