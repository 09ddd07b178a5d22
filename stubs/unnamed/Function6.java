// Stand-in for Kotlin's Function6.
package unnamed;

public interface Function6 {
}
