// Stand-in for a library settings class's configuration (nothing of it is called).
package unnamed;

public class SettingsConfig {
}
