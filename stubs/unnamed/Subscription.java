// Stand-in for a library pipeline's subscription (nothing of it is called).
package unnamed;

public interface Subscription {
}
