// Stand-in for androidx.window extensions' WindowLayoutComponent: the device's source of window layout, reporting the display features of a context's window to each listener added for it.
package androidx.window.extensions.layout;

import android.content.Context;

import java.util.List;
import java.util.function.Consumer;

public interface WindowLayoutComponent {
    void addWindowLayoutInfoListener(Context context, Consumer<List> listener);

    void removeWindowLayoutInfoListener(Consumer<List> listener);
}
