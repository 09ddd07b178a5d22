// Stand-in for Firebase messaging's stored token: the token with the app version and time it was stored, kept as JSON.
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class StoredToken {
    public final String token;
    public final String appVersion;
    public final long timestamp;

    public StoredToken(String token, String appVersion, long timestamp) {
        this.token = token;
        this.appVersion = appVersion;
        this.timestamp = timestamp;
    }

    /** The JSON form, or null when it can't be made. */
    public static String encode(long timestamp, String token, String appVersion) {
        try {
            return new JSONObject().put("token", token).put("appVersion", appVersion).put("timestamp", timestamp).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
