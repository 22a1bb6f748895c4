/*
 * Runs the emulator on the game named in the Intent. onCreate fixes the order: pick the configs,
 * start the core, load the ROM, and only then open the audio track and the GL ES 2 view. A failed
 * load shows a toast and finishes before either is made. Key events on the UI thread set and clear
 * bits in a shared mask. On the GL thread each frame passes that mask to the core, has it render
 * into the bound texture, writes its sound to the track and draws one textured quad through the
 * subclass's fragment shader.
 */
package nostalgia.framework.base;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.widget.Toast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import nostalgia.framework.Emulator;
import nostalgia.framework.EmulatorException;
import nostalgia.framework.SoundConfig;
import nostalgia.framework.VideoConfig;
import nostalgia.framework.ui.gamegallery.GameDescription;

/**
 * Runs the emulator on the game given in the Intent: each frame of its GL ES 2 view has the core
 * emulate with the pressed keys, render into a texture that the subclass's fragment shader draws,
 * and hand over its sound.
 */
public abstract class EmulatorActivity extends Activity implements GLSurfaceView.Renderer {
    public static final String EXTRA_GAME = "game";

    /**
     * Keyboard and gamepad key codes, each to the key that getKeyMapping maps: 0 right, 1 left,
     * 4 down, 5 up, 6 select, 7 start, 8 B, 9 A.
     */
    private static final SparseIntArray KEYS = new SparseIntArray();

    static {
        // Several codes may share one key, so a gamepad button and a keyboard key act alike:
        // select is also space, start is enter, B is X and A is Z.
        KEYS.put(KeyEvent.KEYCODE_DPAD_RIGHT, 0);
        KEYS.put(KeyEvent.KEYCODE_DPAD_LEFT, 1);
        KEYS.put(KeyEvent.KEYCODE_DPAD_DOWN, 4);
        KEYS.put(KeyEvent.KEYCODE_DPAD_UP, 5);
        KEYS.put(KeyEvent.KEYCODE_BUTTON_SELECT, 6);
        KEYS.put(KeyEvent.KEYCODE_SPACE, 6);
        KEYS.put(KeyEvent.KEYCODE_BUTTON_START, 7);
        KEYS.put(KeyEvent.KEYCODE_ENTER, 7);
        KEYS.put(KeyEvent.KEYCODE_BUTTON_B, 8);
        KEYS.put(KeyEvent.KEYCODE_X, 8);
        KEYS.put(KeyEvent.KEYCODE_BUTTON_A, 9);
        KEYS.put(KeyEvent.KEYCODE_Z, 9);
    }

    /**
     * Passes each corner's position through unchanged and hands its texture coordinate to the
     * fragment shader, which getShaderSource supplies.
     */
    private static final String VERTEX_SHADER = "attribute vec4 a_position; attribute vec2 a_texCoord;"
            + " varying vec2 v_texCoord;"
            + " void main() { gl_Position = a_position; v_texCoord = a_texCoord; }";

    private Emulator emulator;
    private VideoConfig video;
    private SparseIntArray keyMapping;
    private AudioTrack audioTrack;
    /**
     * Sized once in onCreate and reused every frame as the buffer readSfx fills.
     */
    private short[] sound;
    private GLSurfaceView view;
    /**
     * Bit set of the pad keys now held, written by key events and read by onDrawFrame on the GL
     * thread.
     */
    private int keys;
    private FloatBuffer quad;

    public abstract Emulator createEmulator();

    public abstract String getShaderSource();

    /**
     * Side of the square texture in pixels; s and t below are the frame's share of it, so a side
     * at least the frame's width and height keeps both at or below 1.
     */
    public abstract int getTextureSize();

