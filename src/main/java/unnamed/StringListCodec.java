package unnamed;

import java.util.List;

/**
 * Joins a string list into a single string and splits such a string back into a list.
 */
public interface StringListCodec {
    public abstract List splitString(final String raw);

    public abstract String joinList(final List items);
}
