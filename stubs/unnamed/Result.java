// Stand-in for Flutter's MethodChannel.Result: a method call's single answer.
package unnamed;

public interface Result extends Callback {
    void success(Object result);

    void notImplemented();
}
