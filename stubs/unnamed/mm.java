// Stand-in for Kotlin's Function4 (obfuscated name kept).
package unnamed;

public interface mm {
}
