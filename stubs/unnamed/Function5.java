// Stand-in for Kotlin's Function5.
package unnamed;

public interface Function5 {
}
