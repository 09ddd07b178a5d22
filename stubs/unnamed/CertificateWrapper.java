// Stand-in for Play services' ObjectWrapper: a binder that carries a local object (wrapped).
package unnamed;

import android.os.Binder;

public final class CertificateWrapper extends Binder {
    public final Object wrapped;

    public CertificateWrapper(Object wrapped) {
        this.wrapped = wrapped;
    }
}
