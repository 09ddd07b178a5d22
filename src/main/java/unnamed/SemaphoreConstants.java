/*
 * Holds semaphore tuning values read through SystemPropsKt.systemProp from
 * kotlinx.coroutines.semaphore properties, plus four named Symbol markers.
 */
package unnamed;

public abstract class SemaphoreConstants {
    public static final int maxSpinCycles = SystemPropsKt.systemProp("kotlinx.coroutines.semaphore.maxSpinCycles", 100, 12);
    public static final Symbol PERMIT = new Symbol("PERMIT", 1);
    public static final Symbol TAKEN = new Symbol("TAKEN", 1);
    public static final Symbol BROKEN = new Symbol("BROKEN", 1);
    public static final Symbol CANCELLED = new Symbol("CANCELLED", 1);
    public static final int segmentSize = SystemPropsKt.systemProp("kotlinx.coroutines.semaphore.segmentSize", 16, 12);
}
