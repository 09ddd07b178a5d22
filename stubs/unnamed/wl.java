// Stand-in for Kotlin's Function10 (obfuscated name kept).
package unnamed;

public interface wl {
}
