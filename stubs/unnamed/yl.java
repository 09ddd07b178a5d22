// Stand-in for Kotlin's Function12 (obfuscated name kept).
package unnamed;

public interface yl {
}
