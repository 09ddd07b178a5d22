// Stand-in for a library failure handler: handleFailure says whether it dealt with the throwable.
package unnamed;

public abstract class Failure {
    public abstract boolean handleFailure(Throwable throwable);
}
