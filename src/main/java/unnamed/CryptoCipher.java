package unnamed;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Seals data with AES-GCM under a key from the Android keystore, binding associated data. A
 * sealed record is the 12-byte IV followed by the ciphertext and its 16-byte tag.
 */
public final class CryptoCipher {
    /** Supplies the SecretKey on first use. */
    public final LazyValue key;

    /** {@code mask} marks the defaulted arguments; {@code keySource} supplies the key. */
    public CryptoCipher(int mask, Function0 keySource) {
        this.key = new LazyValue(keySource);
    }

    public byte[] encrypt(byte[] plain, byte[] associatedData) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The keystore picks the IV.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey());
        cipher.updateAAD(associatedData);
        byte[] iv = cipher.getIV();
        byte[] sealed = cipher.doFinal(plain);
        byte[] record = Arrays.copyOf(iv, iv.length + sealed.length);
        System.arraycopy(sealed, 0, record, iv.length, sealed.length);
        return record;
    }

    /** @throws GeneralSecurityException when the record is damaged or sealed with other associated data */
    public byte[] decrypt(byte[] record, byte[] associatedData) throws GeneralSecurityException {
        if (record.length < 12 + 16) {
            throw new javax.crypto.AEADBadTagException("Record too short");
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey(), new GCMParameterSpec(128, record, 0, 12));
        cipher.updateAAD(associatedData);
        return cipher.doFinal(record, 12, record.length - 12);
    }

    private SecretKey secretKey() throws GeneralSecurityException {
        try {
            return (SecretKey) key.getValue();
        } catch (IllegalStateException e) {
            if (e.getCause() instanceof GeneralSecurityException) {
                throw (GeneralSecurityException) e.getCause();
            }
            throw e;
        }
    }
}
