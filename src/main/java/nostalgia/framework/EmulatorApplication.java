package nostalgia.framework;

import android.app.Application;

/**
 * Base of an emulator app's Application.
 */
public abstract class EmulatorApplication extends Application {

    /**
     * Left to each app, since the base class cannot tell.
     */
    public abstract boolean isDebuggable();
}
