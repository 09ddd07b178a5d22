/*
 * Applies a split-tunneling choice when invoked. It filters the requested packages, saves the mode
 * and kept packages to shared preferences and logs a summary. It then returns the handler's
 * split-tunnel config merged with the dropped packages and whether the tunnel is up.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class SplitTunnelingSupplier implements Function0 {
    public final VpnBridgeHandler handler;
    public final SplitTunnelMode mode;
    public final List packages;

    public SplitTunnelingSupplier(VpnBridgeHandler vpnBridgeHandler, SplitTunnelMode splitTunnelMode, List list) {
        this.handler = vpnBridgeHandler;
        this.mode = splitTunnelMode;
        this.packages = list;
    }

    @Override
    public final Object invoke() {
        VpnBridgeHandler handler = this.handler;
        TunnelManager tunnelManager = handler.vpnController;
        PatternMatcher patternMatcher = AppFilter.DEFAULT;
        String packageName = tunnelManager.context.getPackageName();
        // Predicate bound to TunnelManager.isInstalled. AppFilter.filter gets the list, this app's
        // package name and the predicate, and returns kept packages as key and ignored ones as
        // value.
        MethodReference predicate = new MethodReference(1, tunnelManager, TunnelManager.class, "isInstalled", "isInstalled(Ljava/lang/String;)Z", 0, 0, 2);
        KeyValuePair filtered = AppFilter.filter(this.packages, packageName, predicate);
        Set set = (Set) filtered.key;
        Set set2 = (Set) filtered.value;
        SharedPreferences.Editor editor = tunnelManager.prefs.edit();
        String mode = this.mode.value;
        // apply() writes in the background, so the save is not confirmed when this returns.
        editor.putString("split_tunnel_mode", mode).putStringSet("split_tunnel_packages", set).apply();
        // With 3 kept and 1 ignored the message ends ", 3 app(s), 1 ignored"; with none ignored
        // that last part is left out.
        tunnelManager.log("info", "Split tunneling: " + mode + ", " + set.size() + " app(s)" + (set2.isEmpty() ? "" : ", " + set2.size() + " ignored"));
        Map map = handler.getSplitTunnelConfig();
        KeyValuePair[] pairs = new KeyValuePair[2];
        // Sorting gives the dropped list a stable order.
        List dropped = ListUtil.sorted(set2);
        pairs[0] = new KeyValuePair("dropped", dropped);
        // Any phase other than "down", including a missing one, counts as up.
        Boolean tunnelUp = !Objects.equals(tunnelManager.buildStatusMap().get("phase"), "down");
        pairs[1] = new KeyValuePair("tunnelUp", tunnelUp);
        Map extra = MapUtil.mapOf(pairs);
        // The copy keeps the config's order; the two extra keys go last and overwrite config
        // entries with the same names.
        AbstractMap result = new LinkedHashMap<>(map);
        result.putAll(extra);
        return result;
    }
}
