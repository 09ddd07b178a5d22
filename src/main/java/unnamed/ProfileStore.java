package unnamed;

import android.content.Context;
import android.util.AtomicFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Stores profiles as plain JSON next to their encrypted configuration, and secrets as encrypted
 * blobs keyed by the secret name. All public methods are serialized behind {@code synchronized}.
 */
public final class ProfileStore {

  /** Allowed secret names. */
  public static final PatternMatcher PATTERN_SECRET_NAME =
      new PatternMatcher("^[a-z_]{1,32}$");

  /** Profile ids are 32 lowercase hex digits. */
  public static final PatternMatcher PATTERN_PROFILE_ID = new PatternMatcher("^[a-f0-9]{32}$");

  /**
   * Profiles and secrets share this cipher. A secret's associated data always contains ":" and an
   * id never does, so the two kinds never share associated data.
   */
  public final CryptoCipher cipher = new CryptoCipher(3, new IndexedFactory(2));

  public final File profilesDir;

  public ProfileStore(Context context) {
    // Files live under the no-backup directory, so Android backups leave the encrypted blobs out.
    this.profilesDir = new File(context.getNoBackupFilesDir(), "profiles");
  }

  /** Throws {@link EnrollException} (unchecked here) when the secret name is malformed. */
  public static void validateSecretName(final String name) {
    // EnrollException is checked. Rethrowing it through rethrowUnchecked lets callers drop the
    // throws clause, and the same exception still propagates.
    try {
      if (!PATTERN_SECRET_NAME.matches(name)) {
        // The name becomes a file name. The pattern allows 1 to 32 characters from a-z and
        // underscore, which keeps dots and path separators out of secretFile().
        throw new EnrollException("INVALID_ARGUMENT", "Invalid secret name", null, null, 12);
      }
    } catch (final Throwable error) {
      throw rethrowUnchecked(error);
    }
  }

  /** @throws EnrollException when the profile id is malformed. */
  public static void validateProfileId(final String id) throws EnrollException {
    if (!PATTERN_PROFILE_ID.matches(id)) {
      // A malformed id is reported like a missing profile.
      throw new EnrollException("PROFILE_NOT_FOUND", "Invalid profile id", null, null, 12);
    }
  }

  /** Replaces the file's contents through an {@link AtomicFile}. */
  public static void writeAtomically(final File file, final byte[] data) throws IOException {
    final AtomicFile atomicFile = new AtomicFile(file);
    final FileOutputStream stream = atomicFile.startWrite();
    try {
      stream.write(data);
      atomicFile.finishWrite(stream);
    } catch (final IOException error) {
      // This discards the partial write, so the previous contents of the file stay in place.
      atomicFile.failWrite(stream);
      throw error;
    }
  }

  public File encryptedConfigFile(final String id) {
    return new File(profilesDir, id + ".conf.enc");
  }

  /** Deletes the profile's encrypted configuration and its JSON file. */
  public synchronized void deleteProfile(final String id) throws EnrollException {
    validateProfileId(id);
    // The configuration is removed before the JSON. If only the JSON is left behind,
    // listProfiles() already skips it.
    new AtomicFile(encryptedConfigFile(id)).delete();
    new AtomicFile(profileFile(id)).delete();
  }

  /**
   * Loads a profile, or returns {@code null} when the id is malformed, the profile does not exist
   * or its JSON cannot be read.
   */
  public synchronized Profile loadProfile(final String id) {
    // Unlike deleteProfile(), a bad id here yields null instead of an exception.
    if (!PATTERN_PROFILE_ID.matches(id)) {
      return null;
    }
    final File file = profileFile(id);
    if (!file.exists()) {
      return null;
    }

    try {
      final byte[] raw = new AtomicFile(file).readFully();
      return Profile.fromJson(new JSONObject(new String(raw, StandardCharsets.UTF_8)));
    } catch (final Throwable error) {
      return null;
    }
  }

