// Stand-in for androidx.window's WindowLayoutInfo: the display features of a window.
package unnamed;

import java.util.List;

public final class LayoutState {
    public final List displayFeatures;

    public LayoutState(List displayFeatures) {
        this.displayFeatures = displayFeatures;
    }
}
