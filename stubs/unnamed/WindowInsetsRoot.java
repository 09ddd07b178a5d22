// Stand-in for androidx core's WindowInsetsCompat: platform insets behind the implementation of this API level (cutout-aware from API 28).
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public final class WindowInsetsRoot {
    public final WindowInsetsBase impl;

    private WindowInsetsRoot(WindowInsets insets) {
        this.impl = new CutoutWindowInsets(this, insets);
    }

    /** Wraps the platform insets; the view they were dispatched to is not needed here. */
    public static WindowInsetsRoot wrap(View view, WindowInsets insets) {
        return new WindowInsetsRoot(insets);
    }
}
