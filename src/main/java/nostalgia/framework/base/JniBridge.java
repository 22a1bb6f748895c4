package nostalgia.framework.base;

/**
 * The native core's calls. A subclass loads the library that implements them.
 */
public abstract class JniBridge {

    public native void start(int video, int sound);

    /**
     * Returns false when the core refuses the game, and JniEmulator turns that into
     * EmulatorException.
     */
    public native boolean loadGame(String path);

    public native void emulate(int keys);

    public native void render();

    public native int readSfx(short[] buffer);

    public native boolean enableCheat(String code, int flag);

    public native void stop();
}
