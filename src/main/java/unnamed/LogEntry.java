/*
 * Holds one immutable log line and renders it either as a timestamped text line or as a map of its
 * three fields.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * One diagnostics log line.
 */
public final class LogEntry {
    public final long timeMs;
    public final String level;
    public final String message;

    public LogEntry(long timeMs, String level, String message) {
        this.timeMs = timeMs;
        this.level = level;
        this.message = message;
    }

    /** For example "2026-01-02 10:04:05 INFO Tunnel up (vpn.example.com:51820)". */
    public String format() {
        // A new SimpleDateFormat is made per call, so none is shared between threads. It uses the
        // default time zone, and Locale.US keeps the digits and the upper-cased level in plain
        // ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeMs)) + " "
                + level.toUpperCase(Locale.US) + " " + message;
    }

    public Map toMap() {
        return MapUtil.mapOf(new KeyValuePair("timeMs", timeMs), new KeyValuePair("level", level),
                new KeyValuePair("message", message));
    }
}
