// Stand-in for Kotlin's CoroutineContext.Element (obfuscated name kept): a context holding itself
// under its key.
package unnamed;

public interface j9 extends l9 {
    k9 getKey();

    @Override
    default j9 j(k9 key) {
        return getKey() == key ? this : null;
    }

    @Override
    default l9 o(k9 key) {
        return getKey() == key ? de.f : this;
    }

    @Override
    default Object e(Object initial, km operation) {
        return operation.e(initial, this);
    }
}
