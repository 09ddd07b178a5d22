// Stand-in for Kotlin's CoroutineContext.Key (obfuscated name kept).
package unnamed;

public interface k9 {
}
