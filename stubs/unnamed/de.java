// Stand-in for Kotlin's EmptyCoroutineContext (obfuscated name kept): f is the one instance.
package unnamed;

public final class de implements l9 {
    public static final de f = new de();

    private de() {
    }

    @Override
    public l9 g(l9 context) {
        return context;
    }

    @Override
    public l9 o(k9 key) {
        return this;
    }

    @Override
    public j9 j(k9 key) {
        return null;
    }

    @Override
    public Object e(Object initial, km operation) {
        return initial;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }
}
