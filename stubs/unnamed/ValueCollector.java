// Stand-in for a collector kept in a resumption frame across suspensions (nothing of it is called).
package unnamed;

public final class ValueCollector {
}
