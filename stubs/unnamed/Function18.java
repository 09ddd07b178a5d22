// Stand-in for Kotlin's Function18.
package unnamed;

public interface Function18 {
}
