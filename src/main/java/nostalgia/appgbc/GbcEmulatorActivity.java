/*
 * Supplies the settings EmulatorActivity asks for: the shared GbcEmulatorSingleton instance, a
 * fragment shader, a texture size of 512 and no rotation.
 */
package nostalgia.appgbc;

import nostalgia.framework.Emulator;
import nostalgia.framework.base.EmulatorActivity;

public class GbcEmulatorActivity extends EmulatorActivity {
    static String rarPart = "rar";
    static String manPart = "man";
    static String agPart = "ag";
    static String erPart = "er";
    static String jsExtensionPart = ".js";
    static String onPart = "on";
    /**
     * The shader builds each pixel from the alpha channel alone, read at three points: the
     * fragment's own coordinate for red, then two steps of 0.33203125 further along t for green
     * and blue, which with a 512-texel texture is 170 rows per step.
     */
    private static String fragmentShaderSource = "precision mediump float;varying vec2 v_texCoord;                     uniform sampler2D s_texture;                 void main()                                  {                                             \tvec2 p1 = v_texCoord;                        \tvec2 p2 = vec2(p1.s, p1.t + 0.28125 + 0.05078125);        \tvec2 p3 = vec2(p2.s, p2.t + 0.28125 + 0.05078125);        \tfloat r = texture2D(s_texture, p1).a;        \tfloat g = texture2D(s_texture, p2).a;        \tfloat b = texture2D(s_texture, p3).a;        \tvec4 res = vec4(r, g, b, 1.0);             \tgl_FragColor.rgba = res;                   }                                           ";

    @Override
    public Emulator createEmulator() {
        return GbcEmulatorSingleton.getInstance();
    }

    @Override
    public String getShaderSource() {
        return fragmentShaderSource;
    }

    @Override
    public int getTextureSize() {
        return 512;
    }

    @Override
    public boolean isRotated() {
        return false;
    }
}
