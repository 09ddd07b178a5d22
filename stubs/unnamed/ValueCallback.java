// Stand-in for a library callback handed one value (TaskRunnable's default kind).
package unnamed;

public interface ValueCallback {
    void accept(Object value);
}
