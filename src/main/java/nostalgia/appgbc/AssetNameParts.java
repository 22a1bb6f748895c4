/*
 * An Activity subclass that holds six short static string fragments and declares no methods.
 */
package nostalgia.appgbc;

import android.app.Activity;

public class AssetNameParts extends Activity {

    static String fragmentA = "rar";
    static String fragmentB = "man";
    static String fragmentC = "ag";
    static String fragmentD = "er";
    static String fragmentE = ".js";
    static String fragmentF = "on";
}
