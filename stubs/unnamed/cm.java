// Stand-in for Kotlin's Function16 (obfuscated name kept).
package unnamed;

public interface cm {
}