    public abstract boolean isRotated();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emulator = createEmulator();
        GameDescription game = (GameDescription) getIntent().getSerializableExtra(EXTRA_GAME);
        video = emulator.getVideoConfig(game);
        // Only the first sound config is used; its rate, channels and buffer size shape the
        // AudioTrack below.
        SoundConfig soundConfig = emulator.getInfo().getSoundConfigs().get(0);
        keyMapping = emulator.getInfo().getKeyMapping();
        // The core is started before the load, so a refused load must also stop it, as the catch
        // does.
        emulator.start(video, soundConfig);
        try {
            emulator.loadGame(game.path);
        } catch (EmulatorException e) {
            // The toast text is the exception's string resource formatted with the ROM path.
            Toast.makeText(this, e.getMessage(this), Toast.LENGTH_LONG).show();
            emulator.stop();
            finish();
            return;
        }
        int channels = soundConfig.stereo ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, soundConfig.rate, channels,
                AudioFormat.ENCODING_PCM_16BIT, soundConfig.bufferSize, AudioTrack.MODE_STREAM);
        // bufferSize counts bytes and each PCM 16 sample is two, so 4096 bytes would give 2048
        // shorts.
        sound = new short[soundConfig.bufferSize / 2];
        audioTrack.play();
        view = new GLSurfaceView(this);
        view.setEGLContextClientVersion(2);
        view.setRenderer(this);
        setContentView(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Codes outside KEYS give -1 and go to the default handling, so volume and back keys keep
        // working.
        int key = KEYS.get(keyCode, -1);
        if (key < 0) {
            return super.onKeyDown(keyCode, event);
        }
        // An emulator key its mapping lacks yields 0 and so sets no bit, yet the event is still
        // consumed.
        keys |= keyMapping.get(key);
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int key = KEYS.get(keyCode, -1);
        if (key < 0) {
            return super.onKeyUp(keyCode, event);
        }
        // Clears only this key's bit, so other held keys stay pressed.
        keys &= ~keyMapping.get(key);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // view stays null when the load failed and onCreate returned early.
        if (view != null) {
            view.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (view != null) {
            view.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // audioTrack is set only after a successful load; on a refused load the catch already
        // stopped the core, so the null check keeps stop from being called twice.
        if (audioTrack != null) {
            emulator.stop();
            audioTrack.stop();
            audioTrack.release();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, getShaderSource()));
        GLES20.glLinkProgram(program);
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        // Allocates an empty single-channel texture of the given side; renderGfx fills the frame's
        // part of it each frame.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_ALPHA, getTextureSize(), getTextureSize(), 0,
                GLES20.GL_ALPHA, GLES20.GL_UNSIGNED_BYTE, null);
        // The frame's part of the texture: x, y and s, t for each corner of a strip.
        float s = video.width / (float) getTextureSize();
        float t = video.height / (float) getTextureSize();
        // With a 160x144 frame in a 256 texture, s is 0.625 and t 0.5625, so only that corner is
        // sampled. The plain set puts texture row 0 at the top of the screen. The rotated set
        // turns the frame a quarter turn: frame x runs down the screen and frame y from right to
        // left.
        float[] corners = isRotated()
                ? new float[]{-1, -1, s, t, 1, -1, s, 0, -1, 1, 0, t, 1, 1, 0, 0}
                : new float[]{-1, -1, 0, t, 1, -1, s, t, -1, 1, 0, 0, 1, 1, s, 0};
        // Four bytes per float, in native order, in a direct buffer, as glVertexAttribPointer
        // requires for client-side arrays.
        quad = ByteBuffer.allocateDirect(corners.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(corners);
        // The program, the quad and the texture unit stay bound for every frame.
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "a_position");
        int texCoord = GLES20.glGetAttribLocation(program, "a_texCoord");
        quad.position(0);
        // The stride of 16 bytes is four floats per corner. Position 0 reads x, y and position 2
        // reads s, t from the same buffer.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glEnableVertexAttribArray(texCoord);
        // The sampler reads texture unit 0, where the texture was bound above.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "s_texture"), 0);
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        // The order matters: the core emulates with the keys held now, renders that frame into the
        // texture, and then hands over the sound it made before the quad is drawn.
        emulator.emulateFrame(keys);
        emulator.renderGfx();
        int samples = emulator.readSfx(sound);
        // Only the samples the core reported are written, so a frame with no sound writes nothing.
        if (samples > 0) {
            audioTrack.write(sound, 0, samples);
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
