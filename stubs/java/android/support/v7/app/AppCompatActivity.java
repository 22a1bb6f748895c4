package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the support library's AppCompatActivity, which is not served here: the screens
 * extend it, and the framework Activity with its action bar theme does the work.
 */
public class AppCompatActivity extends Activity {
}
