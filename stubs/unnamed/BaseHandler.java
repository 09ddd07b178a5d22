// Stand-in for Play services' handler base: a Handler on the given looper.
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class BaseHandler extends Handler {
    /** kind is the compiler's constructor marker. */
    public BaseHandler(Looper looper, int kind) {
        super(looper);
    }
}
