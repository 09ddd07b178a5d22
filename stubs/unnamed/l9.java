// Stand-in for Kotlin's CoroutineContext (obfuscated name kept): g = plus, o = minusKey, j = get,
// e = fold.
package unnamed;

public interface l9 {
    /** This context with the elements of the other; the other's win on equal keys. */
    default l9 g(l9 context) {
        return context == de.f ? this : (l9) context.e(this, new p7(1));
    }

    l9 o(k9 key);

    j9 j(k9 key);

    Object e(Object initial, km operation);
}
