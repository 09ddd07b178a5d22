/*
 * Binder-backed holder of a certificate whose identity is the array hash of its bytes. Subclasses
 * supply the bytes, while the constructor uses its 25-byte array only to fix that hash. equals
 * compares hashes first and then the full byte arrays. Remote callers use transaction 1 to receive
 * the bytes wrapped as a binder and transaction 2 to receive the hash.
 */
package unnamed;

import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public abstract class CertificateBinder extends BinderStub implements IInterface {
    public final int certHash;

    public CertificateBinder(byte[] certBytes) {
        super("com.google.android.gms.common.internal.ICertData", 1);
        // Any length other than 25 throws IllegalArgumentException, so every instance carries a
        // hash of exactly 25 bytes.
        if (certBytes.length == 25) {
            this.certHash = Arrays.hashCode(certBytes);
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Encodes each char as one byte in ISO-8859-1, a charset every Java platform must support, so
     * the catch only turns the checked exception into an unchecked one.
     */
    public static byte[] toIso88591Bytes(String string) {
        try {
            return string.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    public abstract byte[] getCertificateBytes();

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof CertificateBinder)) {
            return false;
        }
        try {
            if (false) {
                throw (RemoteException) null;
            }
            CertificateBinder instance = (CertificateBinder) other;
            // Differing hashes mean different bytes, so the byte fetch is skipped; equal hashes
            // still need the full comparison because distinct arrays can collide.
            if (instance.certHash != this.certHash) {
                return false;
            }
            byte[] instanceBytes = instance.getCertificateBytes();
            byte[] certBytes = (byte[]) new CertificateWrapper(instanceBytes).wrapped;
            return Arrays.equals(getCertificateBytes(), certBytes);
        } catch (RemoteException e) {
            Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e);
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Consistent with equals, which requires matching certHash before anything else.
        return this.certHash;
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2) {
        // Transaction 1 replies with the certificate bytes wrapped in a binder and transaction 2
        // with the int hash; any other code returns false, meaning not handled.
        if (i == 1) {
            byte[] certBytes = getCertificateBytes();
            CertificateWrapper wrapper = new CertificateWrapper(certBytes);
            parcel2.writeNoException();
            int flags = ParcelConstants.flags;
            parcel2.writeStrongBinder(wrapper);
            return true;
        } else if (i != 2) {
            return false;
        } else {
            parcel2.writeNoException();
            parcel2.writeInt(this.certHash);
            return true;
        }
    }
}
