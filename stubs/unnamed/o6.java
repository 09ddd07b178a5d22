// Stand-in for Kotlin's KClass (obfuscated name kept): a class reference.
package unnamed;

public interface o6 {
}
