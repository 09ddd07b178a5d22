package unnamed;

/**
 * The manager's diagnostics log: the newest entries; callers lock on this object.
 */
public final class LogBuffer {
    public final EntryDeque entries = new EntryDeque();

    /** {@code mask} marks the defaulted arguments (an empty buffer). */
    public LogBuffer(int mask) {
    }
}
