// Stand-in for Kotlin's Function12.
package unnamed;

public interface Function12 {
}
