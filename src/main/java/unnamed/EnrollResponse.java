package unnamed;

/**
 * The enrollment server's answer: the device's tunnel settings, and the device name it was
 * registered under.
 */
public final class EnrollResponse {
    public final String address;
    public final String dns;
    public final String serverPublicKey;
    public final String endpoint;
    public final String allowedIps;
    public final int persistentKeepalive;
    public final String deviceName;

    public EnrollResponse(String address, String dns, String serverPublicKey, String endpoint, String allowedIps,
            int persistentKeepalive) {
        this(address, dns, serverPublicKey, endpoint, allowedIps, persistentKeepalive, null);
    }

    public EnrollResponse(String address, String dns, String serverPublicKey, String endpoint, String allowedIps,
            int persistentKeepalive, String deviceName) {
        this.address = address;
        this.dns = dns;
        this.serverPublicKey = serverPublicKey;
        this.endpoint = endpoint;
        this.allowedIps = allowedIps;
        this.persistentKeepalive = persistentKeepalive;
        this.deviceName = deviceName;
    }

    /** The same answer for the device registered under {@code name}. */
    public EnrollResponse named(String name) {
        return new EnrollResponse(address, dns, serverPublicKey, endpoint, allowedIps, persistentKeepalive, name);
    }
}
