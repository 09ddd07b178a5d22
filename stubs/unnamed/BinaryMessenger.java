// Stand-in for the Flutter engine's binary messenger: carries method calls, replies and stream
// events in-process between the Dart side and the handlers registered on its channels (no codec).
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BinaryMessenger {
    public final Map<String, MethodHandler> methodHandlers = new ConcurrentHashMap<>();
    public final Map<String, StreamHandler> streamHandlers = new ConcurrentHashMap<>();

    /**
     * The Dart side's invokeMethod: answers the reply the handler completes. A channel with no
     * handler answers not-implemented, as the engine does.
     */
    public Reply invokeMethod(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodHandler handler = methodHandlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        }
        return reply;
    }

    /** The Dart side's listen on an event channel. */
    public void listen(String channel, EventChannel.EventSink events) {
        streamHandlers.get(channel).onListen(events);
    }

    /** The Dart side's cancel of its subscription. */
    public void cancel(String channel) {
        streamHandlers.get(channel).onCancel();
    }

    /** A method call's answer as the Dart side's future receives it; it may be sent once. */
    public static final class Reply implements Result {
        public volatile boolean done;
        public Object value;
        /** Set for an error answer; null for success and not-implemented. */
        public String errorCode;
        public String errorMessage;
        public Object errorDetails;
        public boolean notImplemented;

        @Override
        public synchronized void success(Object result) {
            check();
            value = result;
            done = true;
        }

        @Override
        public synchronized void error(String code, String message, Object details) {
            check();
            errorCode = code;
            errorMessage = message;
            errorDetails = details;
            done = true;
        }

        @Override
        public synchronized void notImplemented() {
            check();
            notImplemented = true;
            done = true;
        }

        private void check() {
            if (done) {
                throw new IllegalStateException("Reply already submitted");
            }
        }
    }
}
