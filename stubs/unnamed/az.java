// Stand-in for Kotlin's Pair (obfuscated name kept): f is the first value, g the second.
package unnamed;

public final class az {
    public final Object f;
    public final Object g;

    public az(Object first, Object second) {
        this.f = first;
        this.g = second;
    }
}
