/*
 * Interface that extends Subscription2 and adds no members.
 */
package unnamed;

public interface ExtendedHandler extends Subscription2 {
}
