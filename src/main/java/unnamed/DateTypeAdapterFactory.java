/*
 * Gson factory that supplies a default-style DefaultDateTypeAdapter when asked for java.util.Date.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.util.Date;

public class DateTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    public final TypeAdapter create(Gson gson, TypeToken typeToken) {
        // The raw type must be exactly Date, so subclasses of Date are not handled here.
        if (typeToken.getRawType() == Date.class) {
            return new DefaultDateTypeAdapter(DateStyle.DEFAULT);
        }
        // Null tells Gson this factory does not handle the type.
        return null;
    }

    @Override
    public final String toString() {
        return "DefaultDateTypeAdapter#DEFAULT_STYLE_FACTORY";
    }
}
