/*
 * Creates threads named flutter-worker-0, flutter-worker-1 and so on; the synchronized method
 * keeps each number unique across concurrent callers.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class FlutterThreadFactory implements ThreadFactory {

    public int counter = 0;

    @Override
    public synchronized Thread newThread(Runnable runnable) {
        StringBuilder sb = new StringBuilder();
        sb.append("flutter-worker-");
        sb.append(this.counter++);
        Thread thread = new Thread(runnable);
        thread.setName(sb.toString());
        return thread;
    }
}
