// Stand-in for the cipher a library SessionHandle keeps (nothing of it is called).
package unnamed;

public final class SessionCipher {
}
