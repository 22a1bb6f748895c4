/*
 * Carries out the Emulator calls by forwarding each to the native JniBridge that getBridge
 * returns, turning the video and sound configs into the ints the core takes through toInt.
 */
package nostalgia.framework.base;

import litegbaemulator.firegba.redgba.freegbaemulator.R;

import nostalgia.framework.Emulator;
import nostalgia.framework.EmulatorException;
import nostalgia.framework.SoundConfig;
import nostalgia.framework.VideoConfig;

/**
 * An Emulator run by a native core through its JniBridge.
 */
public abstract class JniEmulator implements Emulator {

    public abstract JniBridge getBridge();

    @Override
    public void start(VideoConfig video, SoundConfig sound) {
        getBridge().start(video.toInt(), sound.toInt());
    }

    @Override
    public void loadGame(String path) {
        // A false from the core becomes an EmulatorException holding the load-failed string and
        // the path, which EmulatorActivity shows as a toast before closing.
        if (!getBridge().loadGame(path)) {
            throw new EmulatorException(R.string.act_emulator_load_failed, path);
        }
    }

    @Override
    public void emulateFrame(int keys) {
        getBridge().emulate(keys);
    }

    @Override
    public void renderGfx() {
        getBridge().render();
    }

    @Override
    public int readSfx(short[] buffer) {
        return getBridge().readSfx(buffer);
    }

    @Override
    public void stop() {
        getBridge().stop();
    }
}
