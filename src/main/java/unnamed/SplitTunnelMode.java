package unnamed;

/**
 * Which apps use the tunnel: all, all but the listed ones, or only the listed ones (the order
 * matters: connect picks by ordinal). {@link #value} is the stored and reported form.
 */
public enum SplitTunnelMode {
    ALL("all"),
    EXCLUDE("exclude"),
    INCLUDE("include");

    public static final SplitModeParser parser = new SplitModeParser();

    public final String value;

    SplitTunnelMode(String value) {
        this.value = value;
    }
}
