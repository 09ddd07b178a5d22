// Stand-in for the Kotlin runtime's context folding steps: kind 0 joins the elements' texts for
// toString, kind 1 adds an element to a context, replacing one of its key.
package unnamed;

public final class ContextFoldStep implements Function2 {
    public final int kind;

    public ContextFoldStep(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object first, Object second) {
        if (kind == 0) {
            String text = (String) first;
            return text.isEmpty() ? second.toString() : text + ", " + second;
        }
        CoroutineContext.Element element = (CoroutineContext.Element) second;
        CoroutineContext rest = ((CoroutineContext) first).minusKey(element.getKey());
        return rest == EmptyCoroutineContext.INSTANCE ? element : new CombinedContext(rest, element);
    }
}
