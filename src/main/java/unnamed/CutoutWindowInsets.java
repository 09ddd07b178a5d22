/*
 * Wraps platform WindowInsets to expose display-cutout data through the compat types: the cutout
 * is read or consumed on the wrapped insets and handed back as compat objects. Equality covers the
 * wrapped insets plus the system and stable insets held by the base class.
 */
package unnamed;

import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.util.Objects;

public class CutoutWindowInsets extends WindowInsetsBase {

    public CutoutWindowInsets(WindowInsetsRoot windowInsetsRoot, WindowInsets windowInsets) {
        super(windowInsetsRoot, windowInsets);
    }

    @Override
    public WindowInsetsRoot consumeDisplayCutout() {
        // The platform call returns new insets, which are wrapped in a fresh root; this instance
        // is left unchanged.
        return WindowInsetsRoot.wrap(null, this.windowInsets.consumeDisplayCutout());
    }

    @Override
    public DisplayCutoutCompat getDisplayCutout() {
        DisplayCutout displayCutout = this.windowInsets.getDisplayCutout();
        // A display without a cutout yields null rather than an empty compat object.
        if (displayCutout == null) {
            return null;
        }
        return new DisplayCutoutCompat(displayCutout);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CutoutWindowInsets)) {
            return false;
        }
        CutoutWindowInsets windowInsets2 = (CutoutWindowInsets) obj;
        return Objects.equals(this.windowInsets, windowInsets2.windowInsets) && Objects.equals(this.systemInsets, windowInsets2.systemInsets) && PlatformWindowInsets.sameInsets(this.stableInsets, windowInsets2.stableInsets);
    }

    @Override
    public int hashCode() {
        // Hashes only the wrapped insets, which equals also requires to match, so equal objects
        // hash alike.
        return this.windowInsets.hashCode();
    }
}
