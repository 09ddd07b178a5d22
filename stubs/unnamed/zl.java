// Stand-in for Kotlin's Function13 (obfuscated name kept).
package unnamed;

public interface zl {
}
