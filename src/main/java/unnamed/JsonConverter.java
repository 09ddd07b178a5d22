package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Value helpers: null-safe equality, text normalizing and the stored profile form.
 */
public final class JsonConverter {
    private JsonConverter() {
    }

    /** Null-safe equality. */
    public static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The text trimmed, or "" for null. */
    public static String normalize(String text) {
        return text == null ? "" : text.trim();
    }

    /** The profile stored as this JSON. */
    public static Profile fromJson(JSONObject json) throws JSONException {
        return Profile.fromJson(json);
    }
}
