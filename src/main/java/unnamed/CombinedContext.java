/*
 * Stores a coroutine context as a left-leaning chain: each node adds one element to an older
 * context on its left, and the innermost left is a single element. Lookup, removal, folding and
 * equality all walk this chain, and each node's own element is always checked before its left.
 */
package unnamed;

import java.io.Serializable;
import java.util.Objects;

public final class CombinedContext implements CoroutineContext, Serializable {
    public final CoroutineContext left;
    public final Element element;

    /**
     * A null argument throws NullPointerException through getClass before any field is set.
     */
    public CombinedContext(CoroutineContext left, Element element) {
        left.getClass();
        element.getClass();
        this.left = left;
        this.element = element;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        context.getClass();
        // Adding the empty context returns this unchanged. Otherwise the elements of context are folded onto
        // this one at a time.
        return context == EmptyCoroutineContext.INSTANCE ? this : (CoroutineContext) context.fold(this, new ContextFoldStep(1));
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CombinedContext)) {
            return false;
        }
        CombinedContext other = (CombinedContext) obj;
        // both chains hold at least two elements
        int otherSize = 2;
        for (CombinedContext node = other; node.left instanceof CombinedContext; node = (CombinedContext) node.left) {
            otherSize++;
        }
        int thisSize = 2;
        for (CombinedContext node = this; node.left instanceof CombinedContext; node = (CombinedContext) node.left) {
            thisSize++;
        }
        if (otherSize != thisSize) {
            return false;
        }
        // every element of this chain must be found in the other one
        CombinedContext current = this;
        // Order is ignored here: each element of this chain is looked up in other by its key and
        // must equal the element found.
        while (true) {
            Element currentElement = current.element;
            if (!Objects.equals(other.get(currentElement.getKey()), currentElement)) {
                return false;
            }
            CoroutineContext currentLeft = current.left;
            if (!(currentLeft instanceof CombinedContext)) {
                // The chain ends in an Element rather than the empty context, so the last left is
                // cast and compared as the final element.
                currentLeft.getClass();
                Element last = (Element) currentLeft;
                return Objects.equals(other.get(last.getKey()), last);
            }
            current = (CombinedContext) currentLeft;
        }
    }

    @Override
    public final int hashCode() {
        // Recursing through left adds up every element's hash, so the result does not depend on
        // element order, which matches equals.
        return this.element.hashCode() + this.left.hashCode();
    }

    @Override
    public final CoroutineContext minusKey(Key key) {
        key.getClass();
        Element found = this.element.get(key);
        CoroutineContext rest = this.left;
        if (found != null) {
            return rest;
        }
        CoroutineContext remaining = rest.minusKey(key);
        return remaining == rest ? this : remaining == EmptyCoroutineContext.INSTANCE ? this.element : new CombinedContext(remaining, this.element);
    }

    @Override
    public final Element get(Key key) {
        key.getClass();
        CombinedContext combinedContext = this;
        while (true) {
            Element found = combinedContext.element.get(key);
            if (found != null) {
                return found;
            }
            CoroutineContext rest = combinedContext.left;
            if (!(rest instanceof CombinedContext)) {
                return rest.get(key);
            }
            combinedContext = (CombinedContext) rest;
        }
    }

    @Override
    public final Object fold(Object initial, Function2 operation) {
        return operation.invoke(this.left.fold(initial, operation), this.element);
    }

    @Override
    public final String toString() {
        return "[" + fold("", new ContextFoldStep(0)) + "]";
    }
}
