// Stand-in for Kotlin's Function14.
package unnamed;

public interface Function14 {
}
