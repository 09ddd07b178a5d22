// Stand-in for Kotlin's Function9.
package unnamed;

public interface Function9 {
}
