// Stand-in for the server details a library SessionPair keeps (nothing of them is called).
package unnamed;

public final class ServerInfo {
}
