// Stand-in for Gson's DefaultDateTypeAdapter in one date and time style: Gson's own Date adapter
// for that style does the work.
package unnamed;

import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Date;

public final class DefaultDateTypeAdapter extends TypeAdapter<Date> {
    private final TypeAdapter<Date> dates;

    public DefaultDateTypeAdapter(DateStyle style) {
        dates = new GsonBuilder().setDateFormat(style.style, style.style).create().getAdapter(Date.class);
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        return dates.read(in);
    }

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        dates.write(out, value);
    }
}
