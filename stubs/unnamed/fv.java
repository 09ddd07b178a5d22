// Stand-in for Kotlin's map-capacity helper (obfuscated name kept).
package unnamed;

public final class fv {
    private fv() {
    }

    /** A HashMap capacity that holds the given number of entries without rehashing. */
    public static int I(int expectedSize) {
        return expectedSize < 3 ? expectedSize + 1 : expectedSize < (1 << 30) ? (int) (expectedSize / 0.75f + 1.0f) : Integer.MAX_VALUE;
    }
}
