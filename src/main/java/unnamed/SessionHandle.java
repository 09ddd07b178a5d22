/*
 * Groups lazily provided session parts. Closing the handle closes only the Session from
 * sessionRef, and Lazy.get creates it if it was not yet created.
 */
package unnamed;

import dagger.Lazy;

import java.io.Closeable;

public final class SessionHandle implements Closeable {
    public Lazy ref;
    public Deferred deferred;
    public Lazy auxRef;
    public SessionCipher cipher;
    public Lazy sessionRef;
    public Lazy extraRef;

    @Override
    public final void close() {
        ((Session) sessionRef.get()).close();
    }
}
