package unnamed;

/**
 * What re-resolving the endpoint found.
 */
public enum EndpointChange {
    UNKNOWN,
    UNCHANGED,
    CHANGED
}
