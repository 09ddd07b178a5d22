/*
 * Holds a tunnel profile's metadata immutably and converts it to and from a map and JSON that use
 * the same keys. The description travels under "location" both ways. renamed copies every other
 * field, so the id and creation time survive a rename.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stored tunnel profile: its names and a summary of its WireGuard config (the config itself is
 * stored encrypted beside it). {@link #toMap()} is the form the app's Dart side gets and the JSON
 * form has the same keys.
 */
public final class Profile {
    public final String id;
    public final String name;
    /** The location the user gave, or "". */
    public final String description;
    public final long createdAtMs;
    public final String endpoint;
    public final int port;
    public final String serverPublicKey;
    public final String publicKey;
    public final List addresses;
    public final List dns;
    public final List allowedIps;
    public final Integer persistentKeepalive;
    public final Integer mtu;
    public final boolean hasPresharedKey;
    public final int peerCount;
    /** Notes on the config such as NO_DNS or SPLIT_TUNNEL. */
    public final List warnings;

    public Profile(String id, String name, String description, long createdAtMs, String endpoint, int port,
            String serverPublicKey, String publicKey, List addresses, List dns, List allowedIps,
            Integer persistentKeepalive, Integer mtu, boolean hasPresharedKey, int peerCount, List warnings) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.createdAtMs = createdAtMs;
        this.endpoint = endpoint;
        this.port = port;
        this.serverPublicKey = serverPublicKey;
        this.publicKey = publicKey;
        this.addresses = addresses;
        this.dns = dns;
        this.allowedIps = allowedIps;
        this.persistentKeepalive = persistentKeepalive;
        this.mtu = mtu;
        this.hasPresharedKey = hasPresharedKey;
        this.peerCount = peerCount;
        this.warnings = warnings;
    }

    /** The same profile under another name and location. */
    public Profile renamed(String name, String description) {
        // Only name and description change; id, createdAtMs and the config summary pass through
        // unchanged.
        return new Profile(id, name, description, createdAtMs, endpoint, port, serverPublicKey, publicKey, addresses,
                dns, allowedIps, persistentKeepalive, mtu, hasPresharedKey, peerCount, warnings);
    }

    /** host:port (an IPv6 host keeps its brackets). */
    public String endpointLabel() {
        // For example, endpoint "vpn.example.com" with port 51820 gives "vpn.example.com:51820".
        // No brackets are added here.
        return endpoint + ":" + port;
    }

    public Map toMap() {
        // The order of the pairs is the map's key order. persistentKeepalive and mtu stay null
        // when the config sets none.
        return MapUtil.mapOf(new KeyValuePair("id", id), new KeyValuePair("name", name),
                new KeyValuePair("location", description), new KeyValuePair("createdAtMs", createdAtMs),
                new KeyValuePair("endpoint", endpoint), new KeyValuePair("port", port),
                new KeyValuePair("serverPublicKey", serverPublicKey), new KeyValuePair("publicKey", publicKey),
                new KeyValuePair("addresses", addresses), new KeyValuePair("dns", dns),
                new KeyValuePair("allowedIps", allowedIps), new KeyValuePair("persistentKeepalive", persistentKeepalive),
                new KeyValuePair("mtu", mtu), new KeyValuePair("hasPresharedKey", hasPresharedKey),
                new KeyValuePair("peerCount", peerCount), new KeyValuePair("warnings", warnings));
    }

    public JSONObject toJson() {
        // Numbers, booleans and strings become JSON values and the lists become JSON arrays, which
        // strings() reads back.
        return new JSONObject(toMap());
    }

    /** The profile of a {@link #toJson()} object. */
    public static Profile fromJson(JSONObject json) throws JSONException {
        // Required keys use get*, which throws JSONException when a key is missing or has the
        // wrong type. Only location falls back to "". isNull guards the two optional integers, so
        // a missing or JSON-null value becomes null instead of throwing.
        return new Profile(json.getString("id"), json.getString("name"), json.optString("location", ""),
                json.getLong("createdAtMs"), json.getString("endpoint"), json.getInt("port"),
                json.getString("serverPublicKey"), json.getString("publicKey"), strings(json, "addresses"),
                strings(json, "dns"), strings(json, "allowedIps"),
                json.isNull("persistentKeepalive") ? null : json.getInt("persistentKeepalive"),
                json.isNull("mtu") ? null : json.getInt("mtu"), json.getBoolean("hasPresharedKey"),
                json.getInt("peerCount"), strings(json, "warnings"));
    }

    private static List strings(JSONObject json, String key) throws JSONException {
        // A missing array throws. getString turns each element into its text, so the result is
        // always a list of strings.
        JSONArray array = json.getJSONArray(key);
        ArrayList list = new ArrayList(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }
}
