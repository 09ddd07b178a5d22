// Stand-in for a provider of one set member in the component runtime (Firebase components).
package unnamed;

public interface Listener {
    Object get();
}
