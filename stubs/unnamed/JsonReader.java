// Stand-in for Gson's JsonReader as the adapters here call it: peek() answers the token as R8's
// unboxed enum int (JsonToken ordinal + 1, so 8 is BOOLEAN and 9 is NULL). Gson's reader does the work;
// its IOExceptions pass through undeclared.
package unnamed;

import java.io.IOException;

public final class JsonReader {
    public final com.google.gson.stream.JsonReader in;

    public JsonReader(com.google.gson.stream.JsonReader in) {
        this.in = in;
    }

    public int peek() {
        try {
            return in.peek().ordinal() + 1;
        } catch (IOException e) {
            throw JsonReader.<RuntimeException>rethrow(e);
        }
    }

    public void nextNull() {
        try {
            in.nextNull();
        } catch (IOException e) {
            throw JsonReader.<RuntimeException>rethrow(e);
        }
    }

    public String nextString() {
        try {
            return in.nextString();
        } catch (IOException e) {
            throw JsonReader.<RuntimeException>rethrow(e);
        }
    }

    public boolean nextBoolean() {
        try {
            return in.nextBoolean();
        } catch (IOException e) {
            throw JsonReader.<RuntimeException>rethrow(e);
        }
    }

    public String getPath() {
        return in.getPath();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
