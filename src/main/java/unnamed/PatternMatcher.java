package unnamed;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A compiled regular expression.
 */
public final class PatternMatcher {
    public final Pattern pattern;

    public PatternMatcher(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    /** True when the whole text matches. */
    public boolean matches(CharSequence text) {
        return pattern.matcher(text).matches();
    }

    /** The first match in the text, or null. */
    public MatchResult find(CharSequence text) {
        Matcher matcher = pattern.matcher(text);
        return matcher.find() ? matcher.toMatchResult() : null;
    }
}
