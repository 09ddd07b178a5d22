package unnamed;

import com.wireguard.config.Config;
import com.wireguard.config.InetNetwork;
import com.wireguard.config.Peer;

import java.net.Inet6Address;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a config's routes.
 */
public final class AllowedIpsUtil {
    private AllowedIpsUtil() {
    }

    /** Every peer's AllowedIPs, in peer order. */
    public static ArrayList allowedNetworks(Config config) {
        ArrayList list = new ArrayList();
        for (Peer peer : config.getPeers()) {
            for (InetNetwork net : peer.getAllowedIps()) {
                list.add(new AllowedNetwork(net.getAddress(), net.getMask()));
            }
        }
        return list;
    }

    /** True when the routes hold a catch-all (prefix length 0 or 1) of the IPv6 or IPv4 family. */
    public static boolean hasFamily(List networks, boolean ipv6) {
        for (Object item : networks) {
            AllowedNetwork net = (AllowedNetwork) item;
            if (net.address instanceof Inet6Address == ipv6 && net.prefixLength <= 1) {
                return true;
            }
        }
        return false;
    }
}
