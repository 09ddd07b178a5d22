// Stand-in for the Kotlin standard library's kotlin.Unit: the one value of a call that returns nothing.
package kotlin;

public final class Unit {
    public static final Unit INSTANCE = new Unit();

    private Unit() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
