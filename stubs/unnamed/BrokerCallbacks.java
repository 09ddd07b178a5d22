// Stand-in for Play services' IGmsCallbacks stub: the local binder the service broker answers through.
package unnamed;

import android.os.Binder;

public class BrokerCallbacks extends Binder {
}
