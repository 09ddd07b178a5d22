// Stand-in for Kotlin's Function3 (obfuscated name kept).
package unnamed;

public interface lm {
}
