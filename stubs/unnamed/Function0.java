// Stand-in for Kotlin's Function0: work that produces one value when asked.
package unnamed;

public interface Function0 {
    Object invoke();
}
