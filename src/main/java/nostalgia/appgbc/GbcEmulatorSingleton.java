/*
 * Supplies the framework's emulator object: a lazily created singleton that hands native work to
 * GbcBridge and reports fixed capabilities through a nested BaseEmulatorInfo. Video and sound
 * settings are built once, in static lists shared by every caller: one 160x144 profile at 60 fps,
 * and one stereo 16-bit PCM profile at 22050 Hz. Cheat codes are normalised and classified in Java
 * before the bridge is asked to apply them. Any code that is rejected becomes an
 * EmulatorException.
 */
package nostalgia.appgbc;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

import litegbaemulator.firegba.redgba.freegbaemulator.R;

import nostalgia.framework.BaseEmulatorInfo;
import nostalgia.framework.EmulatorException;
import nostalgia.framework.EmulatorInfo;
import nostalgia.framework.SoundConfig;
import nostalgia.framework.VideoConfig;
import nostalgia.framework.base.JniBridge;
import nostalgia.framework.base.JniEmulator;
import nostalgia.framework.ui.gamegallery.GameDescription;

public class GbcEmulatorSingleton extends JniEmulator {
    private static GbcEmulatorSingleton instance;
    private GbcEmulatorSingleton() {
    }

    /**
     * The instance is created on the first call, and every later call returns that same object.
     */
    public static GbcEmulatorSingleton getInstance() {
        if (instance == null) {
            instance = new GbcEmulatorSingleton();
        }
        return instance;
    }

    /**
     * The field is filled when the class loads, so the null check in getInfo only matters if
     * something clears it.
     */
    private static EmulatorInfo config = new GbcConfig();

    @Override
    public EmulatorInfo getInfo() {
        if (config == null) {
            config = new GbcConfig();
        }
        return config;
    }

    @Override
    public VideoConfig getVideoConfig(GameDescription description) {
        // Every game gets the single default profile, whatever the description says.
        return getInfo().getDefaultVideoConfig();
    }

    @Override
    public void enableCheat(String code) {
        int flag;
        // Dashes are removed first, so "ABC-DEF-GHI" and "ABCDEFGHI" are both nine characters
        // long.
        code = code.replace("-", "");
        // A six- or nine-character code is regrouped into three-character blocks joined by dashes
        // and sent with flag 0. For example, "ABCDEF" becomes "ABC-DEF".
        if (code.length() == 9 || code.length() == 6) {
            String cp1 = code.substring(0, 3);
            String cp2 = code.substring(3, 6);
            String fullCode = code;
            code = cp1.concat("-").concat(cp2);
            // Nine-character codes keep their third group
            if (fullCode.length() == 9) {
                String cp3 = fullCode.substring(6, 9);
                code = code.concat("-").concat(cp3);
            }
            flag = 0;
        } else if (code.startsWith("01") && code.length() == 8) {
            flag = 1;
        } else {
            flag = -1;
        }
        // Flag -1 short-circuits the check, so the bridge is never called for a length it does not
        // support. A false from the bridge is rejected the same way, and the exception carries the
        // reformatted code.
        if (flag == -1 || !getBridge().enableCheat(code, flag)) {
            throw new EmulatorException(R.string.act_emulator_invalid_cheat, code);
        }
    }

    @Override
    public JniBridge getBridge() {
        return GbcBridge.getInstance();
    }

    private static class GbcConfig extends BaseEmulatorInfo {
        /**
         * These static lists are shared by every GbcConfig. The getters return the list objects
         * themselves, not copies.
         */
        static List<VideoConfig> videoConfigs = new ArrayList<>();
        static List<SoundConfig> soundConfigs = new ArrayList<>();

        static {
            VideoConfig video = new GbcVideoConfig();
            video.fps = 60;
            video.name = "default";
            video.width = 160;
            video.height = 144;
            videoConfigs.add(video);

            SoundConfig sound = new GbcSoundConfig();
            sound.name = "default";
            sound.stereo = true;
            sound.encoding = SoundConfig.Encoding.PCM16;
            sound.bufferSize = 16384;
            sound.rate = 22050;
            soundConfigs.add(sound);
        }

        @Override
        public String getName() {
            return "Nostalgia.GBC";
        }

        @Override
        public VideoConfig getDefaultVideoConfig() {
            // The default is the first and only entry that the static block adds.
            return videoConfigs.get(0);
        }

        @Override
        public List<VideoConfig> getVideoConfigs() {
            return videoConfigs;
        }

        @Override
        public boolean supportsRawCheats() {
            return false;
        }

        @Override
        public boolean hasLightGun() {
            return false;
        }

        @Override
        public boolean isMultiPlayerSupported() {
            return false;
        }

        @Override
        public List<SoundConfig> getSoundConfigs() {
            return soundConfigs;
        }

        @Override
        public SparseIntArray getKeyMapping() {
            // A new map is built on each call. Eight keys map to the distinct single-bit values 1
            // through 128, while 255 and 256 map to 1001 and 1002.
            SparseIntArray map = new SparseIntArray();
            map.put(0, 1);
            map.put(1, 2);
            map.put(5, 4);
            map.put(4, 8);
            map.put(6, 64);
            map.put(7, 128);
            map.put(8, 32);
            map.put(9, 16);
            map.put(255, 1001);
            map.put(256, 1002);
            return map;
        }

        @Override
        public int getQualityLevelCount() {
            return 2;
        }

        private static class GbcVideoConfig extends VideoConfig {
            @Override
            public int toInt() {
                // Each class has only one profile, so the profile always reports 0.
                return 0;
            }
        }

        private static class GbcSoundConfig extends SoundConfig {

            @Override
            public int toInt() {
                return 0;
            }
        }
    }
}
