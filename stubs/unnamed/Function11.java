// Stand-in for Kotlin's Function11.
package unnamed;

public interface Function11 {
}
