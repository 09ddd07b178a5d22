/*
 * Creates Handlers whose messages are asynchronous on a given Looper. It uses Api28Handlers from
 * Android P onward, and before that the hidden three-argument Handler constructor found by
 * reflection.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Executors;

public final class TaskExecutor extends IoUtils {
    public final Object lock = new Object();
    public volatile Handler handler;

    public TaskExecutor() {
        // The pool is created but not kept.
        Executors.newFixedThreadPool(4, new PoolThreadFactory());
    }

    public static final Handler createHandler(Looper looper) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Api28Handlers.createAsync(looper);
        }
        try {
            // Passing TRUE asks for async messages, which are not held back by sync barriers.
            return Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE).newInstance(looper, null, Boolean.TRUE);
        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException unused) {
            return new Handler(looper);
        } catch (InvocationTargetException unused2) {
            return new Handler(looper);
        }
    }
}
