// Stand-in for Kotlin's Function16.
package unnamed;

public interface Function16 {
}
