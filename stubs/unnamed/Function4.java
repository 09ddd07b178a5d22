// Stand-in for Kotlin's Function4.
package unnamed;

public interface Function4 {
}
