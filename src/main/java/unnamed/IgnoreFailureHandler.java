/*
 * Failure handler that declines every throwable by returning false.
 */
package unnamed;

public final class IgnoreFailureHandler extends Failure {
    @Override // unnamed.Failure
    public final boolean handleFailure(Throwable th) {
        return false;
    }
}
