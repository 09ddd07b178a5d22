// Stand-in for Kotlin's Function8.
package unnamed;

public interface Function8 {
}
