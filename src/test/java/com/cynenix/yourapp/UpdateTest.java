/*
 * Checks the content-update check that runs when MainActivity starts. A helper runs a full first
 * start, waits for its requests to end, then edits the served content so the next start finds it
 * changed. Saying yes restarts through the splash screen with the new title. Saying no keeps the
 * old title until the next start. An archive that cannot be unpacked shows no dialog and leaves
 * the stored ETag unchanged. updateDialog waits for the shown AlertDialog used by the first two
 * tests.
 */
package com.cynenix.yourapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;

import com.cynenix.yourapp.start.Host;
import com.koushikdutta.ion.Ion;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 12: new content on the server is found by the main screen's start-up check.
 */
public class UpdateTest extends AppTestBase {

    @Test
    public void newContentIsDownloadedAndShownWhenTheUserSaysYes() throws Exception {
        startAppAndChangeTheContent();
        // a new image in the zip too, so both files are downloaded
        File zipFolder = new File(data, "projects/sample/en/zip/sample");
        // Copying foto1.png under a new name adds a file to the served archive.
        Files.copy(new File(zipFolder, "foto1.png").toPath(), new File(zipFolder, "nuova.png").toPath());

        MainActivity main = (MainActivity) startApp();
        AlertDialog dialog = updateDialog();
        assertEquals("Si", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The new image is already on disk while the dialog is up, so the download comes before
        // the question, while the title still shows the old content.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "sample/nuova.png").exists());
        assertEquals("Welcome", main.getTitle().toString());

        // Yes finishes MainActivity and starts the splash screen, which in turn hands on to a new
        // main screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.idleUntil(main::isFinishing, 5000));
        Activity splash = Host.follow(main);
        assertTrue(splash instanceof SplashScreen);
        assertTrue(Host.idleUntil(splash::isFinishing, 20000));
        Activity updated = Host.follow(splash);
        shownFragment(updated);
        // The new main screen shows the edited title.
        assertEquals("Hello", updated.getTitle().toString());
    }

    @Test
    public void noKeepsTheCurrentContentUntilTheNextStart() throws Exception {
        startAppAndChangeTheContent();
        MainActivity main = (MainActivity) startApp();
        updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // The condition never holds, so this waits the full 500 ms for any delayed reaction to the
        // refusal.
        Host.idleUntil(() -> false, 500);
        assertFalse(main.isFinishing());
        assertEquals("Welcome", main.getTitle().toString());

        // The next start shows the changed title.
        Activity next = startApp();
        shownFragment(next);
        assertEquals("Hello", next.getTitle().toString());
    }

    @Test
    public void contentThatCannotBeUnpackedIsNotTakenAsUpdated() throws Exception {
        startAppAndChangeTheContent();
        File zipFolder = new File(data, "projects/sample/en/zip/sample");
        Files.copy(new File(zipFolder, "foto1.png").toPath(), new File(zipFolder, "nuova.png").toPath());
        // a folder stands where the new image goes, so the archive cannot be unpacked
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "sample/nuova.png").mkdirs());
        SharedPreferences header = RuntimeEnvironment.getApplication().getSharedPreferences("header", 0);
        // The ETag is read before the start, so it can be compared after the failed unpack.
        String etag = header.getString("ETag_zip_sample", "");

        MainActivity main = (MainActivity) startApp();
        // Waits until no Ion request is pending and the new archive is on disk, so the unpack has
        // been tried.
        assertTrue(Host.idleUntil(() -> Ion.getDefault(main).getPendingRequestCount(main) == 0
                && new File(main.getFilesDir(), "new_sample.zip").exists(), 10000));
        Host.idleUntil(() -> false, 1000);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The stored ETag is unchanged, so the next start will again see the content as new.
        assertEquals(etag, header.getString("ETag_zip_sample", ""));
    }

    /**
     * Runs the first start to its end (its own check finds nothing new), then changes the first
     * page's title on the server.
     */
    private void startAppAndChangeTheContent() throws Exception {
        Activity first = startApp();
        shownFragment(first);
        // The first start's own update check must end before the data changes, or it could already
        // see the new content.
        assertTrue(Host.idleUntil(() -> Ion.getDefault(first).getPendingRequestCount(first) == 0, 10000));
        // The served content file gets its Welcome navbar title replaced with Hello.
        editData("projects/sample/en/contents.json", "\"navbar_title\": \"Welcome\"", "\"navbar_title\": \"Hello\"");
    }

    private static AlertDialog updateDialog() {
        // Polls for up to 20000 ms for an AlertDialog that is also showing.
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 20000));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
