// Stand-in for Kotlin's Function6 (obfuscated name kept).
package unnamed;

public interface om {
}
