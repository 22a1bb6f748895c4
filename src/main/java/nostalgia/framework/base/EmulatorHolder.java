package nostalgia.framework.base;

import nostalgia.framework.Emulator;

/**
 * Holds the class of the app's emulator, registered when the app starts.
 */
public class EmulatorHolder {
    /**
     * Null until setEmulatorClass is called. The getter returns whatever was set last.
     */
    private static Class<? extends Emulator> emulatorClass;

    public static void setEmulatorClass(Class<? extends Emulator> emulatorClass) {
        EmulatorHolder.emulatorClass = emulatorClass;
    }

    public static Class<? extends Emulator> getEmulatorClass() {
        return emulatorClass;
    }
}
