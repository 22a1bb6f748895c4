/*
 * At startup, after the base application setup, registers GbcEmulatorSingleton as the emulator
 * class in EmulatorHolder and reports the build as not debuggable.
 */
package nostalgia.appgbc;

import nostalgia.framework.EmulatorApplication;
import nostalgia.framework.base.EmulatorHolder;

public class GbcApplication extends EmulatorApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        EmulatorHolder.setEmulatorClass(GbcEmulatorSingleton.class);
    }

    @Override
    public boolean isDebuggable() {
        return false;
    }
}