  /**
   * All profiles, sorted. Entries that fail to parse or have no encrypted configuration are
   * skipped.
   */
  public synchronized List<Profile> listProfiles() {
    final File[] files = profilesDir.listFiles(new ProfileFileFilter());
    // listFiles() returns null when the directory does not exist yet or cannot be read.
    if (files == null) {
      return Collections.EMPTY_LIST;
    }

    final List<Profile> profiles = new ArrayList<Profile>();
    for (File file : files) {
      Profile profile;
      try {
        final byte[] raw = new AtomicFile(file).readFully();
        profile = Profile.fromJson(new JSONObject(new String(raw, StandardCharsets.UTF_8)));
      } catch (final Throwable error) {
        profile = null;
      }

      // saveProfile() writes the configuration before the JSON. A save that stops halfway
      // therefore leaves no listed profile.
      if (profile != null && encryptedConfigFile(profile.id).exists()) {
        profiles.add(profile);
      }
    }

    return ListUtil.sort(profiles, new IndexedComparator(2));
  }

  public synchronized String getSecret(final String name) {
    validateSecretName(name);
    final File file = secretFile(name);
    if (!file.exists()) {
      return null;
    }

    final byte[] plain;
    try {
      final byte[] record = new AtomicFile(file).readFully();
      // This must match the associated data built in setSecret(). A record stored under another
      // name does not decrypt here.
      final byte[] aad = ("secret:" + name).getBytes(StandardCharsets.UTF_8);
      plain = cipher.decrypt(record, aad);
    } catch (final GeneralSecurityException error) {
      // A record that fails to decrypt or read is reported as absent, not as an error.
      return null;
    } catch (final IOException error) {
      return null;
    }
    try {
      return new String(plain, StandardCharsets.UTF_8);
    } finally {
      // The decrypted bytes are cleared once the String has been built from them.
      Arrays.fill(plain, (byte) 0);
    }
  }

  public File profileFile(final String id) {
    return new File(profilesDir, id + ".json");
  }

  /** @throws EnrollException when the configuration cannot be encrypted or written. */
  public synchronized void saveProfile(final Profile profile, final String wgConf)
      throws EnrollException {
    // The id goes into file names, so it is checked before any path is built.
    validateProfileId(profile.id);
    final byte[] conf = wgConf.getBytes(StandardCharsets.UTF_8);
    try {
      if (!profilesDir.isDirectory() && !profilesDir.mkdirs()) {
        throw new IOException("Cannot create profile directory");
      }

      // The configuration is bound to the bare id, and the same id must be supplied when it is
      // decrypted.
      final byte[] aad = profile.id.getBytes(StandardCharsets.UTF_8);
      final byte[] encrypted = cipher.encrypt(conf, aad);
      // The configuration is written first; see listProfiles() for why this order matters.
      writeAtomically(encryptedConfigFile(profile.id), encrypted);

      final byte[] cleartext = profile.toJson().toString().getBytes(StandardCharsets.UTF_8);
      writeAtomically(profileFile(profile.id), cleartext);
    } catch (final GeneralSecurityException error) {
      throw new EnrollException("STORAGE_ERROR", "Could not encrypt the configuration", null, error, 4);
    } catch (final IOException error) {
      throw new EnrollException("STORAGE_ERROR", "Could not write the configuration", null, error, 4);
    } finally {
      // The plaintext bytes are cleared on success and on every failure path.
      Arrays.fill(conf, (byte) 0);
    }
  }

  /** Throws {@link EnrollException} (unchecked here) when the secret cannot be encrypted or written. */
  public synchronized void setSecret(final String name, final String value) {
    try {
      // Checked exceptions from here on are rethrown undeclared, as in validateSecretName().
      validateSecretName(name);
      final byte[] secret = value.getBytes(StandardCharsets.UTF_8);
      try {
        if (!profilesDir.isDirectory() && !profilesDir.mkdirs()) {
          throw new IOException("Cannot create profile directory");
        }

        final byte[] aad = ("secret:" + name).getBytes(StandardCharsets.UTF_8);
        final byte[] encrypted = cipher.encrypt(secret, aad);
        writeAtomically(secretFile(name), encrypted);
      } catch (final GeneralSecurityException error) {
          throw new EnrollException("STORAGE_ERROR", "Could not encrypt a secret", null, error, 4);
      } catch (final IOException error) {
          throw new EnrollException("STORAGE_ERROR", "Could not write a secret", null, error, 4);
      } finally {
          Arrays.fill(secret, (byte) 0);
      }
    } catch (final Throwable error) {
      throw rethrowUnchecked(error);
    }
  }

  public File secretFile(final String name) {
    return new File(profilesDir, name.concat(".secret.enc"));
  }

  /** Rethrows any throwable without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown)
      throws T {
    throw (T) thrown;
  }
}
