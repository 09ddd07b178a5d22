// Stand-in for Kotlin's Function18 (obfuscated name kept).
package unnamed;

public interface em {
}
