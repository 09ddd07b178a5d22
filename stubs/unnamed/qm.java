// Stand-in for Kotlin's Function8 (obfuscated name kept).
package unnamed;

public interface qm {
}
