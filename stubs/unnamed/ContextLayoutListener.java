// Stand-in for androidx.window's multicast consumer: one per context, it passes each layout the component reports to every emitter attached, and a late emitter gets the last one at once.
package unnamed;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;

public final class ContextLayoutListener implements Consumer<List> {
    public final Context context;
    public final ReentrantLock lock = new ReentrantLock();
    public final Set emitters = new LinkedHashSet();
    private LayoutState last;

    public ContextLayoutListener(Context context) {
        this.context = context;
    }

    @Override
    public void accept(List displayFeatures) {
        lock.lock();
        try {
            last = new LayoutState(displayFeatures);
            for (Object emitter : emitters) {
                ((Emitter) emitter).accept(last);
            }
        } finally {
            lock.unlock();
        }
    }

    public void addEmitter(Emitter emitter) {
        lock.lock();
        try {
            if (last != null) {
                emitter.accept(last);
            }
            emitters.add(emitter);
        } finally {
            lock.unlock();
        }
    }
}
