/*
 * Checks the update prompt that MainActivity opens from remote configuration. Each test writes
 * key=value lines to a temporary file and points the remoteconfig.file system property at it
 * before starting MainActivity. The property is cleared after every test so the next test starts
 * with no configuration. A forced update must open UpdateDialog, ignore the back key and taps
 * outside, and send the user to the store. A published version of 1, or no configuration, must
 * open nothing.
 */
package com.melletia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import com.valleria.bestrecorderformusic.view.activity.MainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void clearConfig() {
        System.clearProperty("remoteconfig.file");
    }

    private void publish(String values) throws IOException {
        File file = tmp.newFile();
        try (FileWriter out = new FileWriter(file)) {
            out.write(values);
        }
        System.setProperty("remoteconfig.file", file.getPath());
    }

    /** Starts Main, whose initActivity runs the check, and returns the activity it opened. */
    private Intent checkForUpdate() {
        Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs the work MainActivity posts during setup, so the check has
        // finished before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the check started no activity.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void forcedUpdateBlocksBackAndUpdateOpensStore() throws IOException {
        publish("app_version=2\nforce_update=true\n");
        Intent opened = checkForUpdate();
        assertEquals(UpdateDialog.class.getName(), opened.getComponent().getClassName());

        UpdateDialog dialog = Robolectric.buildActivity(UpdateDialog.class, opened).setup().get();
        dialog.onBackPressed();
        // With force_update set, the back key must not finish the dialog.
        assertFalse(dialog.isFinishing());
        // A tap outside the dialog's window.
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -10, -10, 0));
        assertFalse(dialog.isFinishing());

        dialog.findViewById(R.id.bt_update).performClick();
        Intent store = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + dialog.getPackageName(), store.getDataString());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void nothingOpensWithoutNewerVersion() throws IOException {
        publish("app_version=1\nforce_update=true\n");
        assertNull(checkForUpdate());

        // With the property cleared there is no configuration file at all, and still nothing may
        // open.
        System.clearProperty("remoteconfig.file");
        assertNull(checkForUpdate());
    }
}
