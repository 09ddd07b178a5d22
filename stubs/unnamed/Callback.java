// Stand-in for the error side of Flutter's MethodChannel.Result.
package unnamed;

public interface Callback {
    void error(String code, String message, Object details);
}
