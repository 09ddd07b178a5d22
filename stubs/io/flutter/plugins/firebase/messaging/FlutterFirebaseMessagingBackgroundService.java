// Stand-in for the firebase_messaging plugin's background service: its executor hands each message
// intent to the Dart side's background handler and releases the waiting latch when it is done.
package io.flutter.plugins.firebase.messaging;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

public class FlutterFirebaseMessagingBackgroundService {
    public static final BackgroundExecutor flutterBackgroundExecutor = new BackgroundExecutor();

    /** Runs the background handlers the Dart side registered. */
    public static final class BackgroundExecutor {
        public final List<Consumer<Intent>> handlers = new CopyOnWriteArrayList<>();

        public void executeDartCallbackInBackgroundIsolate(Intent intent, CountDownLatch latch) {
            try {
                for (Consumer<Intent> handler : handlers) {
                    handler.accept(intent);
                }
            } finally {
                if (latch != null) {
                    latch.countDown();
                }
            }
        }
    }
}
