package nostalgia.framework;

/**
 * A video mode: the frame size in pixels and the frame rate.
 */
public abstract class VideoConfig {
    public int fps;
    public String name;
    /**
     * Divided by the texture size, width and height give the frame's texture coordinates.
     */
    public int width;
    public int height;

    /**
     * @return the mode as the core's start call takes it
     */
    public abstract int toInt();
}
