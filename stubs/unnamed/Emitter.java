// Stand-in for androidx.window's layout consumer: told each new window layout (a LayoutState).
package unnamed;

public interface Emitter {
    void accept(Object layout);
}
