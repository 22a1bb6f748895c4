package nostalgia.framework;

/**
 * A sound mode: sample rate, channels, sample encoding and the buffer size in bytes.
 */
public abstract class SoundConfig {
    public String name;
    public boolean stereo;
    public Encoding encoding;
    /**
     * Counted in bytes. With 16-bit samples it holds bufferSize / 2 shorts.
     */
    public int bufferSize;
    public int rate;

    /**
     * @return the mode as the core's start call takes it
     */
    public abstract int toInt();

    public enum Encoding {
        PCM16
    }
}
