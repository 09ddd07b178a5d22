// Stand-in for Kotlin's Function22 (obfuscated name kept).
package unnamed;

public interface jm {
}
