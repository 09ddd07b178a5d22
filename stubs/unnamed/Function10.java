// Stand-in for Kotlin's Function10.
package unnamed;

public interface Function10 {
}
