// Stand-in for Kotlin's Function0 (obfuscated name kept).
package unnamed;

public interface vl {
}
