// Stand-in for the configuration a library SessionPair keeps (nothing of it is called).
package unnamed;

public final class ConfigParams {
}
