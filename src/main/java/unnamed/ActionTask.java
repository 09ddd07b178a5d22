package unnamed;

import android.util.Log;

/**
 * The bridge's work on a worker thread, answered on the main thread. Kinds 4 connect, 5
 * disconnect and 6 stop for an account run on the tunnel manager's executor (first the manager,
 * second the profile id, reason or account code, third the {@link ErrorSink}); kind 7 runs a
 * {@link Function0} on the bridge's thread (first the task, second the bridge, third the
 * {@link Result}).
 */
public final class ActionTask implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public ActionTask(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 7) {
            VpnBridgeHandler handler = (VpnBridgeHandler) second;
            Object value = null;
            EnrollException failure = null;
            try {
                value = ((Function0) first).invoke();
            } catch (Exception e) {
                if (!(e instanceof EnrollException)) {
                    // As in onMethodCall, only the exception's class name is logged.
                    Log.w("MyPrivateVpnBridge", "Task failed: " + e.getClass().getSimpleName());
                }
                failure = ErrorMapper.toTunnelException(e);
            }
            handler.mainHandler.post(new TaskRunnable(14, new ResultReceiver((Result) third, handler),
                    new KeyValuePair(value, failure)));
            return;
        }
        TunnelManager manager = (TunnelManager) first;
        String argument = (String) second;
        BackendState retry = manager.retryState;
        EnrollException failure = null;
        try {
            if (kind == 4) {
                // A user connect starts a fresh recovery cycle for this profile, as the always-on
                // start does.
                manager.reconnectTarget = argument;
                retry.state = RecoveryState.IDLE;
                retry.attempts = 0;
                manager.manualConnect = true;
                manager.connect(argument, false);
            } else {
                // Disconnect and the account stop both end automatic reconnection first; the
                // account stop blocks it until the next connect.
                manager.reconnectTarget = null;
                manager.manualConnect = false;
                manager.cancelReconnect();
                retry.state = kind == 5 ? RecoveryState.IDLE : RecoveryState.BLOCKED;
                retry.attempts = 0;
                manager.disconnect(argument);
                if (kind == 6) {
                    manager.lastError = new EnrollException(argument, "The VPN was stopped for this account ("
                            + argument + ")", null, null, 12);
                    manager.log("warn", "Stopped for account status " + argument);
                    manager.publishStatus();
                }
            }
        } catch (Exception e) {
            failure = ErrorMapper.toTunnelException(e);
        }
        manager.mainHandler.post(new TaskRunnable(13, third, failure));
    }

    /** Throws a checked exception from a method that does not declare it. */
    @SuppressWarnings("unchecked")
    public static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
