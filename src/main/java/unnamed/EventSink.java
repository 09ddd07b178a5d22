/*
 * Declares no members of its own beyond those of Subscription2.
 */
package unnamed;

public interface EventSink extends Subscription2 {
}
