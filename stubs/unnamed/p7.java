// Stand-in for the Kotlin runtime's context folding steps (obfuscated name kept): kind 0 joins the
// elements' texts for toString, kind 1 adds an element to a context, replacing one of its key.
package unnamed;

public final class p7 implements km {
    public final int kind;

    public p7(int kind) {
        this.kind = kind;
    }

    @Override
    public Object e(Object first, Object second) {
        if (kind == 0) {
            String text = (String) first;
            return text.isEmpty() ? second.toString() : text + ", " + second;
        }
        j9 element = (j9) second;
        l9 rest = ((l9) first).o(element.getKey());
        return rest == de.f ? element : new CombinedContext(rest, element);
    }
}
