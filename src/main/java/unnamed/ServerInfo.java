package unnamed;

/**
 * The manager's diagnostics log: the newest entries; callers lock on this object.
 */
public final class ServerInfo {
    public final EntryDeque entries = new EntryDeque();

    /** {@code mask} marks the defaulted arguments (an empty buffer). */
    public ServerInfo(int mask) {
    }
}
