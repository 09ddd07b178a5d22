/*
 * Builds single helpers from the bundled libraries directly and calls each the way its library
 * would, checking one behaviour per test. Most checks feed a value in and compare what comes back,
 * or record calls in a list and compare that list. Tests share only the Robolectric application
 * and one IOException, so a failure can be checked by identity when it comes back out. Robolectric
 * shadows stand in for system services such as notifications, connectivity, broadcasts and jobs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.graphics.Insets;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import androidx.window.extensions.layout.WindowLayoutComponent;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;
import io.flutter.plugins.sharedpreferences.SharedPreferencesApiRegistrar;
import io.flutter.plugins.sharedpreferences.SharedPreferencesAsyncApiRegistrar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

import kotlin.Result;
import kotlin.Unit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One test per library piece, called as its library calls it. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One fixed exception instance, so tests can use assertSame to check the same failure is
     * passed through.
     */
    private final IOException boom = new IOException("boom");

    /**
     * A holder for a UUID field, so a bad value is reported at path $.id.
     */
    static final class Device {
        UUID id;
    }

    @Test
    public void jsonAdaptersReadAndWrite() throws Exception {
        // Registers adapters for UUID, URL and String plus a factory for Date.
        com.google.gson.Gson gson = new GsonBuilder().registerTypeAdapter(UUID.class, new UuidTypeAdapter())
                .registerTypeAdapter(URL.class, new UrlTypeAdapter()).registerTypeAdapter(String.class, new StringTypeAdapter())
                .registerTypeAdapterFactory(new DateTypeAdapterFactory()).create();
        UUID id = UUID.randomUUID();
        assertEquals(id, gson.fromJson(gson.toJson(id), UUID.class));
        JsonSyntaxException bad = assertThrows(JsonSyntaxException.class,
                () -> gson.fromJson("{\"id\":\"x\"}", Device.class));
        // The error names the bad text and its JSON path.
        assertEquals("Failed parsing 'x' as UUID; at path $.id", bad.getMessage());
        URL url = new URL("https://example.com/a?b=1");
        assertEquals(url, gson.fromJson(gson.toJson(url), URL.class));
        // The JSON string "null" reads as a null URL.
        assertNull(gson.fromJson("\"null\"", URL.class));
        // A JSON boolean read as a String gives its text.
        assertEquals("true", gson.fromJson("true", String.class));
        Date date = new Date(1700000000000L);
        assertEquals(date, gson.fromJson(gson.toJson(date), Date.class));
        // The factory declines java.sql.Date by returning null, leaving that type to other
        // adapters.
        assertNull(new DateTypeAdapterFactory().create(null, TypeToken.get(java.sql.Date.class)));
    }

    @Test
    public void lazyValueIsComputedOnce() {
        int[] calls = {0};
        // The supplier counts its calls. toString reports "not initialized" before the first
        // getValue, and two reads both give 1, so the supplier ran once.
        LazyValue lazy = new LazyValue(() -> ++calls[0]);
        assertEquals("Lazy value not initialized yet.", lazy.toString());
        assertEquals(1, lazy.getValue());
        assertEquals(1, lazy.getValue());
    }

    @Test
    public void classReferenceNamesAndEquality() {
        class Local {
        }
        // A local class has a simple name, while an anonymous class gives null.
        assertEquals("Local", new ClassReference(Local.class).getSimpleName());
        assertNull(new ClassReference(new Object() { }.getClass()).getSimpleName());
        // Primitive arrays get specific names such as IntArray, and object arrays are just Array.
        assertEquals("IntArray", new ClassReference(int[].class).getSimpleName());
        assertEquals("Array", new ClassReference(String[].class).getSimpleName());
        // int and Integer compare equal, while long and Integer do not.
        assertEquals(new ClassReference(int.class), new ClassReference(Integer.class));
        assertNotEquals(new ClassReference(long.class), new ClassReference(Integer.class));
        // Function2 maps to 2, its number of parameters.
        assertEquals(2, ClassReference.FUNCTION_CLASSES.get(Function2.class));
    }

    @Test
    public void combinedContextLookupRemovalEquality() {
        // Two distinct keys; each element is a lambda returning its own key.
        CoroutineContext.Key keyA = new CoroutineContext.Key() { };
        CoroutineContext.Key keyB = new CoroutineContext.Key() { };
        CoroutineContext.Element a = () -> keyA;
        CoroutineContext.Element b = () -> keyB;
        CoroutineContext ab = a.plus(b);
        assertSame(a, ab.get(keyA));
        assertSame(b, ab.get(keyB));
        // Removing b from a two-element context leaves a itself.
        assertSame(a, ab.minusKey(keyB));
        // Equality and hash do not depend on the order elements were added in.
        assertEquals(ab, b.plus(a));
        assertEquals(ab.hashCode(), b.plus(a).hashCode());
        CoroutineContext.Element a2 = () -> keyA;
        // Adding an element under an existing key replaces the old one, so the result differs from
        // ab.
        assertSame(a2, ab.plus(a2).get(keyA));
        assertNotEquals(ab, ab.plus(a2));
    }

    @Test
    public void objectStreamRefusesUnlistedClasses() throws Exception {
        // An ArrayList of strings reads back, but a HashMap is refused with
        // ClassNotFoundException.
        assertEquals(List.of("a", "b"), readBack(new ArrayList<>(List.of("a", "b"))));
        assertThrows(ClassNotFoundException.class, () -> readBack(new HashMap<>()));
    }

    private static Object readBack(Serializable value) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        }
        // Writes with a plain object stream and reads back through the filtering stream.
        return new WhitelistObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    @Test
    public void threadNames() {
        FlutterThreadFactory factory = new FlutterThreadFactory();
        // Names count up from 0 for each new thread of this factory.
        assertEquals("flutter-worker-0", factory.newThread(() -> { }).getName());
        assertEquals("flutter-worker-1", factory.newThread(() -> { }).getName());
    }

    static final MessageSchemaInfo INFO = new MessageSchemaInfo() { };

    public static class TestMessage extends LiteMessage {
        static {
            // Registering the default instance is what lets the factory find TestMessage;
            // UnregisteredMessage never does this.
            registerDefaultInstance(TestMessage.class, new TestMessage());
        }

        @Override
        public Object dynamicMethod(int method) {
            // Only method 3 returns INFO, and the factory returns that for the class.
            return method == 3 ? INFO : null;
        }
    }

    public abstract static class UnregisteredMessage extends LiteMessage {
    }

    @Test
    public void messageInfoFactory() {
        MessageInfoFactory factory = MessageInfoFactory.DEFAULT_INSTANCE;
        assertSame(INFO, factory.messageInfoFor(TestMessage.class));
        assertTrue(factory.isSupported(TestMessage.class));
        assertFalse(factory.isSupported(String.class));
        // A class that is not a message gets IllegalArgumentException; an unregistered message
        // class gets a RuntimeException naming it.
        assertThrows(IllegalArgumentException.class, () -> factory.messageInfoFor(String.class));
        RuntimeException failed = assertThrows(RuntimeException.class, () -> factory.messageInfoFor(UnregisteredMessage.class));
        assertEquals("Unable to get message info for " + UnregisteredMessage.class.getName(), failed.getMessage());
        // A factory built with 1 reports even the registered TestMessage as unsupported.
        assertFalse(new MessageInfoFactory(1).isSupported(TestMessage.class));
    }

    private static CertificateBinder certificate(byte[] bytes) {
        // Supplies the same bytes it was built with.
        return new CertificateBinder(bytes) {
            @Override
            public byte[] getCertificateBytes() {
                return bytes;
            }
        };
    }

    @Test
    public void certificateBinderComparesBytesAndAnswersTransactions() throws Exception {
        // 25 bytes are required, and 24 throws. Equality compares contents, so a clone is equal,
        // and an all-zero array differs only in byte 0.
        byte[] bytes = new byte[25];
        bytes[0] = 1;
        CertificateBinder certificate = certificate(bytes);
        assertEquals(certificate, certificate(bytes.clone()));
        assertNotEquals(certificate, certificate(new byte[25]));
        assertThrows(IllegalArgumentException.class, () -> certificate(new byte[24]));
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The interface token must come first; transaction 2 answers with no exception followed by
        // the hash of the bytes.
        data.writeInterfaceToken("com.google.android.gms.common.internal.ICertData");
        assertTrue(certificate.transact(2, data, reply, 0));
        // Rewinds the reply so reading starts at the beginning.
        reply.setDataPosition(0);
        reply.readException();
        assertEquals(Arrays.hashCode(bytes), reply.readInt());
    }

    @Test
    public void serviceBrokerProxySendsRequestAndRethrowsRemoteFailure() {
        List<Object> seen = new ArrayList<>();
        // The fake remote checks the token and records code, callback binder, two ints and the
        // package. It answers the first call normally and later calls with a SecurityException.
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.google.android.gms.common.internal.IGmsServiceBroker");
                seen.addAll(List.of(code, data.readStrongBinder(), data.readInt(), data.readInt(), data.readString()));
                // Each call adds 5 entries, so the size passes 5 only on the second call.
                if (seen.size() > 5) {
                    reply.writeException(new SecurityException("denied"));
                } else {
                    reply.writeNoException();
                }
                return true;
            }
        };
        BrokerCallbacks callbacks = new BrokerCallbacks();
        GmsServiceBrokerProxy proxy = new GmsServiceBrokerProxy(remote);
        proxy.getService(callbacks, new ServiceRequest(7, "com.example"));
        // Code 46, then the callbacks, then 1, the request's 7 and its package.
        assertEquals(List.of(46, callbacks, 1, 7, "com.example"), seen);
        // The exception written into the reply is rethrown by the proxy.
        assertThrows(SecurityException.class, () -> proxy.getService(callbacks, new ServiceRequest(7, "com.example")));
    }

    @Test
    public void availabilityHandlerNotifiesWhenPlayServicesMissing() {
        AvailabilityHandler handler = new AvailabilityHandler(new ApiAvailability(), app);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Message 2 posts nothing; message 1 posts a notification that has a content intent.
        handler.handleMessage(Message.obtain(handler, 2));
        assertEquals(0, shadowOf(notifications).size());
        handler.handleMessage(Message.obtain(handler, 1));
        assertNotNull(shadowOf(notifications).getAllNotifications().get(0).contentIntent);
    }

    @Test
    public void tokenRefresherStoresTokenAndHandsOnNewOnes() throws Exception {
        FirebaseMessaging messaging = new FirebaseMessaging(app, "[DEFAULT]");
        // apply returns the token, saves it as JSON under "|T|*|*", and broadcasts it.
        assertEquals("t1", new TokenRefresher(messaging, "*", false, null).apply("t1").result);
        String stored = app.getSharedPreferences("com.google.android.gms.appid", 0).getString("|T|*|*", null);
        assertEquals("t1", new JSONObject(stored).getString("token"));
        assertEquals("t1", shadowOf(app).getBroadcastIntents().get(0).getStringExtra("token"));
        // The same stored token without force sends no new broadcast; with true as the third
        // argument it broadcasts again.
        new TokenRefresher(messaging, "*", false, new StoredToken("t1", "1", 0)).apply("t1");
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
        new TokenRefresher(messaging, "*", true, new StoredToken("t1", "1", 0)).apply("t1");
        assertEquals(2, shadowOf(app).getBroadcastIntents().size());
    }

    @Test
    public void safeRetryUploadsOnlineAndReschedulesOffline() {
        GuardedStore store = new GuardedStore();
        // One event stamped now and one stamped 0.
        store.events.put("new", System.currentTimeMillis());
        store.events.put("old", 0L);
        List<Object> log = new ArrayList<>();
        EventUploader uploader = new EventUploader(app, store, (target, attempt, force) -> log.add("attempt " + attempt));
        TransportTarget target = log::add;
        int[] callbacks = {0};
        // While online, only "new" reaches the target and the callback runs. After the network is
        // removed, attempt 2 is scheduled instead, and the callback still runs.
        new SafeRetryRunnable(uploader, target, 1, () -> callbacks[0]++).run();
        // With no active network, the device counts as offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        new SafeRetryRunnable(uploader, target, 1, () -> callbacks[0]++).run();
        assertEquals(List.of(List.of("new"), "attempt 2"), log);
        assertEquals(2, callbacks[0]);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void windowLayoutListenersShareOneComponentListenerPerContext() {
        List<Consumer<List>> registered = new ArrayList<>();
        WindowLayoutComponent component = new WindowLayoutComponent() {
            @Override
            public void addWindowLayoutInfoListener(android.content.Context context, Consumer<List> listener) {
                registered.add(listener);
            }

            @Override
            public void removeWindowLayoutInfoListener(Consumer<List> listener) {
                registered.remove(listener);
            }
        };
        EnginePlugin tracker = new WindowLayoutTracker(component);
        List<Object> layouts = new ArrayList<>();
        Emitter first = layouts::add;
        Emitter second = layouts::add;
        // Two listeners for one context share a single registration with the component; an event
        // reaches both, and the registration is removed only with the last listener.
        tracker.addListener(app, null, first);
        tracker.addListener(app, null, second);
        assertEquals(1, registered.size());
        registered.get(0).accept(List.of("fold"));
        assertEquals(2, layouts.size());
        tracker.removeListener(first);
        assertEquals(1, registered.size());
        tracker.removeListener(second);
        assertTrue(registered.isEmpty());
        // The hook answers at once with a layout state that has no display features.
        EnginePlugin hook = new EngineLifecycleHook();
        hook.addListener(app, null, layouts::add);
        assertEquals(List.of(), ((LayoutState) layouts.get(2)).displayFeatures);
        hook.removeListener(first);
    }

    @Test
    public void cutoutWindowInsets() {
        // Platform insets with a top cutout of 40.
        WindowInsets platform = new WindowInsets.Builder()
                .setDisplayCutout(new DisplayCutout(Insets.of(0, 40, 0, 0), null, null, null, null)).build();
        CutoutWindowInsets insets = (CutoutWindowInsets) WindowInsetsRoot.wrap(null, platform).impl;
        assertEquals(40, insets.getDisplayCutout().cutout.getSafeInsetTop());
        // consumeDisplayCutout returns a wrapper without the cutout.
        assertNull(insets.consumeDisplayCutout().impl.getDisplayCutout());
        // Wrapping the same platform insets gives equal objects, while a consumed copy differs.
        assertEquals(insets, WindowInsetsRoot.wrap(null, platform).impl);
        assertNotEquals(insets, insets.consumeDisplayCutout().impl);
    }

    @Test
    public void createHandlerIsAsync() {
        // Every message sent through the created handler is marked asynchronous.
        Handler handler = TaskExecutor.createHandler(Looper.getMainLooper());
        Message message = handler.obtainMessage();
        handler.sendMessage(message);
        assertTrue(message.isAsynchronous());
    }

    @Test
    public void singleResumeContinuationResumesOnce() {
        List<Object> resumed = new ArrayList<>();
        // A resume before suspension is not delivered to the callback, and a second resume throws
        // IllegalStateException.
        SingleResumeContinuation early = new SingleResumeContinuation(null, resumed::add);
        early.resumeWith("before suspension");
        assertTrue(resumed.isEmpty());
        assertThrows(IllegalStateException.class, () -> early.resumeWith("again"));
        SingleResumeContinuation suspended = new SingleResumeContinuation(null, resumed::add);
        // Setting the decision to 1 marks it suspended, so the resume is delivered, and a failure
        // result passes through unchanged.
        SingleResumeContinuation.DECISION_UPDATER.set(suspended, 1);
        suspended.resumeWith(new Result.Failure(boom));
        assertSame(boom, ((Result.Failure) resumed.get(0)).exception);
    }

    @Test
    public void resumptionFramesReenterTheirOwnersWithTheSignBit() {
        ResumableCallOwner call = new ResumableCallOwner();
        call.call(null, null);
        assertEquals("v1", call.pending.invokeSuspend("v1"));
        List<Object> done = new ArrayList<>();
        ConfigRepository config = new ConfigRepository();
        // load returns COROUTINE_SUSPENDED and completes only when its pending frame is resumed.
        assertSame(CoroutineFrame.COROUTINE_SUSPENDED, config.load(null, done::add));
        config.pending.resumeWith("v2");
        assertEquals(List.of("v2"), done);
        SecretRepository secrets = new SecretRepository();
        SecretRepository.fetch(secrets, null);
        assertEquals("v3", secrets.pending.invokeSuspend("v3"));
        ProfileLoader profiles = new ProfileLoader();
        profiles.load(null, null);
        assertEquals("v4", profiles.pending.invokeSuspend("v4"));
        StateMachineOwner machine = new StateMachineOwner();
        machine.execute(null, null);
        assertEquals("v5", machine.pending.invokeSuspend("v5"));
        SharedPreferencesAsyncApiRegistrar async = new SharedPreferencesAsyncApiRegistrar();
        async.clear(null, null, null);
        assertSame(Unit.INSTANCE, async.pending.invokeSuspend(Unit.INSTANCE));
        SharedPreferencesApiRegistrar legacy = new SharedPreferencesApiRegistrar();
        legacy.setDeprecatedStringList(null, null, null);
        // A failure result makes the frame rethrow the IOException, and its label is back at 0.
        assertThrows(IOException.class, () -> legacy.pending.invokeSuspend(new Result.Failure(boom)));
        assertEquals(0, legacy.pending.label);
    }

    @Test
    public void cancelHandlerReportsAndIgnoreFailureDeclines() {
        List<Throwable> reported = new ArrayList<>();
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler previous = thread.getUncaughtExceptionHandler();
        thread.setUncaughtExceptionHandler((t, e) -> reported.add(e));
        try {
            // With true, onCancel hands the exception to the thread's uncaught handler and returns
            // true; the old handler is restored in finally so other tests are unaffected.
            assertTrue(new CancelHandler(null, true).onCancel(boom));
        } finally {
            thread.setUncaughtExceptionHandler(previous);
        }
        assertEquals(List.of(boom), reported);
        // IgnoreFailureHandler declines by returning false.
        assertFalse(new IgnoreFailureHandler().handleFailure(boom));
    }

    @Test
    public void computeTaskQueriesTheStore() {
        EventStore store = new EventStore();
        CacheKey key = new CacheKey("cct");
        store.events.put(key, List.of("e1"));
        ComputeOwner owner = new ComputeOwner(store);
        // Kind 0 answers whether the key has events, and kind 1 returns those events.
        assertEquals(true, new ComputeTask(owner, key, 0).compute());
        assertEquals(List.of("e1"), new ComputeTask(owner, key, 1).compute());
        assertEquals(false, new ComputeTask(owner, new CacheKey("other"), 0).compute());
    }

    @Test
    public void taskRunnableKindsZeroToNine() throws Exception {
        Promise promise = new Promise(() -> "dependency");
        Listener listener = () -> "member";
        // Kind 0 sets the promise state to the listener; a second run throws because the state is
        // already set.
        new TaskRunnable(0, promise, listener).run();
        assertSame(listener, promise.state);
        assertThrows(IllegalStateException.class, () -> new TaskRunnable(0, promise, listener).run());

        ListenerRegistry registry = new ListenerRegistry();
        // Before resolved exists, kind 1 only adds the listener to pending; afterwards its value
        // "member" goes into resolved.
        new TaskRunnable(1, registry, listener).run();
        registry.resolved = new HashSet<>();
        new TaskRunnable(1, registry, listener).run();
        assertEquals(Set.of(listener), registry.pending);
        assertEquals(Set.of("member"), registry.resolved);

        Deferred deferred = new Deferred();
        // Kind 3 stores only the first result and releases the latch, stores null as NULL_VALUE,
        // and stores a thrown exception wrapped in Failure.
        new TaskRunnable(3, (Callable) () -> null, deferred).run();
        new TaskRunnable(3, (Callable) () -> "late", deferred).run();
        assertSame(DeferredOps.NULL_VALUE, deferred.state.value);
        assertEquals(0, deferred.state.done.getCount());
        Deferred failed = new Deferred();
        new TaskRunnable(3, (Callable) () -> { throw boom; }, failed).run();
        assertSame(boom, ((DeferredOps.Failure) failed.state.value).cause);

        List<Object> seen = new ArrayList<>();
        ContinuationCallback callback = new ContinuationCallback() {
            @Override
            public void resume(Object value) {
                seen.add(value);
            }

            @Override
            public void resumeWithException(Throwable error) {
                seen.add(error);
            }
        };
        // The constructor registers "prefs". Kind 5 resumes with Unit on each run, and the
        // instance is gone afterwards, so get throws.
        new NamedInstances("prefs");
        new TaskRunnable(5, "prefs", callback).run();
        new TaskRunnable(5, "prefs", callback).run();
        assertThrows(IllegalStateException.class, () -> NamedInstances.get("prefs"));
        // Kind 7 resumes with the source's value or with the exception it throws.
        new TaskRunnable(7, (ValueSource) () -> "value", callback).run();
        new TaskRunnable(7, (ValueSource) () -> { throw boom; }, callback).run();
        assertEquals(List.of(Unit.INSTANCE, Unit.INSTANCE, "value", boom), seen);

        seen.clear();
        // Kind 2 runs the task with thread priority 10 applied.
        new TaskRunnable(2, new ThreadConfig(10, null), (Runnable) () -> seen.add(android.os.Process.getThreadPriority(0))).run();
        new TaskRunnable(4, (IntentHandler) seen::add, new android.content.Intent("a")).run();
        // Kind 6 hands the intent to the background executor's handlers and counts the latch down.
        FlutterFirebaseMessagingBackgroundService.flutterBackgroundExecutor.handlers.add(seen::add);
        CountDownLatch latch = new CountDownLatch(1);
        new TaskRunnable(6, new android.content.Intent("b"), latch).run();
        new TaskRunnable(9, (TypefaceCallback) seen::add, Typeface.DEFAULT).run();
        // An unknown kind such as 42 passes the value to the callback, just as kind 9 does.
        new TaskRunnable(42, (ValueCallback) seen::add, "other").run();
        assertEquals(10, seen.get(0));
        assertEquals("a", ((android.content.Intent) seen.get(1)).getAction());
        assertEquals("b", ((android.content.Intent) seen.get(2)).getAction());
        assertEquals(List.of(Typeface.DEFAULT, "other"), seen.subList(3, 5));
        assertEquals(0, latch.getCount());

        JobInfoSchedulerService jobs = Robolectric.setupService(JobInfoSchedulerService.class);
        // A job started with null parameters finishes at once without asking to be rescheduled.
        jobs.onStartJob(null);
        assertTrue(shadowOf(jobs).getIsJobFinished());
        assertFalse(shadowOf(jobs).getIsRescheduleNeeded());
    }

    @Test
    public void sessionHandleClosesTheSession() {
        SessionHandle handle = new SessionHandle();
        boolean[] closed = {false};
        // sessionRef supplies a session whose close sets the flag, so handle.close must reach it.
        handle.sessionRef = () -> (Session) () -> closed[0] = true;
        handle.close();
        assertTrue(closed[0]);
    }

    @Test
    public void semaphoreConstantsReadSystemProperties() {
        // The property has to be set before SemaphoreConstants is first used; maxSpinCycles keeps
        // its value of 100.
        System.setProperty("kotlinx.coroutines.semaphore.segmentSize", "32");
        try {
            assertEquals(32, SemaphoreConstants.segmentSize);
            assertEquals(100, SemaphoreConstants.maxSpinCycles);
            assertEquals("<PERMIT>", SemaphoreConstants.PERMIT.toString());
        } finally {
            System.clearProperty("kotlinx.coroutines.semaphore.segmentSize");
        }
    }
}
