/*
 * Shares one window-layout listener per Context among many emitters. The first emitter for a
 * Context creates a ContextLayoutListener and registers it with the WindowLayoutComponent; later
 * emitters join it, and removing the last one unregisters it. Two maps, both changed only under
 * one lock, link each Context to its listener and each emitter back to its Context, so
 * removeListener needs only the emitter.
 */
package unnamed;

import android.content.Context;

import androidx.window.extensions.layout.WindowLayoutComponent;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.Unit;

public final class WindowLayoutTracker implements EnginePlugin {

    /**
     * Maps each emitter to the Context it was added for.
     */
    public final LinkedHashMap contextByListener;
    public final WindowLayoutComponent component;
    public final ReentrantLock lock;
    /**
     * Maps each Context to its single registered listener.
     */
    public final LinkedHashMap listenersByContext;

    public WindowLayoutTracker(WindowLayoutComponent component) {
        this.component = component;
        this.lock = new ReentrantLock();
        this.listenersByContext = new LinkedHashMap();
        this.contextByListener = new LinkedHashMap();
    }

    @Override
    public final void addListener(Context context, CallbackExecutor executor, Emitter emitter) {
        LinkedHashMap linkedHashMap = this.listenersByContext;
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            ContextLayoutListener contextLayoutListener = (ContextLayoutListener) linkedHashMap.get(context);
            Map map = this.contextByListener;
            Unit unit = null;
            // If a listener already exists, the emitter only joins it; setting unit skips the
            // creation block below.
            if (contextLayoutListener != null) {
                contextLayoutListener.addEmitter(emitter);
                map.put(emitter, context);
                unit = Unit.INSTANCE;
            }
            if (unit == null) {
                // Map entries are written before registering with the component, all while holding
                // the lock.
                ContextLayoutListener newListener = new ContextLayoutListener(context);
                linkedHashMap.put(context, newListener);
                map.put(emitter, context);
                newListener.addEmitter(emitter);
                this.component.addWindowLayoutInfoListener(context, newListener);
            }
            Unit unit22 = Unit.INSTANCE;
        } finally {
            reentrantLock.unlock();
        }
    }

    @Override
    public final void removeListener(Emitter emitter) {
        LinkedHashMap linkedHashMap = this.listenersByContext;
        LinkedHashMap linkedHashMap2 = this.contextByListener;
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            // An unknown emitter, or a Context with no listener left, makes this a no-op.
            Context context = (Context) linkedHashMap2.get(emitter);
            if (context == null) {
                return;
            }
            ContextLayoutListener contextLayoutListener = (ContextLayoutListener) linkedHashMap.get(context);
            if (contextLayoutListener == null) {
                return;
            }
            Set emitters = contextLayoutListener.emitters;
            ReentrantLock lock = contextLayoutListener.lock;
            // The listener's own lock guards its emitter set while this emitter is removed.
            lock.lock();
            try {
                emitters.remove(emitter);
            } finally {
                lock.unlock();
            }
            linkedHashMap2.remove(emitter);
            // When no emitters remain, the Context entry is dropped and the listener is
            // unregistered, so a later addListener for that Context creates a fresh one.
            if (emitters.isEmpty()) {
                linkedHashMap.remove(context);
                this.component.removeWindowLayoutInfoListener(contextLayoutListener);
            }
            Unit unit = Unit.INSTANCE;
        } finally {
            reentrantLock.unlock();
        }
    }
}
