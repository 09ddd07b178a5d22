/*
 * Computes a value on the first getValue call and caches it, using double-checked locking on the
 * instance itself. Until then the Sentinel UNINITIALIZED marks it as unset.
 */
package unnamed;

import java.io.Serializable;

public final class LazyValue implements Serializable {
    /**
     * Volatile so the unlocked first read in getValue sees a value published by another thread.
     */
    public volatile Object _value;
    public Function0 initializer;
    public final Object lock;

    public LazyValue(Function0 initializer) {
        this.initializer = initializer;
        Sentinel uninitialized = Sentinel.UNINITIALIZED;
        this._value = uninitialized;
        this.lock = this;
    }

    public final Object getValue() {
        Object obj = this._value;
        Sentinel uninitialized = Sentinel.UNINITIALIZED;
        // Once set, this fast path returns without locking; the second check under the lock stops
        // two racing threads from both running the supplier.
        if (obj == uninitialized) {
            synchronized (this.lock) {
                Object obj2 = this._value;
                if (obj2 == uninitialized) {
                    Function0 supplier = this.initializer;
                    obj = supplier.invoke();
                    this._value = obj;
                    // Dropping the supplier lets it be collected; if invoke() throws, the value stays
                    // unset and the next call retries.
                    this.initializer = null;
                } else {
                    obj = obj2;
                }
            }
        }
        return obj;
    }

    @Override
    public final String toString() {
        // Prints the value only if it is already set, so toString never triggers the supplier.
        return this._value != Sentinel.UNINITIALIZED ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
