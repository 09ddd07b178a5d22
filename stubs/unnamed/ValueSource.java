// Stand-in for a plugin's blocking value getter (Flutter plugins), read by TaskRunnable kind 7.
package unnamed;

public interface ValueSource {
    Object get() throws Exception;
}
