package unnamed;

import java.util.regex.Pattern;

/**
 * Makes a log message safe to keep and show: WireGuard keys are masked, line breaks and other
 * control characters become spaces, and the text is cut to 500 characters.
 */
public final class LogSanitizer {
    private static final Pattern KEY = Pattern.compile("[A-Za-z0-9+/]{42,43}=");
    private static final Pattern CONTROL = Pattern.compile("\\p{Cntrl}");

    private LogSanitizer() {
    }

    public static String sanitize(String message) {
        String text = CONTROL.matcher(KEY.matcher(message).replaceAll("(key)")).replaceAll(" ");
        return StringsUtil.take(text, 500);
    }
}
