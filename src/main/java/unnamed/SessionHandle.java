package unnamed;

import java.io.Closeable;

public final class SessionHandle implements Closeable {
    public Lazy2 ref;
    public Deferred deferred;
    public Lazy2 auxRef;
    public SessionCipher cipher;
    public Lazy2 sessionRef;
    public Lazy2 extraRef;

    /**
     * Only the session is closed. The other references are left as they are.
     */
    @Override
    public final void close() {
        ((Session) sessionRef.get()).close();
    }
}
