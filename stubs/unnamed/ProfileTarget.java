// Stand-in for the target a library ProfileRef points at (nothing of it is called).
package unnamed;

public interface ProfileTarget {
}
