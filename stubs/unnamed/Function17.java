// Stand-in for Kotlin's Function17.
package unnamed;

public interface Function17 {
}
