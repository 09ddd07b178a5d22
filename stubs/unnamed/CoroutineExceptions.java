// Stand-in for kotlinx.coroutines' last-resort exception handling: an uncaught coroutine failure goes to the current thread's uncaught-exception handler.
package unnamed;

public final class CoroutineExceptions {
    private CoroutineExceptions() {
    }

    public static void report(Object context, Throwable throwable) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, throwable);
    }
}
