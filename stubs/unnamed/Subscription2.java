// Stand-in for a library subscription type (nothing of it is called).
package unnamed;

public interface Subscription2 {
}
