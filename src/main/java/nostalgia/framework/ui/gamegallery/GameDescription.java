package nostalgia.framework.ui.gamegallery;

import java.io.File;
import java.io.Serializable;

/**
 * A ROM file, as it travels in an Intent.
 */
public class GameDescription implements Serializable {
    public final String name;
    public final String path;

    public GameDescription(File file) {
        name = file.getName();
        // The path is absolute, so the core gets a full path whatever the working directory is.
        path = file.getAbsolutePath();
    }

    @Override
    public String toString() {
        // The gallery's ArrayAdapter shows this text on each row.
        return name;
    }
}
