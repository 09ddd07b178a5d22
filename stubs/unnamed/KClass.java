// Stand-in for Kotlin's KClass: a class reference.
package unnamed;

public interface KClass {
}
