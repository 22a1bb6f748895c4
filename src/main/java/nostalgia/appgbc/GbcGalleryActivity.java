/*
 * Shows each entry of the roms folder under external storage as a list row named by its file name.
 * A tap starts GbcEmulatorActivity with that entry's GameDescription in the Intent. The games list
 * is filled once in onCreate and serves both as the adapter's data and as the lookup for a clicked
 * position, so rows and Intents stay in the same order.
 */
package nostalgia.appgbc;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import litegbaemulator.firegba.redgba.freegbaemulator.R;

import nostalgia.framework.base.EmulatorActivity;
import nostalgia.framework.ui.gamegallery.GameDescription;

/**
 * Lists the ROM files in the roms folder, where MainActivity copies them; choosing one opens the
 * emulator on it.
 */
public class GbcGalleryActivity extends ListActivity {
    private final List<GameDescription> games = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File[] files = new File(Environment.getExternalStorageDirectory(), getString(R.string.path_roms)).listFiles();
        // listFiles gives null when the folder is missing or cannot be read; the list then stays
        // empty instead of failing.
        if (files != null) {
            // File compares by path name, so rows come in name order and a position always means
            // the same file.
            Arrays.sort(files);
            for (File file : files) {
                games.add(new GameDescription(file));
            }
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, games));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        Intent intent = new Intent(this, GbcEmulatorActivity.class);
        intent.putExtra(EmulatorActivity.EXTRA_GAME, games.get(position));
        startActivity(intent);
    }
}
