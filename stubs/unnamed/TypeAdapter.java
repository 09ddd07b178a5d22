// Stand-in for Gson's TypeAdapter as the adapters here call it (tokens as R8's unboxed enum ints,
// reader calls without checked exceptions). It is a Gson TypeAdapter: Gson's own stream reader and
// writer do the work.
package unnamed;

import java.io.IOException;

public abstract class TypeAdapter extends com.google.gson.TypeAdapter<Object> {
    public abstract Object read(JsonReader in) throws IOException;

    public abstract void write(JsonWriter out, Object value) throws IOException;

    @Override
    public final Object read(com.google.gson.stream.JsonReader in) throws IOException {
        return read(new JsonReader(in));
    }

    @Override
    public final void write(com.google.gson.stream.JsonWriter out, Object value) throws IOException {
        write(new JsonWriter(out), value);
    }
}
