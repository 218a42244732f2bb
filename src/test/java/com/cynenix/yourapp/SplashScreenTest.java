/*
 * Covers the launch path from the splash screen to MainActivity. On a first run the app downloads
 * and unpacks the content. Two failures are also covered, a folder standing where the downloaded
 * archive goes and a stopped server. Each ends in a dialog whose retry button, once the cause is
 * removed, leads to the main screen. Progress is watched through Host.idleUntil polls on the
 * latest dialog and on the splash finishing, with long timeouts to allow for the download.
 */
package com.cynenix.yourapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.cynenix.yourapp.start.Host;
import com.lamiaapp.comune_roncofreddo.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import unnamed.DetailFragment;
import unnamed.Page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 1: the start, from the launcher to the main screen.
 */
public class SplashScreenTest extends AppTestBase {

    @Test
    public void firstRunDownloadsTheContentAndOpensTheMainScreen() throws Exception {
        Activity main = startApp();

        assertTrue(main instanceof MainActivity);
        // Robolectric's system language is English, which the remote list has
        assertEquals("Welcome", main.getTitle().toString());
        // The "pagina" argument of the shown fragment is the page it renders.
        Page shown = (Page) shownFragment(main).getArguments().getSerializable("pagina");
        assertEquals("Welcome", shown.getTitle());
        assertTrue(shownFragment(main) instanceof DetailFragment);
        // The archive's ETag is stored in the "header" preferences under a key that names the
        // project. Only its shape is checked: a quoted 40-character lowercase hex string inside
        // square brackets.
        String etag = RuntimeEnvironment.getApplication().getSharedPreferences("header", 0).getString("ETag_zip_sample", "");
        assertTrue(etag.matches("\\[\"[0-9a-f]{40}\"]"));
        // A file from the archive lies in the project folder, which shows the zip was unpacked.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "sample/foto1.png").exists());
    }

    @Test
    public void aContentDownloadThatCannotBeSavedGivesTheRetryDialog() throws Exception {
        // a folder stands where the downloaded archive goes
        File blocked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "new_sample.zip");
        // mkdirs must return true, or no folder would be blocking the save.
        assertTrue(blocked.mkdirs());
        Activity splash = Host.launch();
        // 20000 ms leaves room for the download to finish before saving it fails.
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 20000));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.retry), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // Removing the folder before the retry lets the second attempt save the archive.
        assertTrue(blocked.delete());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.idleUntil(splash::isFinishing, 20000));
        assertTrue(Host.follow(splash) instanceof MainActivity);
    }

    @Test
    public void aServerThatDoesNotAnswerGivesTheRetryDialog() throws Exception {
        // With the server stopped before launch, the first request gets no answer.
        server.stop();
        Activity splash = Host.launch();
        // This wait's result is ignored, and the cast and isShowing below fail instead if no
        // dialog came.
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 20000);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(splash.getString(R.string.retry), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The splash stays open while the dialog waits for a choice.
        assertFalse(splash.isFinishing());

        // the retry, with the server back, goes on to the main screen
        server = Host.startServer(data);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.idleUntil(splash::isFinishing, 20000));
        assertTrue(Host.follow(splash) instanceof MainActivity);
    }
}
