// Stand-in for androidx.window's WindowBackend: where window layout listeners (emitters) are added for a context and removed.
package unnamed;

import android.content.Context;

public interface EnginePlugin {
    void addListener(Context context, CallbackExecutor executor, Emitter emitter);

    void removeListener(Emitter emitter);
}
