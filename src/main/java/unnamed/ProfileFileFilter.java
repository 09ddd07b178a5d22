package unnamed;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the profile store's JSON files.
 */
public final class ProfileFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file.isFile() && file.getName().endsWith(".json");
    }
}
