/*
 * Returns the AES-256 key used for GCM that is held under one alias in the Android keystore. It
 * reuses the key when it is already there and generates it inside the keystore otherwise, so later
 * calls find and return that stored key.
 */
package unnamed;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Supplies a keystore key, made on first use. Kind 2: the profile store's AES-256-GCM key
 * ("profile_store_key").
 */
public final class IndexedFactory implements Function0 {
    public final int kind;

    public IndexedFactory(int kind) {
        this.kind = kind;
    }

    /** The SecretKey; a keystore failure is thrown as IllegalStateException with it as cause. */
    @Override
    public Object invoke() {
        String alias = "profile_store_key";
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The AndroidKeyStore must be loaded before any lookup, and it takes no input stream,
            // hence null.
            keyStore.load(null);
            // The lookup runs before generation so that an existing key is reused rather than
            // generated again under the same alias.
            SecretKey existing = (SecretKey) keyStore.getKey(alias, null);
            if (existing != null) {
                return existing;
            }
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            // The keystore enforces these purposes, the GCM block mode and no padding, so the key
            // cannot be used with another cipher mode.
            generator.init(new KeyGenParameterSpec.Builder(alias,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setKeySize(256)
                    .build());
            return generator.generateKey();
        } catch (GeneralSecurityException | java.io.IOException e) {
            // Load errors and key errors both surface as one unchecked exception, so Function0
            // callers handle no checked exceptions.
            throw new IllegalStateException("Keystore unavailable", e);
        }
    }
}
