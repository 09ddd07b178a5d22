/*
 * Gson adapter that reads a JSON scalar as text and writes the value back as a JSON string.
 */
package unnamed;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class StringTypeAdapter extends TypeAdapter {
    @Override
    public final Object read(JsonReader jsonReader) throws IOException {
        JsonToken token = jsonReader.peek();
        // A null token reads as null; a boolean token reads as its text.
        if (token == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }
        if (token == JsonToken.BOOLEAN) {
            return Boolean.toString(jsonReader.nextBoolean());
        }
        // Gson's nextString also returns a number as its text. An object or array throws
        // IllegalStateException here.
        return jsonReader.nextString();
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object obj) throws IOException {
        // A value that is not a String fails this cast with ClassCastException.
        jsonWriter.value((String) obj);
    }
}
