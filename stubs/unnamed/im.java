// Stand-in for Kotlin's Function21 (obfuscated name kept).
package unnamed;

public interface im {
}
