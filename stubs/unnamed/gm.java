// Stand-in for Kotlin's Function1 (obfuscated name kept).
package unnamed;

public interface gm {
}
