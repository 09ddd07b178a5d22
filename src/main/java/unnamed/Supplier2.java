package unnamed;

/**
 * Work that produces one value when asked.
 */
public interface Supplier2 {
    Object get();
}
