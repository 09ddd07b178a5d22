/*
 * Replays a script against the app's activity as its Dart side would, printing every reply and
 * event. The run method reads the script, swaps in the last reply id, and sends each line as a
 * method call through the activity's messenger or hands a '!' line to system to act as the device.
 * After each line it pumps the main looper with idleUntil until every outstanding call has either
 * replied or is parked in the bridge's pending results waiting for a system answer. The start,
 * call and idle methods can be reused by other Robolectric tests.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;

import com.myprivatevpn.app.MainActivity;
import com.wireguard.android.backend.ShadowGoBackend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowVpnService;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The Dart side of the app, run on request: starts MainActivity under Robolectric, listens on the
 * event channel and sends the method calls of the file named by -Dcalls (one a line: method name,
 * then JSON arguments; "$id" stands for the id in the last reply that had one), printing every
 * reply and event. Lines starting with '!' play the system's
 * part: !consent {"granted":true}, !pick {"file":"path"} or {"text":"..."} or {}, !notifications
 * {"granted":true}, !install {"package":"p","label":"L"}, !uninstall {"package":"p"}, !alwayson (the
 * system starts the VPN service), !revoke (the system takes the VPN away), !network
 * {"transport":"wifi","internet":true,"metered":false} (the active network; without internet the
 * callbacks hear it is lost), !traffic {"rx":n,"tx":n,"handshakeAgoMs":n} (what each peer of the
 * running tunnel reports), !wait {"ms":n}.
 */
