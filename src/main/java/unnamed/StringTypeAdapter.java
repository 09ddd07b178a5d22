package unnamed;

import java.io.IOException;

/**
 * Reads a JSON value as a String and writes it back as a string value.
 */
public class StringTypeAdapter extends TypeAdapter {
    @Override // unnamed.TypeAdapter
    public final Object read(JsonReader jsonReader) {
        int token = jsonReader.peek();
        // A null token reads as null; a boolean token reads as its text.
        if (token == 9) {
            jsonReader.nextNull();
            return null;
        }
        if (token == 8) {
            return Boolean.toString(jsonReader.nextBoolean());
        }
        // Every other token goes to nextString.
        return jsonReader.nextString();
    }

    @Override // unnamed.TypeAdapter
    public final void write(JsonWriter jsonWriter, Object obj) throws IOException {
        // The cast means a value that is not a String throws ClassCastException.
        jsonWriter.value((String) obj);
    }
}
