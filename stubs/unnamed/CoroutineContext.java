// Stand-in for Kotlin's CoroutineContext, with its Element and Key.
package unnamed;

public interface CoroutineContext {
    /** This context with the elements of the other; the other's win on equal keys. */
    default CoroutineContext plus(CoroutineContext context) {
        return context == EmptyCoroutineContext.INSTANCE ? this : (CoroutineContext) context.fold(this, new ContextFoldStep(1));
    }

    CoroutineContext minusKey(Key key);

    Element get(Key key);

    Object fold(Object initial, Function2 operation);

    /** A context holding itself under its key. */
    interface Element extends CoroutineContext {
        Key getKey();

        @Override
        default Element get(Key key) {
            return getKey() == key ? this : null;
        }

        @Override
        default CoroutineContext minusKey(Key key) {
            return getKey() == key ? EmptyCoroutineContext.INSTANCE : this;
        }

        @Override
        default Object fold(Object initial, Function2 operation) {
            return operation.invoke(initial, this);
        }
    }

    interface Key {
    }
}
