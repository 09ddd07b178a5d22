// Stand-in for Kotlin's Function15 (obfuscated name kept).
package unnamed;

public interface bm {
}
