// Stand-in for Firebase messaging's FirebaseMessaging (obfuscated member names kept): b is the app context, d the token refresh setting, j the app metadata; e gives the token store, f the token subtype, i hands a new token to the app.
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

    public final Context b;
    public final RefreshSetting d = new RefreshSetting();
    public final Metadata j;
    public final String appName;

    public FirebaseMessaging(Context context, String appName) {
        this.b = context.getApplicationContext();
        this.j = new Metadata(this.b);
        this.appName = appName;
    }

    /** The one token store of the app. */
    public static synchronized TokenStore e(Context context) {
        return STORES.computeIfAbsent(context, c -> new TokenStore(c.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)));
    }

    /** The token subtype: empty for the default app, else the app's name. */
    public String f() {
        return "[DEFAULT]".equals(appName) ? "" : appName;
    }

    /** Tells the app's messaging service about a new token (a NEW_TOKEN broadcast inside the app). */
    public void i(String token, boolean fromRefresh) {
        b.sendBroadcast(new Intent(NEW_TOKEN).setPackage(b.getPackageName()).putExtra("token", token));
    }

    /** Whether every fetched token is handed to the app, changed or not. */
    public static final class RefreshSetting {
        public volatile boolean always;

        public boolean c() {
            return always;
        }
    }

    /** The app's version, as stored with a token. */
    public static final class Metadata {
        public final Context context;

        public Metadata(Context context) {
            this.context = context;
        }

        public String a() {
            try {
                return Long.toString(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode());
            } catch (PackageManager.NameNotFoundException e) {
                return "0";
            }
        }
    }
}
