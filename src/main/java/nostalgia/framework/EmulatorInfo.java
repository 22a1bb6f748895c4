package nostalgia.framework;

import android.util.SparseIntArray;

import java.util.List;

/**
 * What an emulator offers: its configs, its features and the pad bit of each key.
 */
public interface EmulatorInfo {

    String getName();

    VideoConfig getDefaultVideoConfig();

    List<VideoConfig> getVideoConfigs();

    boolean supportsRawCheats();

    boolean hasLightGun();

    boolean isMultiPlayerSupported();

    /**
     * EmulatorActivity always uses the first entry, so this list must not be empty.
     */
    List<SoundConfig> getSoundConfigs();

    /**
     * Maps each of EmulatorActivity's keys to the pad bit the core takes for it.
     */
    SparseIntArray getKeyMapping();

    int getQualityLevelCount();
}
