// Stand-in for Kotlin's Function2.
package unnamed;

public interface Function2 {
    /** Invokes the function. */
    Object invoke(Object first, Object second);
}
