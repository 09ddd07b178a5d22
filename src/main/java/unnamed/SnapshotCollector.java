/*
 * Produces one snapshot for the bridge handler per invocation, chosen by kind. Kind 0 lists stored
 * profiles as maps, 1 builds device registration fields, 2 reads the panel token, 3 assembles
 * session state, 4 lists launchable apps with labels and PNG icons, and any other kind reports
 * always-on and lockdown state. Each branch reads through the handler's TunnelManager or activity
 * and returns plain lists, maps and strings. Probes that may fail, such as backend queries and
 * icon rendering, are wrapped in a Kotlin Result, so a failure becomes null or false instead of an
 * exception.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.wireguard.crypto.Key;
import com.wireguard.crypto.KeyFormatException;
import com.wireguard.crypto.KeyPair;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlin.Result;

/**
 * Computes one of the bridge's result values, selected by {@link #kind}.
 */
public final class SnapshotCollector implements Function0 {
    /**
     * Fixed at construction, so a given instance computes the same branch every time.
     */
    public final int kind;
    public final VpnBridgeHandler handler;

    public SnapshotCollector(VpnBridgeHandler handler, int kind) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public Object invoke() {
        final int kind = this.kind;
        VpnBridgeHandler handler = this.handler;
        switch (kind) {
            case 0: { // stored profiles
                Iterable profiles = handler.vpnController.configStore.listProfiles();
                // The size hint only presizes the list; the loop converts each Profile with toMap,
                // in iteration order.
                ArrayList<Object> result = new ArrayList<>(IterableUtil.sizeHint(profiles));
                for (Profile profile : (Iterable<Profile>) profiles) {
                    result.add(profile.toMap());
                }
                return result;
            }
            case 1: { // device registration fields
                TunnelManager tm = handler.vpnController;

                // deviceKey
                String publicKey;
                // Reading, generating and storing the key all happen under the TunnelManager lock,
                // so concurrent callers that synchronize on it cannot each generate and store a
                // different key.
                synchronized (tm) {
                    String deviceKeyB64 = tm.configStore.getSecret("device_key");
                    KeyPair kp;
                    try {
                        kp = (deviceKeyB64 != null)
                                ? new KeyPair(Key.fromBase64(deviceKeyB64))
                                : new KeyPair();
                    } catch (KeyFormatException e) {
                        // KeyFormatException is checked; a malformed stored key is rethrown
                        // unchanged instead of being replaced with a new one.
                        throw rethrow(e);
                    }
                    String privB64 = kp.getPrivateKey().toBase64();
                    // Only a freshly generated key is persisted; an existing key is left
                    // untouched, so the public key stays stable across calls.
                    if (deviceKeyB64 == null) {
                        tm.configStore.setSecret("device_key", privB64);
                    }
                    publicKey = kp.getPublicKey().toBase64();
                }

                String deviceId = tm.getDeviceId();

                String[] parts = new String[] { Build.MANUFACTURER, Build.MODEL };
                ArrayList<String> tmp = new ArrayList<>();
                // Non-null parts joined by a space, cut to 100 characters
                for (String s : parts) {
                    if (s != null) tmp.add(s);
                }
                // For example, MANUFACTURER "Acme" and MODEL "X1" give "Acme X1"; with a null
                // MODEL the result is just "Acme".
                String joined = ListUtil.join(tmp, " ", null, null, null, 62);
                String deviceNameTrim100 = StringsUtil.take(joined, 100);
                return MapUtil.mapOf(new KeyValuePair("deviceId", deviceId),
                        new KeyValuePair("deviceName", deviceNameTrim100), new KeyValuePair("publicKey", publicKey));
            }
            case 2: // panel token
                return handler.vpnController.configStore.getSecret("panel_token");
            case 3: { // session state
                TunnelManager tm = handler.vpnController;
                Boolean bundledImported = tm.importBundledProfile();
                boolean bundledExists = false;
                // The bundled asset is probed only when no profiles are stored; otherwise
                // enrollmentAvailable stays false.
                if (tm.configStore.listProfiles().isEmpty()) {
                    Object result;
                    try {
                        // The asset is opened and closed at once only to test that it exists; any
                        // failure to open it yields FALSE.
                        CloseUtil.closeFinally(tm.context.getAssets().open("enroll.conf"), null);
                        result = Result.constructor_impl(Boolean.TRUE);
                    } catch (Throwable t) {
                        result = Result.constructor_impl(new Result.Failure(t));
                    }
                    // A successful Kotlin Result holds the bare value, which is why the success
                    // case can be cast straight to Boolean.
                    Boolean b = Result.isFailure_impl(result) ? Boolean.FALSE : (Boolean) result;
                    bundledExists = b;
                }
                Object backendResult;
                try {
                    backendResult = Result.constructor_impl(tm.getBackend().getVersion());
                } catch (Throwable t) {
                    backendResult = Result.constructor_impl(new Result.Failure(t));
                }
                // A backend that throws while reporting its version gives a null backendVersion
                // rather than failing the whole snapshot.
                Object ver = Result.isFailure_impl(backendResult) ? null : backendResult;
                Map snapshot = tm.buildStatusMap();
                Map options = handler.getSettings();
                String lastProfileId = tm.prefs.getString("last_profile_id", null);
                // maxConfigBytes is the constant 16384, that is 16 KiB, passed through to the
                // caller.
                return MapUtil.mapOf(new KeyValuePair("bundledImported", bundledImported),
                        new KeyValuePair("enrollmentAvailable", bundledExists), new KeyValuePair("backendVersion", ver),
                        new KeyValuePair("sdkInt", Build.VERSION.SDK_INT), new KeyValuePair("snapshot", snapshot),
                        new KeyValuePair("options", options), new KeyValuePair("lastProfileId", lastProfileId),
                        new KeyValuePair("maxConfigBytes", 16384));
            }
            case 4: { // launcher apps with labels and icons
                Context ctx = handler.activity;
                PackageManager pm = ctx.getPackageManager();
                Intent intent = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER");
                // Flag 0 adds no extra match filters; the query returns one entry per launcher
                // activity, so an app with several such activities appears several times.
                List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
                ArrayList<ApplicationInfo> apps = new ArrayList<>(IterableUtil.sizeHint(resolveInfos));
                for (ResolveInfo ri : resolveInfos) {
                    apps.add(ri.activityInfo.applicationInfo);
                }
                Set<String> seenPkgs = new HashSet<>();
                ArrayList<ApplicationInfo> unique = new ArrayList<>();
                // Set.add returns false for a package already seen, so only the first entry per
                // package is kept and the original order is preserved.
                for (ApplicationInfo appInfo : apps) {
                    if (seenPkgs.add(appInfo.packageName)) unique.add(appInfo);
                }
                List<ApplicationInfo> filtered = new ArrayList<>();
                for (ApplicationInfo appInfo : unique) {
                    // Skip this app's own package
                    String ourPkgName = ctx.getPackageName();
                    // Objects.equals tolerates a null package name instead of throwing.
                    boolean notSame = !Objects.equals(appInfo.packageName, ourPkgName);
                    if (notSame) {
                        filtered.add(appInfo);
                    }
                }
                List<Object> mapped = new ArrayList<>(IterableUtil.sizeHint(filtered));
                for (ApplicationInfo appInfo : filtered) {
                    String labelStr = pm.getApplicationLabel(appInfo).toString();

                    // 72x72 PNG of the app icon, or null if it cannot be rendered
                    Object iconObj;
                    try {
                        Drawable icon = pm.getApplicationIcon(appInfo);
                        // The drawable is stretched to exactly 72 by 72 pixels, whatever its
                        // intrinsic size.
                        int w = 72, h = 72;
                        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(b);
                        icon.setBounds(0, 0, w, h);
                        icon.draw(canvas);
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        byte[] iconBytes;
                        try {
                            b.compress(Bitmap.CompressFormat.PNG, 100, bos);
                            // The bitmap is recycled right after compression, since only the PNG
                            // bytes are kept.
                            b.recycle();
                            iconBytes = bos.toByteArray();
                        } catch (Throwable ex) {
                            // On failure the stream is closed with the exception attached, and the
                            // exception is rethrown to the outer catch, which turns it into a null
                            // icon.
                            CloseUtil.closeFinally(bos, ex);
                            throw ex;
                        }
                        bos.close();
                        iconObj = Result.constructor_impl(iconBytes);
                    } catch (Throwable t) {
                        iconObj = Result.constructor_impl(new Result.Failure(t));
                    }
                    if (Result.isFailure_impl(iconObj)) {
                        iconObj = null;
                    }

                    // icon is null when rendering failed, while package and label are always
                    // filled.
                    mapped.add(MapUtil.mapOf(new KeyValuePair("package", appInfo.packageName),
                            new KeyValuePair("label", labelStr), new KeyValuePair("icon", iconObj)));
                }
                return ListUtil.sorted((Iterable) mapped, new IndexedComparator(0));
            }
            default: { // always-on and lockdown state
                TunnelManager tm = handler.vpnController;
                // Below Android 10, only supported=false is returned and the backend is never
                // queried.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    return Collections.singletonMap("supported", Boolean.FALSE);
                }
                Object alwaysOnGlobal;
                try {
                    // Each flag is probed in its own try, so one failing query yields null for its
                    // key without hiding the other.
                    alwaysOnGlobal = Result.constructor_impl(tm.getBackend().isAlwaysOn());
                } catch (Throwable t) {
                    alwaysOnGlobal = Result.constructor_impl(new Result.Failure(t));
                }
                Object alwaysOn = Result.isFailure_impl(alwaysOnGlobal) ? null : alwaysOnGlobal;
                Object lockdownGlobal;
                try {
                    lockdownGlobal = Result.constructor_impl(tm.getBackend().isLockdownEnabled());
                } catch (Throwable t) {
                    lockdownGlobal = Result.constructor_impl(new Result.Failure(t));
                }
                Object ld = Result.isFailure_impl(lockdownGlobal) ? null : lockdownGlobal;

                return MapUtil.mapOf(new KeyValuePair("supported", Boolean.TRUE), new KeyValuePair("alwaysOn", alwaysOn),
                        new KeyValuePair("lockdown", ld));
            }
        }
    }

    /**
     * Lets a checked exception escape invoke, which declares none, by casting it to an unchecked
     * type parameter.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
