// Stand-in for the library session a SessionHandle closes.
package unnamed;

public interface Session {
    void close();
}
