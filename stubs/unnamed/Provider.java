// Stand-in for a library provider type (nothing of it is called).
package unnamed;

public interface Provider {
}
