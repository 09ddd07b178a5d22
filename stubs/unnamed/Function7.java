// Stand-in for Kotlin's Function7.
package unnamed;

public interface Function7 {
}
