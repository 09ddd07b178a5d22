// Stand-in for Kotlin's Function13.
package unnamed;

public interface Function13 {
}
