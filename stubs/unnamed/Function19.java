// Stand-in for Kotlin's Function19.
package unnamed;

public interface Function19 {
}
