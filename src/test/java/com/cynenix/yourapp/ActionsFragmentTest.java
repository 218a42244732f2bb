/*
 * Tests the action buttons of the page fragment shown at start. Each test launches the app against
 * its own copy of the stub data and finds the buttons through actions(). The plain buttons are
 * checked by the intent string that PagesTest.tap reports. The PDF button is followed from the
 * storage permission request, through the progress dialog and the stored file, to the viewer that
 * opened() unwraps from the started chooser.
 */
package com.cynenix.yourapp;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;

import com.cynenix.yourapp.start.Host;
import com.lamiaapp.comune_roncofreddo.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static com.cynenix.yourapp.PagesTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: the page's action buttons, the PDF one through BaseActivity.downloadPdf.
 */
public class ActionsFragmentTest extends AppTestBase {

    /**
     * The buttons are the first child of the fragment's view with id bottom; wrapping them in
     * another layout would break every test here.
     */
    private static ViewGroup actions(MainActivity main) {
        return (ViewGroup) ((ViewGroup) shownFragment(main).getView().findViewById(R.id.bottom)).getChildAt(0);
    }

    @Test
    public void eachButtonOpensItsTarget() throws Exception {
        MainActivity main = (MainActivity) startApp();
        ViewGroup buttons = actions(main);

        // Four labels in layout order; the fourth, the PDF button, needs permission and a
        // download, so the tests below handle it.
        assertEquals(Arrays.asList("Write to us", "Call us", "Directions", "Services guide"), Host.texts(buttons));
        // tap gives the started intent's action and data as one string; the third check also
        // proves the address is URL-encoded into the query.
        assertEquals("android.intent.action.SENDTO mailto:info@borgoesempio.example.org", tap(main, buttons.getChildAt(0)));
        assertEquals("android.intent.action.DIAL tel:+39 0541 000111", tap(main, buttons.getChildAt(1)));
        assertEquals("android.intent.action.VIEW http://maps.google.com/maps?daddr=Piazza%20del%20Municipio%201%2C%20Borgo%20Esempio",
                tap(main, buttons.getChildAt(2)));
    }

    @Test
    public void thePdfAsksForStorageThenDownloadsAndReusesAnUnchangedCopy() throws Exception {
        MainActivity main = (MainActivity) startApp();
        View pdf = actions(main).getChildAt(3);
        pdf.performClick();
        // With the permission not yet granted, the click only asks for it and nothing is
        // downloaded.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // the system's permission screen, where the user grants it
        shadowOf(main).getNextStartedActivity();
        // Kept so that the wait below can tell the download's progress dialog apart from a dialog
        // shown earlier.
        Dialog shownAtStart = ShadowDialog.getLatestDialog();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The shadow grant comes first and the callback second, as the system delivers the user's
        // answer; with the same request code, the test then expects the download to start.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        // A new ProgressDialog marks the download's start; the identity check keeps an older
        // progress dialog from passing.
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && ShadowDialog.getLatestDialog() != shownAtStart, 5000));
        Intent view = opened(main);
        // The viewer is started only after the progress dialog is dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        File stored = new File(Environment.getExternalStorageDirectory(), "sample/guida.pdf");
        byte[] served = Files.readAllBytes(new File(data, "files/guida.pdf").toPath());
        // The copy under external storage at sample/guida.pdf must match the served file byte for
        // byte.
        assertArrayEquals(served, Files.readAllBytes(stored.toPath()));
        assertEquals("application/pdf", view.getType());
        // The viewer gets a content URI from the app's fileprovider authority, not the raw file
        // path.
        assertEquals(FileProvider.getUriForFile(main, main.getPackageName() + ".fileprovider", stored), view.getData());

        // an unchanged ETag opens the stored copy without downloading it again
        Files.write(stored.toPath(), new byte[]{1});
        pdf.performClick();
        assertEquals(view.getData(), opened(main).getData());
        // A length of 1 proves that no download replaced the cut-down copy.
        assertEquals(1, stored.length());
        // a changed file is downloaded again
        Files.write(new File(data, "files/guida.pdf").toPath(), Arrays.copyOf(served, served.length + 1));
        // One byte more changes the served file, so the tap must fetch it again; the new length,
        // served.length + 1, proves it.
        pdf.performClick();
        opened(main);
        assertEquals(served.length + 1, stored.length());
    }

    @Test
    public void aPdfThatCouldNotBeSavedIsDownloadedAgainOnTheNextTap() throws Exception {
        // Granted before launch, so the tap goes straight to the download with no permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = (MainActivity) startApp();
        View pdf = actions(main).getChildAt(3);
        Dialog shownAtStart = ShadowDialog.getLatestDialog();
        // a folder stands where the file goes, so the download cannot be saved
        File stored = new File(Environment.getExternalStorageDirectory(), "sample/guida.pdf");
        // mkdirs also creates the sample folder, so only the file's own name is blocked.
        assertTrue(stored.mkdirs());
        pdf.performClick();
        // A new dialog that is no longer showing means the progress dialog came and was dismissed
        // after the failed save.
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != shownAtStart
                && !ShadowDialog.getLatestDialog().isShowing(), 10000));
        // A file that could not be saved opens no viewer.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Once the folder is gone, the next tap must download again; the byte comparison below
        // fails if the failed save had been kept as a good copy.
        assertTrue(stored.delete());
        pdf.performClick();
        opened(main);
        assertArrayEquals(Files.readAllBytes(new File(data, "files/guida.pdf").toPath()), Files.readAllBytes(stored.toPath()));
    }

    /**
     * The viewer that the chooser the activity started offers.
     */
    private static Intent opened(MainActivity main) {
        // A one-element array, because the lambda cannot assign a local; it keeps the started
        // intent that ended the wait.
        Intent[] next = new Intent[1];
        assertTrue(Host.idleUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null, 10000));
        // The started intent is a chooser, and its EXTRA_INTENT holds the viewer, which must be
        // ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, ((Intent) next[0].getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        return next[0].getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
