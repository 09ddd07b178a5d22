/*
 * Abstract settings base; the no-argument constructor passes a new SettingsConfig to the config
 * constructor.
 */
package unnamed;

public abstract class AbstractSettings {

    public AbstractSettings() {
        this(new SettingsConfig());
    }

    public final void setUp() {
    }

    public AbstractSettings(SettingsConfig config) {
    }

    public abstract SettingsConfig getConfig();
}
