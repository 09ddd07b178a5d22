// Stand-in for Kotlin's string helpers (obfuscated name kept).
package unnamed;

public final class dc0 {
    private dc0() {
    }

    /** The text after the first delimiter, or the whole text when there is none. */
    public static String M(String text, String delimiter) {
        int index = text.indexOf(delimiter);
        return index == -1 ? text : text.substring(index + delimiter.length());
    }

    /** indexOf(ch) from the start; mask is Kotlin's defaulted-arguments mask. */
    public static int K(String text, char ch, int mask) {
        return text.indexOf(ch);
    }
}
