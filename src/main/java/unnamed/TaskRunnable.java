/*
 * Runs one of twenty numbered jobs chosen by kind, or for any other kind hands second to a
 * ValueCallback. Each job casts first and second to the types it needs, so a wrong pairing fails
 * with ClassCastException. Tunnel jobs that do background work, such as enrolling or reconnecting,
 * build a follow-up TaskRunnable and post it to the manager's main handler, where kinds 14 and 15
 * deliver the outcome. Kinds 11 and 16 push log entries and snapshots to event sinks. Other kinds
 * complete deferred values or resume continuation callbacks.
 */
package unnamed;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.StrictMode;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.wireguard.android.backend.Tunnel;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;

import kotlin.Unit;

/**
 * Runnable for small tasks posted from elsewhere; {@link #kind} selects the body, which works on
 * the two captured values.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;

    public final Object first;
    public final Object second;

    /**
     * The kind must match the pair of objects that the chosen case in run expects.
     */
    public TaskRunnable(final int kind, final Object first, final Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                Promise promise = (Promise) first;
                Listener listener = (Listener) second;
                // State is first read outside the lock. Inside it the supplier is detached and the
                // listener becomes the new state, so a later call sees a state other than UNSET
                // and fails.
                if (promise.state == Promise.UNSET) {
                    Supplier supplierToOwn;
                    synchronized (promise) {
                        supplierToOwn = promise.supplier;
                        promise.supplier = null;
                        promise.state = listener;
                    }
                    // Throws NullPointerException if the promise held no supplier.
                    Objects.requireNonNull(supplierToOwn);
                } else {
                    Supplier.fail("provide() can be called only once.");
                }
                return;
            }
            case 1: {
                ListenerRegistry registry = (ListenerRegistry) first;
                Listener listener = (Listener) second;
                synchronized (registry) {
                    // Both branches run under the registry lock. Before resolution the listener is
                    // queued in pending, and afterwards listener.get() is added straight to
                    // resolved.
                    if (registry.resolved == null) {
                        registry.pending.add(listener);
                    } else {
                        registry.resolved.add(listener.get());
                    }
                }
                return;
            }
            case 2: {
                ThreadConfig config = (ThreadConfig) first;
                Runnable task = (Runnable) second;
                // Priority and the StrictMode policy apply to the current thread, so they must be
                // set before task.run(). A null policy leaves the thread's existing policy in
                // place.
                android.os.Process.setThreadPriority(config.priority);
                StrictMode.ThreadPolicy policy = config.policy;
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy);
                }
                task.run();
                return;
            }
            case 3: {
                Callable callable = (Callable) first;
                Deferred deferred = (Deferred) second;

                try {
                  Object call = callable.call();
                  final DeferredState state = deferred.state;
                  // A null result becomes the NULL_VALUE sentinel because null in the state means
                  // not yet completed. The compareAndSet succeeds only from null, so an already
                  // set state keeps its value and complete is skipped.
                  Object completionResult = call != null ? call : DeferredOps.NULL_VALUE;

                  if (DeferredOps.UPDATER.compareAndSet(state, null, completionResult)) {
                    DeferredOps.complete(state);
                  }
                } catch (Exception e) {
                  // Any Exception from call() fails the deferred instead of escaping run.
                  deferred.fail(e);
                }
                return;
            }
            case 4: {
                IntentHandler handler = (IntentHandler) first;
                Intent intent = (Intent) second;
                handler.handle(intent);
                return;
            }
            case 5: {
                String name = (String) first;
                ContinuationCallback callback = (ContinuationCallback) second;
                try {
                    // Disposes the named instance and resumes with Unit. Exceptions other than
                    // IllegalStateException reach the callback through resumeWithException.
                    NamedInstances.get(name).dispose();
                    callback.resume(Unit.INSTANCE);
                    return;
                } catch (final IllegalStateException e) {
                    // nothing registered under this name counts as done
                    callback.resume(Unit.INSTANCE);
                    return;
                } catch (final Exception e2) {
                    callback.resumeWithException(e2);
                    return;
                }
            }
            case 6: {
                Intent intent = (Intent) first;
                CountDownLatch latch = (CountDownLatch) second;
                FlutterFirebaseMessagingBackgroundService.flutterBackgroundExecutor
                    .executeDartCallbackInBackgroundIsolate(intent, latch);
                return;
            }
            case 7: {
                ValueSource source = (ValueSource) first;
                ContinuationCallback callback = (ContinuationCallback) second;
                try {
                    // An exception from source.get() is delivered through resumeWithException
                    // rather than thrown from run.
                    callback.resume(source.get());
                    return;
                } catch (final Exception e) {
                    callback.resumeWithException(e);
                    return;
                }
            }
            case 8: {
                JobService jobService = (JobInfoSchedulerService) first;
                JobParameters params = (JobParameters) second;
                // Passing false tells the JobService not to reschedule this job.
                jobService.jobFinished(params, false);
                return;
            }
            case 9: {
                TypefaceCallback errorReporter = (TypefaceCallback) first;
                Typeface typeface = (Typeface) second;
                errorReporter.apply(typeface);
                return;
            }
            case 10: {
                TunnelManager manager = (TunnelManager) first;
                ErrorSink endpoint = (ErrorSink) second;
                final Profile profile = manager.profile;
                // A reconnect is tried only with a loaded profile and a state other than DOWN. For
                // example, with no profile failure stays null and the endpoint receives null.
                final String resumeId = profile != null ? profile.id : null;
                EnrollException failure = null;
                if (resumeId != null && manager.state != TunnelState.DOWN) {
                  try {
                    // connect() does not declare EnrollException; this lets it be caught
                    if (false) {
                      throw (EnrollException) null;
                    }
                    manager.connect(resumeId, true);
                  } catch (final EnrollException error) {
                    failure = error;
                  }
                }

                // The outcome is reported on the main handler through kind 15. Null means success
                // or no attempt.
                manager.mainHandler.post(new TaskRunnable(15, endpoint, failure));

                return;
            }
            case 11: {
                TunnelManager manager = (TunnelManager) first;
                LogEntry entry = (LogEntry) second;
                // Iterating a CopyOnWriteArraySet works on a snapshot of the listeners, and
                // handlers without a sink are skipped.
                for (VpnBridgeHandler handler : (CopyOnWriteArraySet<VpnBridgeHandler>) manager.stateListeners) {
                  EventChannel.EventSink sink = handler.eventSink;
                  if (sink != null) {
                    sink.success(MapUtil.mapOf(new KeyValuePair("type", "log"),
                        new KeyValuePair("data", entry.toMap())));
                  }
                }
                return;
            }
            case 12: {
                TunnelManager manager = (TunnelManager) first;
                String resumeId = (String) second;
                // A posted reconnect runs only while this id is still the target and the tunnel is
                // not UP. It is dropped once the target changed, was cleared to null by kind 19,
                // or the tunnel came up.
                if (Objects.equals(manager.reconnectTarget, resumeId) && manager.state != TunnelState.UP) {
                  manager.reconnect(resumeId, true);
                }
                return;
            }
            case 13: {
                ErrorSink endpoint = (ErrorSink) first;
                EnrollException failure = (EnrollException) second;
                // Kinds 13 and 15 do the same thing: they hand the failure, possibly null, to the
                // endpoint.
                endpoint.report(failure);
                return;
            }
            case 14: {
                ResultReceiver receiver = (ResultReceiver) first;
                KeyValuePair result = (KeyValuePair) second;
                // Delivers the pair built by kind 17: the key holds the enrolled profile and the
                // value the error, with one of them null.
                receiver.send(result.key, result.value);
                return;
            }
            case 15: {
                ErrorSink endpoint = (ErrorSink) first;
                EnrollException failure = (EnrollException) second;
                endpoint.report(failure);
                return;
            }
            case 16: {
                TunnelManager manager = (TunnelManager) first;
                Map snapshot = (Map) second;
                for (VpnBridgeHandler handler : (CopyOnWriteArraySet<VpnBridgeHandler>) manager.stateListeners) {
                  EventChannel.EventSink sink = handler.eventSink;
                  if (sink != null) {
                    sink.success(MapUtil.mapOf(new KeyValuePair("type", "snapshot"),
                        new KeyValuePair("data", snapshot)));
                  }
                }
                return;
            }
            case 17: {
                TunnelManager manager = (TunnelManager) first;
                ResultReceiver reply = (ResultReceiver) second;
                KeyValuePair outcome;

                try {
                  // enrollDevice() does not declare EnrollException; this lets it be caught
                  if (false) {
                    throw (EnrollException) null;
                  }
                  final Profile enrolled = manager.enrollDevice();

                  outcome = (new KeyValuePair(enrolled, null));
                } catch (final EnrollException error) {
                  outcome = (new KeyValuePair(null, error));
                }

                // The result pair is sent back on the main handler through kind 14.
                manager.mainHandler.post(new TaskRunnable(14, reply, outcome));
                return;
            }
            case 18: {
                ((ErrorCallback) first).onError((EnrollException) second);
                return;
            }
            case 19: {
                TunnelManager manager = (TunnelManager) first;
                Tunnel.State observed = (Tunnel.State) second;
                // Only a DOWN report while the manager believes it is UP is examined. If querying
                // the backend throws, backendState is null and the revoke handling is skipped.
                if (observed == Tunnel.State.DOWN && manager.state == TunnelState.UP) {
                  // Only treat the change as a revoke when the backend also reports the tunnel down.
                  Object backendState;
                  try {
                    backendState = manager.getBackend().getState(manager.tunnelHandle);
                  } catch (final Throwable error) {
                    backendState = null;
                  }
                  if (backendState == Tunnel.State.DOWN) {
                    BackendState retryState = manager.retryState;
                    // Recovery is blocked, attempts are reset, the target is cleared and pending
                    // reconnects are cancelled before teardown, so no queued kind 12 request
                    // reconnects after a revoke.
                    retryState.state = RecoveryState.BLOCKED;
                    retryState.attempts = 0;
                    manager.reconnectTarget = null;
                    manager.cancelReconnect();
                    manager.teardownTunnelState();
                    manager.lastError = new EnrollException(
                      "VPN_REVOKED",
                      "Android stopped the VPN (disconnected in system settings or "
                          + "replaced by another VPN app)",
                      null, null, 12);
                    final Throwable lastError = manager.lastError;
                    final String revokeMessage = lastError.getMessage();
                    // Logs the error's message, falling back to a fixed text when the message is
                    // null.
                    manager.log("warn", revokeMessage != null ? revokeMessage : "VPN revoked");
                    // Status is published last, after teardown and lastError are both set.
                    manager.publishStatus();
                  }
                }

                return;
            }
            default:
                ((ValueCallback) first).accept(second);
                return;
        }
    }
}
