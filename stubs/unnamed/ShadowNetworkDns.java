// Stand-in for the device's per-network DNS under Robolectric, which has no
// Network.getAllByName: names are resolved by this machine's resolver. Otherwise Robolectric's own
// ShadowNetwork stays in force.
package unnamed;

import android.net.Network;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetwork;

@Implements(Network.class)
public class ShadowNetworkDns extends ShadowNetwork {
    @Implementation
    protected InetAddress[] getAllByName(String host) throws UnknownHostException {
        return InetAddress.getAllByName(host);
    }
}
