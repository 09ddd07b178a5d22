package unnamed;

/**
 * String helpers.
 */
public final class StringsUtil {
    private StringsUtil() {
    }

    /** The first {@code n} characters, or the whole text when it is shorter. */
    public static String take(String text, int n) {
        return text.length() <= n ? text : text.substring(0, n);
    }

    /** True when the text is empty or only whitespace. */
    public static boolean isBlank(CharSequence text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** Every occurrence of {@code old} replaced by {@code replacement}. */
    public static String replace(String text, String old, String replacement) {
        return text.replace(old, replacement);
    }

    /**
     * The first index of {@code c} in the text, or -1. {@code mask} marks the defaulted arguments
     * (the search starts at 0 and is case-sensitive).
     */
    public static int indexOf(CharSequence text, char c, int mask) {
        return text.toString().indexOf(c);
    }

    /** The text after the first delimiter, or the whole text when there is none. */
    public static String substringAfter(String text, String delimiter) {
        int index = text.indexOf(delimiter);
        return index == -1 ? text : text.substring(index + delimiter.length());
    }

    /** The text trimmed, or "" for null. */
    public static String normalize(String text) {
        return text == null ? "" : text.trim();
    }

    /** The three parts' texts joined. */
    public static String concat(Object a, Object b, Object c) {
        return String.valueOf(a) + b + c;
    }
}
