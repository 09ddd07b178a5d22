/*
 * Summarizes the device's default network as a three-key map: whether it offers internet, which
 * transport it uses, and whether it is metered. With no manager, no network or no capabilities it
 * reports "none", not connected and not metered.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.Map;

/**
 * Describes the active network for getNetworkInfo.
 */
public final class NetworkInfoHelper {
    private NetworkInfoHelper() {
    }

    /**
     * connected (has internet), type (vpn, wifi, cellular, ethernet, other or none) and metered.
     */
    public static Map describe(Context context) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        Network network = cm != null ? cm.getActiveNetwork() : null;
        NetworkCapabilities caps = network != null ? cm.getNetworkCapabilities(network) : null;
        if (caps == null) {
            return MapUtil.mapOf(new KeyValuePair("connected", false), new KeyValuePair("type", "none"),
                    new KeyValuePair("metered", false));
        }
        // Transports are tested in this order, so a network that reports several of them gets the
        // first match. A VPN running over Wi-Fi, for example, is reported as vpn.
        String type = caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ? "vpn"
                : caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? "wifi"
                : caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? "cellular"
                : caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ? "ethernet" : "other";
        // metered is the inverse of NOT_METERED: any network that lacks that capability counts as
        // metered.
        return MapUtil.mapOf(
                new KeyValuePair("connected", caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)),
                new KeyValuePair("type", type),
                new KeyValuePair("metered", !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)));
    }
}
