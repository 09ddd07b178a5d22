/*
 * Connects the app's UI side to the VPN controller through a named method channel for requests and
 * an event channel for state pushes. onMethodCall routes each call by name: quick reads answer at
 * once on the calling thread, heavier work goes through runAsync onto this handler's single-thread
 * executor, and tunnel actions run on the controller's own executor with a callback that answers
 * the call. Requests that need another activity park their Result in pendingResults under a
 * request code until onActivityResult or onRequestPermissionsResult delivers it. Failures become
 * result.error with a code taken from EnrollException or mapped by ErrorMapper.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.myprivatevpn.app.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class VpnBridgeHandler implements MethodHandler, StreamHandler {

    /**
     * stopForAccount accepts only these three account codes; any other code, or none, is answered
     * with INVALID_ARGUMENT.
     */
    public static final Set terminalAccountStatuses = CollectionUtil.setOf(new String[]{
            "SUBSCRIPTION_EXPIRED", "ACCOUNT_DISABLED", "DEVICE_REVOKED"});

    public final Activity activity;
    public final TunnelManager vpnController;
    public final ExecutorService executor;
    public final Handler mainHandler;
    public final MethodChannel methodChannel;
    public final EventChannel eventChannel;
    /**
     * Maps a request code (4101, 4102 or 4104) to the Result waiting on it; there is at most one
     * entry per code, removed when answered or when the launch fails.
     */
    public final HashMap pendingResults;
    /**
     * Set while the event channel has a listener and cleared in onCancel; null before the first
     * listen.
     */
    public EventChannel.EventSink eventSink;

    /**
     * The getClass calls throw NullPointerException on a null activity or messenger before any
     * field is set. Both channels are bound last, once every field they use is assigned.
     */
    public VpnBridgeHandler(MainActivity activity, BinaryMessenger messenger) {
        activity.getClass();
        messenger.getClass();
        this.activity = activity;
        vpnController = TunnelManager.COMPANION.getInstance(activity);
        // One worker thread, so runAsync tasks run one at a time in the order they were submitted.
        executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(1));
        mainHandler = new Handler(Looper.getMainLooper());
        methodChannel = new MethodChannel(messenger, "com.myprivatevpn.app/vpn");
        eventChannel = new EventChannel(messenger, "com.myprivatevpn.app/vpn_events");
        pendingResults = new HashMap();
        methodChannel.setMethodCallHandler(this);
        eventChannel.setStreamHandler(this);
    }

    @Override
    public final void onCancel() {
        TunnelManager vpnController = this.vpnController;
        vpnController.getClass();
        // Unregisters from state updates before dropping the sink.
        vpnController.stateListeners.remove(this);
        eventSink = null;
    }

    @Override
    public final void onListen(EventChannel.EventSink sink) {
        // The sink is stored before registering as a listener, and a first message {type:
        // snapshot, data: status map} then gives the listener the current state without waiting
        // for a change.
        eventSink = sink;
        TunnelManager vpnController = this.vpnController;
        vpnController.getClass();
        vpnController.stateListeners.add(this);
        sink.success(MapUtil.mapOf(
                new KeyValuePair("type", "snapshot"),
                new KeyValuePair("data", vpnController.buildStatusMap())
        ));
    }

    @Override
    public final void onMethodCall(MethodCall call, Result result) {
        call.getClass();
        try {
            String method = call.method;
            // Dispatches on the String hash of the method name; each case also checks equals
            // because different names can share a hash, and a mismatch breaks out to
            // notImplemented.
            switch (method.hashCode()) {
                case -1805376352:
                    if (method.equals("updateProfile")) {
                        // profileId must be a non-empty string, while name and location may be
                        // missing and arrive as null. The same ProfileTask class serves text
                        // import (mode 0), this update (mode 1) and file import (mode 2).
                        String profileId = requireArgument(call, "profileId");
                        String name = (String) call.argument("name");
                        String location = (String) call.argument("location");
                        runAsync(result, new ProfileTask(this, profileId, name, location, 1));
                        return;
                    }
                    break;
                case -1380654986:
                    if (method.equals("getDiagnostics")) {
                        LogBuffer logBuffer = vpnController.logBuffer;
                        Iterable iterable;
                        // Only the copy of the entries is made under the buffer's lock; formatting
                        // happens afterwards, so the lock is held briefly. An empty buffer answers
                        // an empty list.
                        synchronized (logBuffer) {
                            iterable = ListUtil.toList(logBuffer.entries);
                        }
                        ArrayList list = new ArrayList(IterableUtil.count(iterable));
                        Iterator iterator = iterable.iterator();
                        while (iterator.hasNext()) {
                            LogEntry entry = (LogEntry) iterator.next();
                            list.add(entry.format());
                        }
                        result.success(list);
                        return;
                    }
                    break;
                case -1298329434:
                    if (method.equals("enroll")) {
                        TunnelManager vpnController = this.vpnController;
                        // Enrollment and the other tunnel actions (connect, disconnect, reconnect,
                        // stopForAccount) run on the controller's executor, not this handler's,
                        // with a callback object built around the Result.
                        ResultReceiver receiver = new ResultReceiver(result, this);
                        vpnController.getClass();
                        vpnController.executor.execute(new TaskRunnable(17, vpnController, receiver));
                        return;
                    }
                    break;
                case -830276983:
                    if (method.equals("requestNotificationPermission")) {
                        requestNotificationPermission(result);
                        return;
                    }
                    break;
                case -805437685:
                    if (method.equals("importFromFile")) {
                        importFromFile(result);
                        return;
                    }
                    break;
                case -805024068:
                    if (method.equals("importFromText")) {
                        // The text argument is required and must be non-empty; name and location
                        // are optional.
                        String text = requireArgument(call, "text");
                        String name = (String) call.argument("name");
                        String location = (String) call.argument("location");
                        runAsync(result, new ProfileTask(this, text, name, location, 0));
                        return;
                    }
                    break;
                case -742061526:
                    if (method.equals("getDeviceIdentity")) {
                        // SnapshotCollector's mode picks the query: 0 listProfiles, 1
                        // getDeviceIdentity, 2 getPanelToken, 3 initialize, 4 listApps, 5
                        // getSystemVpnInfo.
                        runAsync(result, new SnapshotCollector(this, 1));
                        return;
                    }
                    break;
                case -514198146:
                    if (method.equals("deleteProfile")) {
                        String profileId = requireArgument(call, "profileId");
                        // StringTask mode 0 serves deleteProfile with the profile id; mode 1
                        // serves savePanelToken with the token.
                        runAsync(result, new StringTask(this, profileId, 0));
                        return;
                    }
                    break;
                case -470087758:
                    if (method.equals("savePanelToken")) {
                        String token = requireArgument(call, "token");
                        runAsync(result, new StringTask(this, token, 1));
                        return;
                    }
                    break;
                case -375253408:
                    if (method.equals("setSplitTunnel")) {
                        SplitModeParser parser = SplitTunnelMode.parser;
                        // A missing mode is passed to the parser as null; a missing packages list
                        // becomes an empty list, so the task is never given null packages.
                        String mode = (String) call.argument("mode");
                        parser.getClass();
                        SplitTunnelMode splitTunnelMode = SplitModeParser.parse(mode);
                        List packages = (List) call.argument("packages");
                        if (packages == null) {
                            packages = Collections.EMPTY_LIST;
                        }
                        runAsync(result, new SplitTunnelingSupplier(this, splitTunnelMode, packages));
                        return;
                    }
                    break;
                case -241293907:
                    if (method.equals("panelSignOut")) {
                        runAsync(result, new PanelSignOutTask(this));
                        return;
                    }
                    break;
                case 81543848:
                    if (method.equals("listProfiles")) {
                        runAsync(result, new SnapshotCollector(this, 0));
                        return;
                    }
                    break;
                case 530405532:
                    if (method.equals("disconnect")) {
                        TunnelManager vpnController = this.vpnController;
                        ResponseCallback response = new ResponseCallback(result, this, 0);
                        // Disconnect passes the fixed string "user" where connect passes the
                        // profile id. ResponseCallback variants 0, 1 and 2 serve disconnect,
                        // reconnect and connect.
                        vpnController.executor.execute(new ActionTask(vpnController, "user", response, 5));
                        return;
                    }
                    break;
                case 585909389:
                    if (method.equals("openVpnSettings")) {
                        Boolean startActivity;
                        // Answers false instead of failing when no activity handles the VPN
                        // settings action.
                        try {
                            activity.startActivity(new Intent("android.settings.VPN_SETTINGS"));
                            startActivity = Boolean.TRUE;
                        } catch (ActivityNotFoundException ignored) {
                            startActivity = Boolean.FALSE;
                        }
                        result.success(startActivity);
                        return;
                    }
                    break;
                case 803533544:
                    if (method.equals("getStatus")) {
                        // Answered synchronously with the same map the event channel sends as its
                        // snapshot data.
                        Map map = vpnController.buildStatusMap();
                        result.success(map);
                        return;
                    }
                    break;
                case 871091088:
                    if (method.equals("initialize")) {
                        runAsync(result, new SnapshotCollector(this, 3));
                        return;
                    }
                    break;
                case 891942317:
                    if (method.equals("areNotificationsEnabled")) {
                        Boolean enabled = hasNotificationPermission();
                        result.success(enabled);
                        return;
                    }
                    break;
                case 934246306:
                    if (method.equals("isVpnPermissionGranted")) {
                        // VpnService.prepare returns null once the user has already granted VPN
                        // consent, so null means granted.
                        Boolean granted = VpnService.prepare(activity) == null;
                        result.success(granted);
                        return;
                    }
                    break;
                case 951351530:
                    if (method.equals("connect")) {
                        String profileId = requireArgument(call, "profileId");
                        TunnelManager vpnController = this.vpnController;
                        ResponseCallback response = new ResponseCallback(result, this, 2);
                        vpnController.getClass();
                        vpnController.executor.execute(new ActionTask(vpnController, profileId, response, 4));
                        return;
                    }
                    break;
                case 990157655:
                    if (method.equals("reconnect")) {
                        TunnelManager vpnController = this.vpnController;
                        ResponseCallback response = new ResponseCallback(result, this, 1);
                        vpnController.getClass();
                        vpnController.executor.execute(new TaskRunnable(10, vpnController, response));
                        return;
                    }
                    break;
                case 990255691:
                    if (method.equals("getPanelToken")) {
                        runAsync(result, new SnapshotCollector(this, 2));
                        return;
                    }
                    break;
                case 1149471007:
                    if (method.equals("clearDiagnostics")) {
                        LogBuffer logBuffer = vpnController.logBuffer;
                        synchronized (logBuffer) {
                            logBuffer.entries.clear();
                        }
                        result.success(null);
                        return;
                    }
                    break;
                case 1345089584:
                    if (method.equals("listApps")) {
                        runAsync(result, new SnapshotCollector(this, 4));
                        return;
                    }
                    break;
                case 1396482796:
                    if (method.equals("getSplitTunnel")) {
                        Map map = getSplitTunnelConfig();
                        result.success(map);
                        return;
                    }
                    break;
                case 1572726493:
                    if (method.equals("getSystemVpnInfo")) {
                        runAsync(result, new SnapshotCollector(this, 5));
                        return;
                    }
                    break;
                case 1713746630:
                    if (method.equals("getNetworkInfo")) {
                        Map map = NetworkInfoHelper.describe(activity);
                        result.success(map);
                        return;
                    }
                    break;
                case 1724190684:
                    if (method.equals("setOptions")) {
                        // Each option is written only when its key is present; absent keys keep
                        // their stored value. Example: {autoReconnect: false} stores only
                        // auto_reconnect=false, and the reply still lists all three, the other two
                        // read back from storage.
                        Boolean autoReconnect = (Boolean) call.argument("autoReconnect");
                        if (autoReconnect != null) {
                            vpnController.prefs.edit().putBoolean("auto_reconnect", autoReconnect.booleanValue()).apply();
                        }
                        Boolean reconnectNotifications = (Boolean) call.argument("reconnectNotifications");
                        if (reconnectNotifications != null) {
                            vpnController.prefs.edit().putBoolean("reconnect_notifications", reconnectNotifications.booleanValue()).apply();
                        }
                        Boolean ipv6LeakProtection = (Boolean) call.argument("ipv6LeakProtection");
                        if (ipv6LeakProtection != null) {
                            vpnController.prefs.edit().putBoolean("ipv6_leak_protection", ipv6LeakProtection.booleanValue()).apply();
                        }
                        Map map = getSettings();
                        result.success(map);
                        return;
                    }
                    break;
                case 1842952728:
                    if (method.equals("applyPanelConfig")) {
                        Object config = call.argument("config");
                        // A missing config throws INVALID_ARGUMENT; a present value that is not a
                        // Map fails at the cast and goes through the generic catch below.
                        if (config != null) {
                            runAsync(result, new KindedTask(5, this, (Map) config));
                            return;
                        }
                        throw new EnrollException("INVALID_ARGUMENT", "Missing argument 'config'", null, null, 12);
                    }
                    break;
                case 1894180756:
                    if (method.equals("requestVpnPermission")) {
                        Intent intent = VpnService.prepare(activity);
                        // Already-granted consent answers true at once; otherwise the consent
                        // screen opens under request 4101 and the answer comes from
                        // onActivityResult.
                        if (intent == null) {
                            result.success(Boolean.TRUE);
                            return;
                        }
                        startActivityForResultSafely(4101, intent, result);
                        return;
                    }
                    break;
                case 2032704198:
                    if (method.equals("stopForAccount")) {
                        String statusCode = (String) call.argument("code");
                        // Unlike requireArgument, a bad code is answered directly with
                        // result.error instead of throwing.
                        if (statusCode != null && terminalAccountStatuses.contains(statusCode)) {
                            TunnelManager vpnController = this.vpnController;
                            KindedTask task = new KindedTask(6, result, this);
                            vpnController.getClass();
                            vpnController.executor.execute(new ActionTask(vpnController, statusCode, task, 6));
                            return;
                        }
                        result.error("INVALID_ARGUMENT", "Unknown account status", null);
                        return;
                    }
                    break;
            }
            // Reached only through break, when no case's name matched.
            result.notImplemented();
        } catch (EnrollException error) {
            respondWithError(result, error);
        } catch (Exception e) {
            // Logs only the method and the exception's class name, not its message, then maps the
            // exception to an error code for the caller.
            Log.w("MyPrivateVpnBridge", "Method " + call.method + " failed: " + e.getClass().getSimpleName());
            respondWithError(result, ErrorMapper.toTunnelException(e));
        }
    }

    /**
     * Runs the task on this handler's executor, not the controller's; ActionTask mode 7 is handed
     * both the task and the Result.
     */
    public final void runAsync(Result result, Function0 task) {
        ActionTask runnable = new ActionTask(task, this, result, 7);
        executor.execute(runnable);
    }

    /**
     * Returns the argument only when it is a non-empty string. Null or "" throws INVALID_ARGUMENT;
     * for key "profileId" the message is "Missing argument 'profileId'". A non-String value fails
     * at the cast instead.
     */
    public static String requireArgument(MethodCall call, String key) throws EnrollException {
        String value = (String) call.argument(key);
        if (value != null) {
            String nonEmpty = value.length() > 0 ? value : null;
            if (nonEmpty != null) {
                return nonEmpty;
            }
        }
        throw new EnrollException("INVALID_ARGUMENT", StringsUtil.concat("Missing argument '", key, "'"),
                null, null, 12);
    }

    public final void importFromFile(Result result) {
        // Opens the system document picker for openable documents of any MIME type; the chosen
        // file arrives in onActivityResult under 4102.
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT")
                .addCategory("android.intent.category.OPENABLE")
                .setType("*/*");
        intent.getClass();
        startActivityForResultSafely(4102, intent, result);
    }

    public final void startActivityForResultSafely(int requestCode, Intent intent, Result result) {
        Integer key = requestCode;
        // A second request with the same code while one is pending is refused, so the waiting
        // Result is not overwritten and lost.
        if (pendingResults.containsKey(key)) {
            result.error("ALREADY_IN_PROGRESS", "Another request of this kind is already open", null);
            return;
        }
        // Registered before launching so the result callback can find it.
        pendingResults.put(requestCode, result);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException ignored) {
            // Removing the entry on failure keeps the code free for later requests.
            pendingResults.remove(requestCode);
            result.error("ACTIVITY_UNAVAILABLE", "No app on this device can handle the request", null);
        }
    }

    public final void requestNotificationPermission(Result result) {
        Integer requestCode = 4104;
        // Before API 33 there is no runtime notification permission to ask for, and an existing
        // grant leaves nothing to ask; both cases answer the current state at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || hasNotificationPermission()) {
            result.success(hasNotificationPermission());
            return;
        }
        if (pendingResults.containsKey(requestCode)) {
            result.error("ALREADY_IN_PROGRESS", "Another request of this kind is already open", null);
            return;
        }
        // The Result waits under 4104 until onRequestPermissionsResult; the code passed to
        // requestPermissions must match this key.
        pendingResults.put(requestCode, result);
        String[] permissions = {"android.permission.POST_NOTIFICATIONS"};
        activity.requestPermissions(permissions, 4104);
    }

    public final boolean hasNotificationPermission() {
        // On API 33+ a missing POST_NOTIFICATIONS grant means false.
        // Otherwise the app-level notification toggle decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return new NotificationHelper(activity).manager.areNotificationsEnabled();
    }

    public final Map getSplitTunnelConfig() {
        TunnelManager vpnController = this.vpnController;
        // An unset mode is passed to the parser as null, and a null package set becomes empty; the
        // reply is {mode: parsed value, packages: list}.
        String string = vpnController.prefs.getString("split_tunnel_mode", null);
        SplitTunnelMode.parser.getClass();
        Object modeName = SplitModeParser.parse(string).value;
        KeyValuePair modePair = new KeyValuePair("mode", modeName);
        SharedPreferences prefs = vpnController.prefs;
        Set stringSet = prefs.getStringSet("split_tunnel_packages", Collections.EMPTY_SET);
        Set mutableSet = stringSet != null ? ListUtil.copyToSet(stringSet) : Collections.EMPTY_SET;
        return MapUtil.mapOf(modePair, new KeyValuePair("packages", ListUtil.toList(mutableSet)));
    }

    public final Map getSettings() {
        TunnelManager vpnController = this.vpnController;
        // Each flag reads true when it has never been stored.
        return MapUtil.mapOf(new KeyValuePair("autoReconnect", vpnController.prefs.getBoolean("auto_reconnect", true)), new KeyValuePair("reconnectNotifications", vpnController.prefs.getBoolean("reconnect_notifications", true)), new KeyValuePair("ipv6LeakProtection", vpnController.prefs.getBoolean("ipv6_leak_protection", true)));
    }

    public static void respondWithError(Result result, EnrollException e) {
        // Passes the exception's code and details unchanged as the channel error.
        result.error(e.code, e.getMessage(), e.details);
    }

    /**
     * The activity's answer to request 4101 (VPN consent: true when granted) or 4102 (the picked
     * file, imported and answered with its profile map; a cancelled pick answers null). False
     * when no call waits for this code.
     */
    public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Removing before answering means each Result is answered once and its code is freed for
        // the next request.
        Result result = (Result) pendingResults.remove(requestCode);
        if (result == null) {
            return false;
        }
        if (requestCode == 4101) {
            result.success(resultCode == Activity.RESULT_OK);
        } else if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            result.success(null);
        } else {
            // The picked URI is handled by ProfileTask mode 2 on the executor, off the calling
            // thread.
            runAsync(result, new ProfileTask(this, data.getData(), null, null, 2));
        }
        return true;
    }

    /** The answer to request 4104: whether notifications are now allowed. */
    public final boolean onRequestPermissionsResult(int requestCode) {
        // Takes no grant array; it rechecks the permission itself, so the answer reflects the
        // current state, including the app-level toggle.
        Result result = (Result) pendingResults.remove(requestCode);
        if (result == null) {
            return false;
        }
        result.success(hasNotificationPermission());
        return true;
    }
}
