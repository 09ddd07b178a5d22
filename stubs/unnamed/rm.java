// Stand-in for Kotlin's Function9 (obfuscated name kept).
package unnamed;

public interface rm {
}
