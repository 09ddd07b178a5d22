// Stand-in for Flutter's MethodChannel.Result: a method call's single answer.
package unnamed;

public interface Result {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
