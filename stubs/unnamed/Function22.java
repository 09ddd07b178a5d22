// Stand-in for Kotlin's Function22.
package unnamed;

public interface Function22 {
}
