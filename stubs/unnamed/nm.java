// Stand-in for Kotlin's Function5 (obfuscated name kept).
package unnamed;

public interface nm {
}
