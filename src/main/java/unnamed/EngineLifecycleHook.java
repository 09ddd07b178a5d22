package unnamed;

import android.content.Context;

public final class EngineLifecycleHook implements EnginePlugin {

    @Override
    public void addListener(Context appContext, CallbackExecutor handles, Emitter onReady) {
        // Answer at once with the default state.
        onReady.accept(new LayoutState(Defaults.EMPTY));
    }

    /**
     * Nothing to release, since addListener keeps no reference to its arguments.
     */
    @Override
    public void removeListener(Emitter onReady) {
    }
}
