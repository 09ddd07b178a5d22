// Stand-in for androidx core's WindowInsetsCompat implementation base: it wraps the platform insets, whose system-window and stable insets it keeps; without cutout support it has no cutout to give or consume.
package unnamed;

import android.graphics.Insets;
import android.view.WindowInsets;

public class WindowInsetsBase {
    public final WindowInsetsRoot host;
    public final WindowInsets windowInsets;
    public final Insets systemInsets;
    public final Insets stableInsets;

    public WindowInsetsBase(WindowInsetsRoot host, WindowInsets windowInsets) {
        this.host = host;
        this.windowInsets = windowInsets;
        this.systemInsets = windowInsets.getSystemWindowInsets();
        this.stableInsets = windowInsets.getStableInsets();
    }

    public WindowInsetsRoot consumeDisplayCutout() {
        return host;
    }

    public DisplayCutoutCompat getDisplayCutout() {
        return null;
    }
}
