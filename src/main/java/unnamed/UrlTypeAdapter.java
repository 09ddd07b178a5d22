/*
 * Gson adapter that converts between java.net.URL and its string form.
 */
package unnamed;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.net.URL;

public class UrlTypeAdapter extends TypeAdapter {
    @Override
    public final Object read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String urlAsString = in.nextString();

        // The literal string "null" is read back as a null URL, just like a JSON null; any other
        // malformed text makes the URL constructor throw MalformedURLException.
        if (urlAsString.equals("null")) {
            return null;
        } else {
            return new URL(urlAsString);
        }
    }

    @Override
    public final void write(JsonWriter out, Object value) throws IOException {
        URL url = (URL) value;
        // A null URL is passed to value as null, not as a string.
        out.value(((url == null) ? null : url.toExternalForm()));
    }
}
