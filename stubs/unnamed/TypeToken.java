// Stand-in for Gson's TypeToken as the factories here read it: the requested raw type.
package unnamed;

public final class TypeToken {
    public final Class rawType;

    public TypeToken(Class rawType) {
        this.rawType = rawType;
    }
}
