// Stand-in for Gson's DefaultDateTypeAdapter in one date and time style: Gson's own Date adapter
// for that style does the work.
package unnamed;

import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.Date;

public final class DefaultDateTypeAdapter extends TypeAdapter {
    private final com.google.gson.TypeAdapter<Date> dates;

    public DefaultDateTypeAdapter(DateStyle style) {
        dates = new GsonBuilder().setDateFormat(style.style, style.style).create().getAdapter(Date.class);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        return dates.read(in.in);
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        dates.write(out.out, (Date) value);
    }
}
