// Stand-in for protobuf's argument failure helper.
package unnamed;

public final class Failures {
    private Failures() {
    }

    public static void raise(String message) {
        throw new IllegalArgumentException(message);
    }
}
