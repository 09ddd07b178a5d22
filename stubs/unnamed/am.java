// Stand-in for Kotlin's Function14 (obfuscated name kept).
package unnamed;

public interface am {
}
