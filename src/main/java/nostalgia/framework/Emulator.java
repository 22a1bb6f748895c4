package nostalgia.framework;

import nostalgia.framework.ui.gamegallery.GameDescription;

/**
 * One emulated console: started with a video and a sound config, it loads a game, then runs and
 * draws one frame at a time.
 */
public interface Emulator {

    EmulatorInfo getInfo();

    VideoConfig getVideoConfig(GameDescription description);

    void start(VideoConfig video, SoundConfig sound);

    /**
     * Called after start. An implementation may refuse the game with EmulatorException.
     */
    void loadGame(String path);

    /**
     * @param keys the pressed pad keys, one bit each
     */
    void emulateFrame(int keys);

    /**
     * Renders the last frame into the bound GL texture.
     */
    void renderGfx();

    /**
     * @return how many samples of sound were read into the buffer
     */
    int readSfx(short[] buffer);

    void enableCheat(String code);

    /**
     * Also called when loadGame refuses the game.
     */
    void stop();
}
