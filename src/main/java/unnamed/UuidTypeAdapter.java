/*
 * Gson adapter that reads a JSON string as a UUID and writes a UUID as its string form; JSON null
 * maps to null in both directions.
 */
package unnamed;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.UUID;

public class UuidTypeAdapter extends TypeAdapter {
    @Override
    public final Object read(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }
        // nextString also accepts a JSON number, which then fails UUID parsing.
        String s = jsonReader.nextString();
        try {
            return UUID.fromString(s);
        } catch (IllegalArgumentException e) {
            // JsonErrors.fail gets the bad text, the reader's path and the cause; the null return
            // below is reached only if fail returns.
            JsonErrors.fail(s, "' as UUID; at path ", jsonReader.getPath(), e);
            return null;
        }
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object value) throws IOException {
        UUID uuid = (UUID) value;
        // A null UUID is written as JSON null.
        String str = uuid == null ? null : uuid.toString();
        jsonWriter.value(str);
    }
}
