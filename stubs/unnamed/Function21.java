// Stand-in for Kotlin's Function21.
package unnamed;

public interface Function21 {
}
