package unnamed;

/**
 * Answers connect (kind 2), reconnect (1) or disconnect (0) once the tunnel work is done: the
 * status map on success, else the error.
 */
public final class ResponseCallback implements ErrorSink {
    public final Result result;
    public final VpnBridgeHandler handler;
    public final int kind;

    public ResponseCallback(Result result, VpnBridgeHandler handler, int kind) {
        this.result = result;
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public final void report(EnrollException failure) {
        if (failure != null) {
            VpnBridgeHandler.respondWithError(result, failure);
            return;
        }
        result.success(handler.vpnController.buildStatusMap());
    }
}
