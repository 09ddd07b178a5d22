// Stand-in for datatransport's producer of a value (a lambda run in a store transaction).
package unnamed;

public interface Computable {
    Object compute();
}
