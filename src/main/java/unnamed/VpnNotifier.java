/*
 * Posts a single status notification under a fixed id, so each call replaces the previous one. It
 * is ongoing while the tunnel is connected or recovering and can be dismissed once reconnection
 * has given up. The channel, the launch intent and the builder are rebuilt on every post.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * The tunnel's notification (id 1001): connected, reconnecting, waiting for a network, or gave up.
 */
public final class VpnNotifier {
    public static final int ID = 1001;
    public static final String CHANNEL = "vpn_status";

    public final Context context;
    public final NotificationManager notificationManagerCompat;

    public VpnNotifier(Context context) {
        this.context = context;
        this.notificationManagerCompat = context.getSystemService(NotificationManager.class);
    }

    public void showConnectedNotification(String profileName, NotificationType type) {
        // A switch expression must cover every NotificationType, so adding a constant without a
        // case fails to compile.
        String text = switch (type) {
            case CONNECTED -> "Connected to " + profileName;
            case RECONNECTING -> "Reconnecting to " + profileName + "…";
            case WAITING_FOR_NETWORK -> "Waiting for a network to reconnect to " + profileName;
        };
        show(text, true);
    }

    public void showGaveUpNotification() {
        // It is posted as not ongoing under the same id, so it replaces the ongoing notification
        // and the user can swipe it away.
        show("The VPN is disconnected: automatic reconnection gave up", false);
    }

    private void show(String text, boolean ongoing) {
        // Without the service nothing is posted and no error is raised.
        if (notificationManagerCompat == null) {
            return;
        }
        // Channels exist only from Android O on. Creating an existing channel again does not reset
        // its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManagerCompat.createNotificationChannel(
                    new NotificationChannel(CHANNEL, "VPN status", NotificationManager.IMPORTANCE_LOW));
        }
        // This is null when the package has no launcher activity, and then the notification gets
        // no tap action.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Notification.Builder builder = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context))
                .setSmallIcon(android.R.drawable.ic_lock_lock)
                .setContentTitle("MyPrivateVPN")
                .setContentText(text)
                .setOngoing(ongoing)
                .setOnlyAlertOnce(true);
        if (launch != null) {
            // Android 12 and later require a mutability flag on every PendingIntent.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        try {
            notificationManagerCompat.notify(ID, builder.build());
        } catch (SecurityException e) {
            // Notification permission not granted: nothing is shown.
        }
    }
}
