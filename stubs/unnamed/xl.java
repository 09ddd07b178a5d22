// Stand-in for Kotlin's Function11 (obfuscated name kept).
package unnamed;

public interface xl {
}
