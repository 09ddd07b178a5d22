// Stand-in for a library scope type (nothing of it is called).
package unnamed;

public interface Scope {
}
