// Stand-in for Gson's TypeAdapterFactory as the factories here are written (non-generic, Gson and
// TypeToken of this package). It is a Gson TypeAdapterFactory, so Gson asks it for adapters.
package unnamed;

public interface TypeAdapterFactory extends com.google.gson.TypeAdapterFactory {
    TypeAdapter create(Gson gson, TypeToken typeToken);

    @Override
    @SuppressWarnings("unchecked")
    default <T> com.google.gson.TypeAdapter<T> create(com.google.gson.Gson gson, com.google.gson.reflect.TypeToken<T> type) {
        return (com.google.gson.TypeAdapter<T>) create(new Gson(gson), new TypeToken(type.getRawType()));
    }
}
