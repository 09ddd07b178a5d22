// Stand-in for Kotlin's Function7 (obfuscated name kept).
package unnamed;

public interface pm {
}
