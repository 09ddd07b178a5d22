// Stand-in for Kotlin's Function19 (obfuscated name kept).
package unnamed;

public interface fm {
}
