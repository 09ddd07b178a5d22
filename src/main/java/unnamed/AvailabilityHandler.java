/*
 * Handles messages on a looper to check whether the service API is available for the client
 * version in ParcelFlags and, for some failure statuses, post a notification offering a way to
 * resolve it. Message 1 is the only one acted on; any other is logged and dropped.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AvailabilityHandler extends BaseHandler {

    public final ApiAvailability availability;
    public final Context appContext;

    public AvailabilityHandler(ApiAvailability availability, Context context) {
        // Uses the calling thread's looper and falls back to the main looper when the constructing
        // thread has none, so the handler can be built on any thread.
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper(), 0);
        this.availability = availability;
        // Stores the application context, so a passed activity context is not the one kept by the
        // handler.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public final void handleMessage(Message message) {
        int i = message.what;
        if (i != 1) {
            StringBuilder sb = new StringBuilder(String.valueOf(i).length() + 39);
            sb.append("Don't know how to handle this message: ");
            sb.append(i);
            Log.w("GoogleApiAvailability", sb.toString());
            return;
        }
        int clientVersion = ParcelFlags.clientVersion;
        ApiAvailability apiAvailability = this.availability;
        Context context = this.appContext;
        int status = apiAvailability.isAvailable(context, clientVersion);
        AtomicBoolean atomicBoolean = SharedFlags.checked;
        // Only statuses 1, 2, 3 and 9 lead to a notification; any other status ends the message
        // without further action.
        boolean isPlayServicesPossiblyUpdating = status == 1 || status == 2 || status == 3 || status == 9;
        if (isPlayServicesPossiblyUpdating) {
            Intent resolutionIntent = apiAvailability.getErrorResolutionIntent(status, context, "n");
            // A missing resolution intent still posts the notification, just with a null
            // PendingIntent.
            apiAvailability.showErrorNotification(context, status, resolutionIntent == null ? null : PendingIntent.getActivity(context, 0, resolutionIntent, 201326592));
        }
    }
}
