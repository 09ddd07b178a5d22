// Stand-in for Kotlin's Function15.
package unnamed;

public interface Function15 {
}
