// Stand-in for Kotlin's Function20.
package unnamed;

public interface Function20 {
}
