// Stand-in for Play services' GoogleApiAvailability: the status of the Play services package on this device (0 success, 1 missing, 2 update required, 3 disabled), the intent that resolves it and the notification that offers it.
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

public class ApiAvailability {
    public static final String PACKAGE = "com.google.android.gms";
    public static final String CHANNEL = "com.google.android.gms.availability";

    /**
     * Only the package's presence, enabled state and version are checked here; Play services'
     * signature check, which on a device can report the package as invalid, is not made.
     */
    public int isAvailable(Context context, int minVersion) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(PACKAGE, 0);
            if (info.applicationInfo != null && !info.applicationInfo.enabled) {
                return 3;
            }
            return info.getLongVersionCode() < minVersion ? 2 : 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }

    /** The store page for a missing or old package, its settings page when disabled, else null. */
    public Intent getErrorResolutionIntent(int status, Context context, String trackingSource) {
        if (status == 1 || status == 2) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE)).setPackage("com.android.vending");
        }
        if (status == 3) {
            return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", PACKAGE, null));
        }
        return null;
    }

    public void showErrorNotification(Context context, int status, PendingIntent action) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Google Play services", NotificationManager.IMPORTANCE_DEFAULT));
        String title = status == 1 ? "Get Google Play services" : status == 2 ? "Update Google Play services"
                : status == 3 ? "Enable Google Play services" : "Google Play services error";
        Notification.Builder builder = new Notification.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_warning).setContentTitle(title).setAutoCancel(true);
        if (action != null) {
            builder.setContentIntent(action);
        }
        manager.notify(39789, builder.build());
    }
}
