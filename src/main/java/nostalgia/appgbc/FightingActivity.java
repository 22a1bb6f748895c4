/*
 * Shows the main page layout, immediately starts MainActivity, and finishes itself so pressing
 * Back from MainActivity does not return here.
 */
package nostalgia.appgbc;

import android.content.Intent;
import android.os.Bundle;

import litegbaemulator.firegba.redgba.freegbaemulator.R;

public class FightingActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_page_activity);
        Intent t = new Intent(this, MainActivity.class);
        startActivity(t);
        finish();
    }

}
