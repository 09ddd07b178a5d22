// Stand-in for androidx core's font callback: told the typeface once it is loaded (TaskRunnable kind 9).
package unnamed;

import android.graphics.Typeface;

public interface TypefaceCallback {
    void apply(Typeface typeface);
}
