/*
 * A native bridge built once as a singleton, whose static block loads the gbc native library when
 * the class is first used.
 */
package nostalgia.appgbc;

import nostalgia.framework.base.JniBridge;

public class GbcBridge extends JniBridge {

    private GbcBridge() {
    }

    private static GbcBridge instance = new GbcBridge();

    static {
        System.loadLibrary("gbc");
    }

    public static GbcBridge getInstance() {
        return instance;
    }
}
