// Stand-in for a library's lazy reference (Dagger's Lazy): the value, made on first get.
package unnamed;

public interface Lazy2 {
    Object get();
}
