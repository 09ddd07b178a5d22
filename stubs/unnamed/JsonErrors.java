// Stand-in for Gson's error-message helper: a value that could not be parsed fails with
// JsonSyntaxException naming the value and its JSON path.
package unnamed;

import com.google.gson.JsonSyntaxException;

public final class JsonErrors {
    private JsonErrors() {
    }

    /** Throws "Failed parsing '" + value + text + path, with the cause. */
    public static void fail(String value, String text, String path, Throwable cause) {
        throw new JsonSyntaxException("Failed parsing '" + value + text + path, cause);
    }
}
