package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stores a profile and answers its map: kind 0 imports the config text in {@link #value}, kind 1
 * renames / relocates the profile whose id is {@link #value} (a missing name keeps the old one, a
 * missing location keeps the old one), kind 2 imports the file picked at the {@link Uri} in
 * {@link #value}.
 */
public final class ProfileTask implements Function0 {
    public final VpnBridgeHandler handler;
    public final Object value;
    public final String name;
    public final String location;
    public final int kind;

    public ProfileTask(VpnBridgeHandler handler, Object value, String name, String location, int kind) {
        this.handler = handler;
        this.value = value;
        this.name = name;
        this.location = location;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        TunnelManager tm = handler.vpnController;
        try {
            if (kind == 0) {
                return tm.importProfile((String) value, name, location).toMap();
            }
            if (kind == 2) {
                byte[] bytes;
                try (InputStream in = handler.activity.getContentResolver().openInputStream((Uri) value)) {
                    bytes = IoUtils.readBytes(in);
                }
                return tm.importProfile(WireGuardConfigParser.decodeConfigBytes(bytes), null, null).toMap();
            }
            ProfileStore store = tm.configStore;
            Profile updated;
            synchronized (store) {
                Profile profile = store.loadProfile((String) value);
                if (profile == null) {
                    throw new EnrollException("PROFILE_NOT_FOUND", "Profile not found", null, null, 12);
                }
                String newName = StringsUtil.normalize(name);
                updated = profile.renamed(newName.isEmpty() ? profile.name : newName,
                        location != null ? StringsUtil.normalize(location) : profile.description);
                try {
                    ProfileStore.writeAtomically(store.profileFile(profile.id),
                            updated.toJson().toString().getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    throw new EnrollException("STORAGE_ERROR", "Could not write the configuration", null, e, 4);
                }
            }
            return updated.toMap();
        } catch (Exception e) {
            throw ActionTask.rethrow(e);
        }
    }
}
