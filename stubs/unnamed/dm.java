// Stand-in for Kotlin's Function17 (obfuscated name kept).
package unnamed;

public interface dm {
}
