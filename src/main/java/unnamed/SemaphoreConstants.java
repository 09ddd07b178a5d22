package unnamed;

/**
 * Each marker is a separate new instance, so no two share identity, even though their arguments
 * match apart from the name.
 */
public abstract class SemaphoreConstants {
    public static final int maxSpinCycles = pg0.E("kotlinx.coroutines.semaphore.maxSpinCycles", 100, 12);
    public static final zn PERMIT = new zn("PERMIT", 1);
    public static final zn TAKEN = new zn("TAKEN", 1);
    public static final zn BROKEN = new zn("BROKEN", 1);
    public static final zn CANCELLED = new zn("CANCELLED", 1);
    public static final int segmentSize = pg0.E("kotlinx.coroutines.semaphore.segmentSize", 16, 12);
}
