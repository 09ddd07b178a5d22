/*
 * Turns uploaded WireGuard configuration data into a checked Config and a Profile summary.
 * decodeConfigBytes strictly decodes bytes as UTF-8 within a 16 KiB limit, parseConfig parses the
 * text with the wireguard library and then enforces extra rules, and buildTunnelInfo reads the
 * server peer, addresses, routes and warning flags from a Config. Each rejection in the first two
 * methods is an EnrollException carrying a code such as INVALID_CONFIG, CONFIG_TOO_LARGE or
 * UNSUPPORTED_CONFIG and a readable message. buildTunnelInfo expects a Config that passed
 * parseConfig, since it throws when no peer has an endpoint.
 */
package unnamed;

import com.wireguard.config.BadConfigException;
import com.wireguard.config.Config;
import com.wireguard.config.InetEndpoint;
import com.wireguard.config.InetNetwork;
import com.wireguard.config.Interface;
import com.wireguard.config.Peer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Set;

public abstract class WireGuardConfigParser {
    // locations whose offending text is never echoed back in errors
    public static final Set SENSITIVE_LOCATIONS = CollectionUtil.setOf(new BadConfigException.Location[]{BadConfigException.Location.PRIVATE_KEY, BadConfigException.Location.PRE_SHARED_KEY, BadConfigException.Location.PUBLIC_KEY});

