// Stand-in for Firebase messaging's FirebaseMessaging: the app context, the token refresh setting, the
// app metadata, the token store, the token subtype, and handing a new token to the app.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Map;
import java.util.WeakHashMap;

import unnamed.TokenStore;

public class FirebaseMessaging {
    public static final String NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    private static final Map<Context, TokenStore> STORES = new WeakHashMap<>();

    public final Context context;
    public final RefreshSetting refreshSetting = new RefreshSetting();
    public final Metadata metadata;
    public final String appName;

    public FirebaseMessaging(Context context, String appName) {
        this.context = context.getApplicationContext();
        this.metadata = new Metadata(this.context);
        this.appName = appName;
    }

    /** The one token store of the app. */
    public static synchronized TokenStore getStore(Context context) {
        return STORES.computeIfAbsent(context, c -> new TokenStore(c.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)));
    }

    /** The token subtype: empty for the default app, else the app's name. */
    public String getSubtype() {
        return "[DEFAULT]".equals(appName) ? "" : appName;
    }

    /** Tells the app's messaging service about a new token (a NEW_TOKEN broadcast inside the app). */
    public void invokeOnTokenRefresh(String token, boolean fromRefresh) {
        context.sendBroadcast(new Intent(NEW_TOKEN).setPackage(context.getPackageName()).putExtra("token", token));
    }

    /** Whether every fetched token is handed to the app, changed or not. */
    public static final class RefreshSetting {
        public volatile boolean always;

        public boolean isEnabled() {
            return always;
        }
    }

    /** The app's version, as stored with a token. */
    public static final class Metadata {
        public final Context context;

        public Metadata(Context context) {
            this.context = context;
        }

        public String getAppVersionCode() {
            try {
                return Long.toString(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode());
            } catch (PackageManager.NameNotFoundException e) {
                return "0";
            }
        }
    }
}