@RunWith(RobolectricTestRunner.class)
public class DartSide {
    public static final String METHODS = "com.myprivatevpn.app/vpn";
    public static final String EVENTS = "com.myprivatevpn.app/vpn_events";
    /**
     * Install registers launcher entries under this intent and uninstall removes them, so the
     * app's launcher queries see the simulated packages.
     */
    public static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    @Test
    public void run() throws Exception {
        MainActivity activity = start();
        activity.messenger.listen(EVENTS, event -> System.out.println("event " + show(event)));
        String lastId = "";
        // Calls waiting for their reply; a request that opens a system dialog waits for a '!' line.
        List<Object[]> waiting = new ArrayList<>();
        // Without -Dcalls the script is example/calls.txt, and the whole file is read before the
        // first call is sent.
        for (String line : Files.readAllLines(Path.of(System.getProperty("calls", "example/calls.txt")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // The id is swapped into the whole line before splitting, then the line splits at its
            // first run of whitespace, e.g. connect {"id":"$id"} after a reply with id abc gives
            // connect and {"id":"abc"}.
            String[] parts = line.replace("$id", lastId).split("\\s+", 2);
            // A line with no JSON sends null arguments, and malformed JSON throws and ends the
            // run.
            Map args = parts.length > 1 ? (Map) toJava(new JSONObject(parts[1])) : null;
            if (parts[0].startsWith("!")) {
                System.out.println("system " + line.substring(1));
                system(activity, parts[0].substring(1), args);
            } else {
                // The reply object is kept with its method name, since it is usually not done yet
                // when invokeMethod returns.
                waiting.add(new Object[]{parts[0], activity.messenger.invokeMethod(METHODS, parts[0], args)});
            }
            // A call that opened a system dialog counts as settled while the bridge holds its
            // reply as pending, so the script moves on to the '!' line that answers it instead of
            // timing out after 30 s.
            idleUntil(() -> waiting.stream().allMatch(call -> ((BinaryMessenger.Reply) call[1]).done
                    || activity.bridge.pendingResults.containsValue(call[1])));
            // Finished calls are printed and dropped; unfinished ones stay listed and are checked
            // again after later lines.
            for (Iterator<Object[]> it = waiting.iterator(); it.hasNext(); ) {
                Object[] call = it.next();
                BinaryMessenger.Reply reply = (BinaryMessenger.Reply) call[1];
                if (reply.done) {
                    it.remove();
                    System.out.println("reply " + call[0] + " " + (reply.notImplemented ? "notImplemented"
                            : reply.errorCode != null ? "error " + show(List.of(reply.errorCode, String.valueOf(reply.errorMessage)))
                            + " " + show(reply.errorDetails) : show(reply.value)));
                    // Only a map reply with a string "id" updates the id, so error and
                    // not-implemented replies leave the previous one in place.
                    if (reply.value instanceof Map map && map.get("id") instanceof String id) {
                        lastId = id;
                    }
                }
            }
        }
        // A last 300 ms of main-thread work lets late events print; calls still unanswered at this
        // point are never printed.
        idle(300);
    }

    /**
     * Starts the app as the host does (with the keystore's stand-in), with nothing left from an
     * earlier run in this JVM.
     */
    public static MainActivity start() {
        // This comes before the activity is built, because setup runs onCreate, which creates the
        // bridge.
        AndroidKeyStoreProvider.install();
        // Clearing the singleton makes the companion build a new manager and register a new
        // always-on callback, instead of returning one left by an earlier test in this JVM.
        TunnelManager.instance = null;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Sends one method call and runs the main thread until its reply arrives. */
    public static BinaryMessenger.Reply call(MainActivity activity, String method, Map args) {
        BinaryMessenger.Reply reply = activity.messenger.invokeMethod(METHODS, method, args);
        // A call that waits for a system answer ends in the 30 s AssertionError here, since no '!'
        // line can run while this blocks.
        idleUntil(() -> reply.done);
        return reply;
    }

    /** Runs the main thread's posted work until the condition holds (at most 30 s). */
    public static void idleUntil(BooleanSupplier condition) {
        idleUntil(condition, 0);
    }

    /** The same, with the 30 s counted from the given time past now (a long wait). */
    private static void idleUntil(BooleanSupplier condition, long afterMs) {
        // The 30 s limit starts after afterMs, so idle(300) allows 30.3 s in all.
        long deadline = System.currentTimeMillis() + afterMs + 30000;
        while (true) {
            // The posted work runs before the condition is checked, so even a condition that
            // already holds gets one pass of pending tasks.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("no answer within 30 s");
            }
            try {
                // The short sleep lets worker threads finish and post their results to the main
                // looper.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // The wait length is passed as the delay so the 30 s limit cannot cut it short:
        // idle(60000) would otherwise throw after 30 s.
        idleUntil(() -> System.currentTimeMillis() >= end, ms);
    }

    /** The system's part a job needs. */
    public static void system(MainActivity activity, String what, Map args) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        Application app = RuntimeEnvironment.getApplication();
        // The answer is false when args are null, the key is missing or the value is anything but
        // true.
        boolean granted = args != null && Boolean.TRUE.equals(args.get("granted"));
        switch (what) {
            case "consent" -> {
                // A null prepare result tells later VpnService.prepare calls that consent exists,
                // and an intent means it is still needed, so those calls match the answer given
                // here.
                ShadowVpnService.setPrepareResult(granted ? null : new Intent("android.net.vpn.PREPARE"));
                answer(shadow, granted ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
            }
            case "pick" -> {
                Intent data = null;
                Object file = args == null ? null : args.get("file");
                Object text = args == null ? null : args.get("text");
                if (file != null || text != null) {
                    // The nanoTime suffix gives each pick its own URI, so repeated picks never
                    // share registered bytes.
                    Uri uri = Uri.parse("content://picked/" + System.nanoTime());
                    // A file is read from disk and text is encoded as UTF-8; when both are given,
                    // the file is used.
                    byte[] bytes = file != null ? Files.readAllBytes(Path.of((String) file)) : ((String) text).getBytes("UTF-8");
                    shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
                    data = new Intent().setData(uri);
                }
                // Without a file or text the picker is cancelled and returns no data.
                answer(shadow, data != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
            }
            case "notifications" -> {
                String permission = "android.permission.POST_NOTIFICATIONS";
                if (granted) {
                    shadowOf(app).grantPermissions(permission);
                } else {
                    shadowOf(app).denyPermissions(permission);
                }
                // The system answers the activity's open permission request, which closes it.
                answer(shadow, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{granted
                                ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
            }
            case "install" -> {
                // Install and uninstall need args with a package, and null args throw.
                String pkg = (String) args.get("package");
                ApplicationInfo info = new ApplicationInfo();
                info.packageName = pkg;
                info.nonLocalizedLabel = (String) args.get("label");
                PackageInfo packageInfo = new PackageInfo();
                packageInfo.packageName = pkg;
                packageInfo.applicationInfo = info;
                shadowOf(app.getPackageManager()).installPackage(packageInfo);
                ResolveInfo resolve = new ResolveInfo();
                resolve.activityInfo = new ActivityInfo();
                resolve.activityInfo.packageName = pkg;
                resolve.activityInfo.name = pkg + ".Main";
                resolve.activityInfo.applicationInfo = info;
                // The launcher entry, with activity name package plus ".Main", is what makes the
                // package appear in launcher queries.
                shadowOf(app.getPackageManager()).addResolveInfoForIntent(LAUNCHER, resolve);
            }
            case "uninstall" -> {
                String pkg = (String) args.get("package");
                shadowOf(app.getPackageManager()).removeResolveInfosForIntent(LAUNCHER, pkg);
                shadowOf(app.getPackageManager()).deletePackage(pkg);
            }
            case "alwayson" -> ShadowGoBackend.startAlwaysOn();
            case "revoke" -> ShadowGoBackend.revoke();
            case "network" -> {
                ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
                // The active network stays the same object; only its capabilities are replaced.
                Network network = cm.getActiveNetwork();
                NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
                boolean internet = args != null && Boolean.TRUE.equals(args.get("internet"));
                Object transport = args == null ? null : args.get("transport");
                if (transport != null) {
                    // A transport name other than wifi, cellular or ethernet throws; with no
                    // transport none is added.
                    shadowOf(caps).addTransportType(switch ((String) transport) {
                        case "wifi" -> NetworkCapabilities.TRANSPORT_WIFI;
                        case "cellular" -> NetworkCapabilities.TRANSPORT_CELLULAR;
                        case "ethernet" -> NetworkCapabilities.TRANSPORT_ETHERNET;
                        default -> throw new IllegalArgumentException("unknown transport: " + transport);
                    });
                }
                if (internet) {
                    shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                }
                // Only an explicit metered false adds NOT_METERED, so a missing key reads as
                // metered.
                if (args != null && Boolean.FALSE.equals(args.get("metered"))) {
                    shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
                }
                shadowOf(cm).setNetworkCapabilities(network, caps);
                // Each registered callback is called directly on this thread, onAvailable with
                // internet and onLost without.
                for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
                    if (internet) {
                        callback.onAvailable(network);
                    } else {
                        callback.onLost(network);
                    }
                }
            }
            // The handshake age becomes an absolute time: at now T, a handshakeAgoMs of 5000
            // reports T minus 5000.
            case "traffic" -> ShadowGoBackend.report(((Number) args.get("rx")).longValue(),
                    ((Number) args.get("tx")).longValue(),
                    System.currentTimeMillis() - ((Number) args.get("handshakeAgoMs")).longValue());
            case "wait" -> idle(((Number) args.get("ms")).longValue());
            default -> throw new IllegalArgumentException("unknown system line: " + what);
        }
        // After every system line, 50 ms of main-thread work lets the app react before the next
        // line runs.
        idle(50);
    }

    /** Answers the activity the app started for a result (consent dialog, file picker, permissions). */
    private static void answer(ShadowActivity shadow, int resultCode, Intent data) {
        // With no open request for a result nothing happens, so an answer sent when no dialog is
        // open is ignored.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        if (request != null) {
            shadow.receiveResult(request.intent, resultCode, data);
        }
    }

    /** JSON arguments as the engine's codec hands them over: maps, lists, strings, numbers. */
    public static Object toJava(Object json) {
        if (json instanceof JSONObject object) {
            // A LinkedHashMap keeps the keys in the order the JSON object yields them.
            Map map = new LinkedHashMap();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(object.opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray array) {
            List list = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.opt(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes null; strings, numbers and booleans pass through unchanged.
        return json == JSONObject.NULL ? null : json;
    }

    /** A reply or event as JSON-like text; byte arrays (icons) by their size. */
    public static String show(Object value) {
        if (value instanceof Map map) {
            StringBuilder sb = new StringBuilder("{");
            for (Object e : map.entrySet()) {
                Map.Entry entry = (Map.Entry) e;
                // The separator goes in only once the builder holds more than the opening brace,
                // i.e. before every entry but the first.
                sb.append(sb.length() > 1 ? ", " : "").append(JSONObject.quote(String.valueOf(entry.getKey())))
                        .append(": ").append(show(entry.getValue()));
            }
            return sb.append('}').toString();
        }
        if (value instanceof List list) {
            StringBuilder sb = new StringBuilder("[");
            for (Object item : list) {
                sb.append(sb.length() > 1 ? ", " : "").append(show(item));
            }
            return sb.append(']').toString();
        }
        if (value instanceof byte[] bytes) {
            // A 1024-byte icon prints as "<1024 bytes>" in quotes, keeping the output valid JSON
            // text.
            return "\"<" + bytes.length + " bytes>\"";
        }
        // Strings are JSON-quoted; null, numbers and booleans print as their String.valueOf text.
        return value instanceof String s ? JSONObject.quote(s) : String.valueOf(value);
    }
}