    /**
     * Empty input is rejected before the size check, and the limit counts bytes, so 16384 bytes
     * pass and 16385 fail. The decoder uses REPORT for malformed and unmappable input, so invalid
     * UTF-8 throws instead of being replaced, and ends as the "not UTF-8 text" error.
     */
    public static String decodeConfigBytes(byte[] bytes) throws EnrollException {
        bytes.getClass();
        if (bytes.length == 0) {
            throw new EnrollException("INVALID_CONFIG", "The configuration is empty", null, null, 12);
        }
        if (bytes.length > 16384) {
            throw new EnrollException("CONFIG_TOO_LARGE", "The file is larger than 16 KiB", null, null, 12);
        }
        try {
            String string = StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT).onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString();
            string.getClass();
            // drop a leading byte order mark
            if (string.startsWith("\ufeff")) {
                // Only one leading BOM char is removed, after decoding, so the returned text may
                // still be blank; parseConfig rejects that case.
                string = string.substring(1);
                string.getClass();
            }
            return string;
        } catch (CharacterCodingException unused) {
            throw new EnrollException("INVALID_CONFIG", "The file is not UTF-8 text", null, null, 12);
        }
    }

    /**
     * The server is the first peer in list order that has an endpoint; its host, port, public key,
     * keepalive and preshared-key flag describe the tunnel, while addresses, DNS servers and MTU
     * come from the interface. When no peer has an endpoint a NoSuchElementException is thrown.
     */
    public static Profile buildTunnelInfo(String id, String name, String description, long createdAtMs, Config config) {
        ArrayList arrayList;
        Interface iface = config.getInterface();
        Iterable<Peer> candidates = config.getPeers();
        candidates.getClass();
        // the first peer with an endpoint is the server
        Peer peer = null;
        for (Peer candidate : candidates) {
            if (candidate.getEndpoint().isPresent()) {
                peer = candidate;
                break;
            }
        }
        if (peer == null) {
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }
        Optional endpoint = peer.getEndpoint();
        endpoint.getClass();
        InetEndpoint inetEndpoint = (InetEndpoint) endpoint.get();
        String host = inetEndpoint.getHost();
        host.getClass();
        int port = inetEndpoint.getPort();
        String serverPublicKey = peer.getPublicKey().toBase64();
        serverPublicKey.getClass();
        // This is the client's own public key from the interface key pair, distinct from the
        // server key above.
        String publicKey = iface.getKeyPair().getPublicKey().toBase64();
        publicKey.getClass();
        Collection<InetNetwork> addresses = iface.getAddresses();
        addresses.getClass();
        ArrayList addressList = new ArrayList(IterableUtil.sizeHint(addresses));
        for (InetNetwork inetNetwork : addresses) {
            inetNetwork.getClass();
            addressList.add(inetNetwork.toString());
        }
        Collection<InetAddress> dnsServers = iface.getDnsServers();
        dnsServers.getClass();
        ArrayList dnsList = new ArrayList(IterableUtil.sizeHint(dnsServers));
        for (InetAddress inetAddress : dnsServers) {
            inetAddress.getClass();
            // getHostAddress gives the numeric address text; toString is used only if it returns
            // null.
            String hostAddress = inetAddress.getHostAddress();
            if (hostAddress == null) {
                hostAddress = inetAddress.toString();
                hostAddress.getClass();
            }
            dnsList.add(hostAddress);
        }
        Iterable peers = config.getPeers();
        peers.getClass();
        ArrayList allowedIpList = new ArrayList();
        Iterator it = peers.iterator();
        while (it.hasNext()) {
            Collection<InetNetwork> allowedIps = ((Peer) it.next()).getAllowedIps();
            allowedIps.getClass();
            ArrayList peerAllowedIps = new ArrayList(IterableUtil.sizeHint(allowedIps));
            for (InetNetwork inetNetwork2 : allowedIps) {
                inetNetwork2.getClass();
                peerAllowedIps.add(inetNetwork2.toString());
            }
            allowedIpList.addAll(peerAllowedIps);
        }
        // Keepalive and the preshared-key flag come from the chosen server peer only; an absent
        // keepalive or MTU becomes null.
        Integer keepalive = peer.getPersistentKeepalive().orElse(null);
        Integer mtu = iface.getMtu().orElse(null);
        boolean hasPreSharedKey = peer.getPreSharedKey().isPresent();
        int size = config.getPeers().size();
        // Warning flags are collected in a fixed order: NO_DNS, one route flag, NO_KEEPALIVE,
        // MULTIPLE_PEERS, then APP_FILTER.
        ArrayList arrayList6 = new ArrayList();
        Interface currentInterface = config.getInterface();
        List routes = AllowedIpsUtil.allowedNetworks(config);
        if (currentInterface.getDnsServers().isEmpty()) {
            arrayList6.add("NO_DNS");
        }
        // At most one route flag is added, because the second hasFamily test runs only when the
        // first one finds a match in the allowed networks.
        if (!AllowedIpsUtil.hasFamily(routes, false)) {
            arrayList6.add("SPLIT_TUNNEL");
        } else if (!AllowedIpsUtil.hasFamily(routes, true)) {
            arrayList6.add("IPV6_NOT_ROUTED");
        }
        List peers2 = config.getPeers();
        peers2.getClass();
        Iterator it2 = peers2.iterator();
        // The loop stops at the first peer with a keepalive; NO_KEEPALIVE is added only when the
        // iterator runs out, meaning no peer at all sets one.
        while (true) {
            arrayList = arrayList6;
            if (!it2.hasNext()) {
                arrayList.add("NO_KEEPALIVE");
                break;
            }
            if (((Peer) it2.next()).getPersistentKeepalive().isPresent()) {
                break;
            }
            arrayList6 = arrayList;
        }
        if (config.getPeers().size() > 1) {
            arrayList.add("MULTIPLE_PEERS");
        }
        // APP_FILTER is added once whether the included list, the excluded list or both are
        // non-empty.
        Collection includedApplications = currentInterface.getIncludedApplications();
        includedApplications.getClass();
        if (includedApplications.isEmpty()) {
            Collection excludedApplications = currentInterface.getExcludedApplications();
            excludedApplications.getClass();
            if (!excludedApplications.isEmpty()) {
                arrayList.add("APP_FILTER");
            }
        } else {
            arrayList.add("APP_FILTER");
        }
        return new Profile(id, name, description, createdAtMs, host, port, serverPublicKey, publicKey, addressList, dnsList, allowedIpList, keepalive, mtu, hasPreSharedKey, size, arrayList);
    }

    /**
     * Checks run in this order: a blank text, more than 16384 chars, a NUL char, parse errors,
     * then the semantic rules. Each failure throws EnrollException.
     */
    public static Config parseConfig(String text) throws EnrollException {
        text.getClass();
        if (StringsUtil.isBlank(text)) {
            throw new EnrollException("INVALID_CONFIG", "The configuration is empty", null, null, 12);
        }
        // The limit here counts UTF-16 chars rather than bytes, so text that passed
        // decodeConfigBytes never exceeds it.
        if (text.length() > 16384) {
            throw new EnrollException("CONFIG_TOO_LARGE", "The configuration is too large", null, null, 12);
        }
        // Any NUL char is treated as binary content and stops the check before the parser runs.
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == 0) {
                throw new EnrollException("INVALID_CONFIG", "The configuration contains binary data", null, null, 12);
            }
        }
        Config config;
        try {
            config = Config.parse(new BufferedReader(new StringReader(text)));
        } catch (BadConfigException e) {
            // Each parse failure becomes one INVALID_CONFIG exception whose message is built from
            // the section, location and reason names, plus a details map.
            String section = e.getSection().getName();
            String location = e.getLocation().getName();
            boolean sensitive = SENSITIVE_LOCATIONS.contains(e.getLocation());
            // the offending text is only shown when it cannot leak a key
            String snippet = null;
            // Text is copied only for locations outside the key set, and for TOP_LEVEL only when
            // the reason is an unknown attribute or section; it is cut to at most 80 chars.
            if (!sensitive && (e.getLocation() != BadConfigException.Location.TOP_LEVEL
                    || e.getReason() == BadConfigException.Reason.UNKNOWN_ATTRIBUTE
                    || e.getReason() == BadConfigException.Reason.UNKNOWN_SECTION)) {
                CharSequence badText = e.getText();
                if (badText != null) {
                    snippet = StringsUtil.take(String.valueOf(badText), 80);
                }
            }
            location.getClass();
            String prefix;
            // An empty location name gives just the bracketed section, for example "[Interface]";
            // otherwise the location follows, as in "[Peer] Endpoint".
            if (location.length() == 0) {
                prefix = StringsUtil.concat("[", section, "]");
            } else {
                prefix = "[" + section + "] " + location;
            }
            BadConfigException.Reason reason = e.getReason();
            // The switch keys on the Reason ordinal plus one, so each message follows the
            // declaration order of that enum; a null reason gives -1 and falls to the default
            // message.
            int reasonIndex = reason == null ? -1 : reason.ordinal() + 1;
            String message;
            switch (reasonIndex) {
                case 1:
                    message = prefix.concat(": invalid key");
                    break;
                case 2:
                    message = prefix.concat(": invalid number");
                    break;
                case 3:
                    message = prefix.concat(": invalid value");
                    break;
                case 4:
                    message = prefix.concat(": required attribute is missing");
                    break;
                case 5:
                    message = StringsUtil.concat("Missing [", section, "] section");
                    break;
                case 6:
                    message = prefix.concat(": syntax error");
                    break;
                case 7:
                    // Only this case and the next append the kept snippet, wrapped in single
                    // quotes; without one the message has no quoted part.
                    message = prefix + ": unsupported attribute" + (snippet != null ? StringsUtil.concat(" '", snippet, "'") : "")
                            + " (wg-quick-only lines such as PostUp, PostDown, Table or SaveConfig are not supported)";
                    break;
                case 8:
                    message = "Unknown section".concat(snippet != null ? StringsUtil.concat(" '", snippet, "'") : "");
                    break;
                default:
                    message = prefix.concat(": invalid configuration");
                    break;
            }
            // The details always name four entries; text carries the snippet, which is null when
            // it was withheld or the exception had no text.
            KeyValuePair[] details = new KeyValuePair[4];
            details[0] = new KeyValuePair("section", section);
            details[1] = new KeyValuePair("location", location);
            details[2] = new KeyValuePair("reason", e.getReason().name());
            details[3] = new KeyValuePair("text", snippet);
            Map detailMap = MapUtil.mapOf(details);
            throw new EnrollException("INVALID_CONFIG", message, detailMap, null, 8);
        } catch (IOException e) {
            throw new EnrollException("INVALID_CONFIG", "Could not read the configuration", null, null, 12);
        }
        config.getClass();
        // After a successful parse the extra rules run in order: at least one interface address,
        // at least one peer, a peer with an endpoint, then a peer with allowed IPs.
        if (config.getInterface().getAddresses().isEmpty()) {
            throw new EnrollException("UNSUPPORTED_CONFIG", "[Interface] has no Address", null, null, 12);
        }
        if (config.getPeers().isEmpty()) {
            throw new EnrollException("UNSUPPORTED_CONFIG", "The configuration has no [Peer] section", null, null, 12);
        }
        List peers = config.getPeers();
        peers.getClass();
        if (!peers.isEmpty()) {
            Iterator it = peers.iterator();
            while (it.hasNext()) {
                // Once any peer has an endpoint, the config is accepted if any peer, not
                // necessarily that one, has a non-empty AllowedIPs list; otherwise the no-traffic
                // error is thrown.
                if (((Peer) it.next()).getEndpoint().isPresent()) {
                    List peers2 = config.getPeers();
                    peers2.getClass();
                    if (peers2.isEmpty()) {
                        throw new EnrollException("UNSUPPORTED_CONFIG", "No AllowedIPs: no traffic would use the tunnel", null, null, 12);
                    }
                    Iterator it2 = peers2.iterator();
                    while (it2.hasNext()) {
                        if (!((Peer) it2.next()).getAllowedIps().isEmpty()) {
                            return config;
                        }
                    }
                    throw new EnrollException("UNSUPPORTED_CONFIG", "No AllowedIPs: no traffic would use the tunnel", null, null, 12);
                }
            }
        }
        // Reached only when no peer in the list has an endpoint.
        throw new EnrollException("UNSUPPORTED_CONFIG", "No [Peer] has an Endpoint, so there is no server to connect to", null, null, 12);
    }
}
