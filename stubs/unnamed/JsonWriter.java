// Stand-in for Gson's JsonWriter as the adapters here call it; Gson's writer does the work.
package unnamed;

import java.io.IOException;

public final class JsonWriter {
    public final com.google.gson.stream.JsonWriter out;

    public JsonWriter(com.google.gson.stream.JsonWriter out) {
        this.out = out;
    }

    /** Writes the string, or JSON null for null. */
    public void value(String value) throws IOException {
        out.value(value);
    }
}
