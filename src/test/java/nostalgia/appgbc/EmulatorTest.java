/*
 * Robolectric tests that drive the gallery, the emulator screen and the cheat formatter against
 * the native core, checking the core's side through CoreProbe.state(), a text report of what it
 * was handed. The gallery test first runs the main screen's accept so the roms folder is filled.
 * It then follows one ROM from the list click through the Intent to the emulator screen, key
 * events, frames and teardown. The other two tests build their inputs directly.
 */
package nostalgia.appgbc;

import android.Manifest;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import litegbaemulator.firegba.redgba.freegbaemulator.R;
import nostalgia.framework.EmulatorException;
import nostalgia.framework.base.EmulatorActivity;
import nostalgia.framework.ui.gamegallery.GameDescription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gallery, the emulator screen and cheats. */
@RunWith(RobolectricTestRunner.class)
public class EmulatorTest {

    /**
     * Fails with the whole state as its message when the part is absent, so a failure shows what
     * the core did see.
     */
    private static void assertCore(String part) {
        String state = CoreProbe.state();
        assertTrue(state, state.contains(part));
    }

    @Test
    public void galleryOpensTheCopiedRomInTheEmulator() {
        Screens.splash();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Mounted storage and write permission come first so that accepting can copy the ROMs into
        // the folder the gallery reads.
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.i_accept_button).performClick();

        GbcGalleryActivity gallery = Robolectric.buildActivity(GbcGalleryActivity.class).setup().get();
        ListView list = gallery.getListView();
        // Ten copied files in name order; position 9 is the last of them, which must be smb.gbc.
        assertEquals(10, list.getCount());
        assertEquals("PK_Red_Version.gb", list.getItemAtPosition(0).toString());
        shadowOf(list).performItemClick(9);
        Intent chosen = shadowOf(gallery).getNextStartedActivity();
        assertEquals(GbcEmulatorActivity.class.getName(), chosen.getComponent().getClassName());
        String rom = ((GameDescription) chosen.getSerializableExtra(EmulatorActivity.EXTRA_GAME)).path;
        assertTrue(rom.endsWith("/smb.gbc"));

        // setup runs onCreate, so the core is started and the ROM loaded before the state is read.
        ActivityController<GbcEmulatorActivity> controller = Robolectric.buildActivity(GbcEmulatorActivity.class, chosen).setup();
        GbcEmulatorActivity emulator = controller.get();
        assertCore("rom=" + rom);
        AudioTrack sound = ReflectionHelpers.getField(emulator, "audioTrack");
        // 22050 Hz stereo is what this emulator's first sound config asks for, and the track is
        // already playing.
        assertEquals(22050, sound.getSampleRate());
        assertEquals(2, sound.getChannelCount());
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, sound.getPlayState());

        // Robolectric gives no GL thread, so the renderer callbacks are called by hand.
        emulator.onSurfaceCreated(null, null);
        emulator.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        emulator.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        emulator.onDrawFrame(null);
        // Up and A map to bits 4 and 16, so holding both sends 20 to the core in the first frame.
        assertCore("keys=20 frames=1");
        emulator.onKeyUp(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
        emulator.onDrawFrame(null);
        // Releasing up clears only bit 4, leaving 16 for A in the second frame.
        assertCore("keys=16 frames=2");

        controller.pause().stop().destroy();
        // After destroy the core reports an empty rom, which shows that stop reached it, and the
        // track is stopped.
        assertCore("rom= ");
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, sound.getPlayState());
    }

    @Test
    public void refusedRomShowsTheMessageAndClosesTheScreen() {
        // A path under the app's files folder that is never created, so the core refuses it.
        String missing = new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing.gb").getAbsolutePath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GbcEmulatorActivity.class)
                .putExtra(EmulatorActivity.EXTRA_GAME, new GameDescription(new File(missing)));
        GbcEmulatorActivity emulator = Robolectric.buildActivity(GbcEmulatorActivity.class, intent).setup().get();
        // The toast is the load-failed string formatted with the path, and the screen closes
        // itself.
        assertEquals(emulator.getString(R.string.act_emulator_load_failed, missing), ShadowToast.getTextOfLatestToast());
        assertTrue(emulator.isFinishing());
    }

    @Test
    public void cheatsAreFormattedOrRefused() {
        GbcEmulatorSingleton core = GbcEmulatorSingleton.getInstance();
        core.enableCheat("ABCDEFGHI");
        // Nine letters are split into three groups of three joined by dashes and sent with flag 0.
        assertCore("cheat=ABC-DEF-GHI flag=0");
        core.enableCheat("A-BCDE-F");
        // Dashes given are dropped before regrouping, so A-BCDE-F becomes ABC-DEF.
        assertCore("cheat=ABC-DEF flag=0");
        core.enableCheat("01234567");
        // This eight-digit code is sent unchanged with flag 1.
        assertCore("cheat=01234567 flag=1");

        // Both codes are refused, and the message names the code through the exception's string
        // resource.
        for (String code : new String[]{"ABCDEFG", "02345678"}) {
            EmulatorException refused = assertThrows(EmulatorException.class, () -> core.enableCheat(code));
            assertEquals("Invalid cheat code: " + code, refused.getMessage(RuntimeEnvironment.getApplication()));
        }
    }
}
