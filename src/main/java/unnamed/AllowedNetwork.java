/*
 * Holds one route as an address and prefix length, built from each peer's allowed IPs and read by
 * the catch-all check.
 */
package unnamed;

import java.net.InetAddress;

/**
 * One AllowedIPs entry.
 */
public final class AllowedNetwork {
    public final InetAddress address;
    public final int prefixLength;

    public AllowedNetwork(InetAddress address, int prefixLength) {
        this.address = address;
        this.prefixLength = prefixLength;
    }
}
