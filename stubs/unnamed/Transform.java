// Stand-in for Play services' SuccessContinuation: the next step on a task's result.
package unnamed;

public interface Transform {
    PendingResult apply(Object result);
}
