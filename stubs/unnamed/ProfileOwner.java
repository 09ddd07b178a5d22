// Stand-in for the owner a library ProfileRef points at (nothing of it is called).
package unnamed;

public interface ProfileOwner {
}
