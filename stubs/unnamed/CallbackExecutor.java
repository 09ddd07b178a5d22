// Stand-in for the executor androidx.window hands layout callbacks to.
package unnamed;

import java.util.concurrent.Executor;

public interface CallbackExecutor extends Executor {
}
