// Stand-in for Kotlin's Function2 (obfuscated name kept).
package unnamed;

public interface km {
    /** Invokes the function. */
    Object e(Object first, Object second);
}
