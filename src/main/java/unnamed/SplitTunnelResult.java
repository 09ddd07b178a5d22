package unnamed;

import com.wireguard.config.Config;

import java.util.Set;

/**
 * The config with the split-tunnel app lists applied, the apps used, the stored apps no longer
 * installed, and the mode in effect.
 */
public final class SplitTunnelResult {
    public final Config config;
    public final Set apps;
    public final Set missing;
    public final SplitTunnelMode mode;

    public SplitTunnelResult(Config config, Set apps, Set missing, SplitTunnelMode mode) {
        this.config = config;
        this.apps = apps;
        this.missing = missing;
        this.mode = mode;
    }
}
