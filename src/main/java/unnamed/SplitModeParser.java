package unnamed;

/**
 * Reads a stored or requested split-tunnel mode.
 */
public final class SplitModeParser {

    /** The mode with this value; null or an unknown value is {@link SplitTunnelMode#ALL}. */
    public static SplitTunnelMode parse(String value) {
        for (SplitTunnelMode mode : SplitTunnelMode.values()) {
            if (mode.value.equals(value)) {
                return mode;
            }
        }
        return SplitTunnelMode.ALL;
    }
}
