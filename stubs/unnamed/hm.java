// Stand-in for Kotlin's Function20 (obfuscated name kept).
package unnamed;

public interface hm {
}
