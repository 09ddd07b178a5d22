// Stand-in for kotlinx.coroutines' system-property reader.
package unnamed;

public final class SystemPropsKt {
    private SystemPropsKt() {
    }

    /**
     * The int system property, or the default when unset; it must lie in 1..Integer.MAX_VALUE. mask is
     * Kotlin's defaulted-arguments mask (the range bounds).
     */
    public static int systemProp(String name, int defaultValue, int mask) {
        String value = System.getProperty(name);
        if (value == null) {
            return defaultValue;
        }
        int parsed;
        try {
            parsed = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new IllegalStateException("System property '" + name + "' has unrecognized value '" + value + "'");
        }
        if (parsed < 1) {
            throw new IllegalStateException("System property '" + name + "' should be in range 1..2147483647, but is '" + parsed + "'");
        }
        return parsed;
    }
}
