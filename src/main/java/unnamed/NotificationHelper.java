package unnamed;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The notification service, asked whether the user has notifications turned on.
 */
public final class NotificationHelper {
    public final NotificationManager manager;

    public NotificationHelper(Context context) {
        this.manager = context.getSystemService(NotificationManager.class);
    }
}
