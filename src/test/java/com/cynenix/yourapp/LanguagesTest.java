/*
 * Tests how the app picks and changes its language and how it uses the remote config fetched from
 * the stub server. Tests read the saved language and the last language topic through
 * GeneralPreferences. They change remote values by editing remote_config.json in the test's own
 * data. The offline case removes the active network and stops the server, then brings both back.
 * Two helpers read the drawer's items and the tick on the language rows.
 */
package com.cynenix.yourapp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cynenix.yourapp.languages.view.LanguagesActivity;
import com.cynenix.yourapp.start.Host;
import com.lamiaapp.comune_roncofreddo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.CategoryAdapter;
import unnamed.CategoryItem;
import unnamed.GeneralPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 10 and the first-run language of job 1: the language chosen at the start, its change from
 * the drawer, and the remote config they rest on.
 */
public class LanguagesTest extends AppTestBase {

    @Test
    public void aPickedLanguageIsSavedOnBackAndTheMainScreenComesBackInIt() throws Exception {
        // Launched by hand rather than with startApp, because the main screen needs a controller
        // kept for the pause, stop and restart below.
        Activity splash = Host.launch();
        assertTrue(Host.idleUntil(splash::isFinishing, 20000));
        // the main screen is kept as the system keeps it, paused under the languages screen
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        MainActivity main = controller.get();
        // Under the default test locale, which is English, the first run saves en.
        assertEquals("en", GeneralPreferences.getLanguage(main));

        // The Lingua row starts the languages screen; pausing and stopping the controller leaves
        // main as the system leaves a covered screen.
        PagesTest.pick(main, "Lingua");
        controller.pause().stop();
        LanguagesActivity languages = (LanguagesActivity) Host.follow(main);
        RecyclerView list = languages.findViewById(R.id.languages_list);
        // One row per language; Italian comes first.
        assertTrue(Host.idleUntil(() -> list.getChildCount() == 2, 5000));
        assertEquals("[Italiano] [English]", Host.texts(list.getChildAt(0)) + " " + Host.texts(list.getChildAt(1)));
        assertEquals("English", tickedRow(list));
        // A tap moves the tick at once but saves nothing; the saved language changes only on back,
        // as the next three asserts show.
        list.getChildAt(0).performClick();
        assertTrue(Host.idleUntil(() -> "Italiano".equals(tickedRow(list)), 5000));
        assertEquals("en", GeneralPreferences.getLanguage(main));
        languages.onBackPressed();
        assertEquals("it", GeneralPreferences.getLanguage(main));

        // back on the main screen: the topic swaps, the Italian content is fetched and shown
        assertEquals("en", GeneralPreferences.getLastLanguageTopic(main));
        // Restarting and resuming is the point where the main screen sees the new language and
        // swaps the topic to it.
        controller.restart().resume();
        assertEquals("it", GeneralPreferences.getLastLanguageTopic(main));
        // Main then finishes, the screen that follows finishes as well, and the one after that
        // carries the Italian content's title.
        assertTrue(Host.idleUntil(main::isFinishing, 20000));
        Activity again = Host.follow(main);
        assertTrue(Host.idleUntil(again::isFinishing, 20000));
        Activity italian = Host.follow(again);
        assertEquals("Benvenuti", italian.getTitle().toString());
    }

    @Test
    @Config(qualifiers = "fr")
    public void aSystemLanguageTheRemoteListLacksGivesTheRemoteDefault() throws Exception {
        // The Config qualifier makes the system locale French, a language the remote list does not
        // offer.
        assertEquals("fr", Resources.getSystem().getConfiguration().locale.getLanguage());
        // the remote default differs from the bundled one ("it")
        editData("remote_config.json", "\"default_language\": \"it\"", "\"default_language\": \"en\"");
        // So en can only come from the fetched remote default, not from the bundled it or from the
        // system locale.
        Activity main = startApp();
        assertEquals("en", GeneralPreferences.getLanguage(main));
        assertEquals("Welcome", main.getTitle().toString());
    }

    @Test
    public void offlineTheFirstRunTakesTheBundledDefaultsUntilAFetchSucceeds() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network is what the app sees as no connection; the server is stopped too,
        // so no request can get through.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        server.stop();
        Activity splash = Host.launch();
        // With no fetch possible the splash shows an AlertDialog, and the bundled default, it, is
        // saved.
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 20000));
        assertEquals("it", GeneralPreferences.getLanguage(splash));

        // online again, the retry fetches the remote values and serves them: two languages
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // startServer picks a new free port and sets the URL properties again, so the retry
        // reaches the new server.
        server = Host.startServer(data);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button retries; this time the fetch succeeds and the splash finishes.
        assertTrue(Host.idleUntil(splash::isFinishing, 20000));
        MainActivity main = (MainActivity) Host.follow(splash);
        assertEquals("Benvenuti", main.getTitle().toString());
        // The Italian title and a Lingua page in the drawer both come from the fetched values, not
        // from the bundled ones.
        assertTrue(hasLanguageRow(main));
    }

    @Test
    public void theFetchedValuesServeUntilTheirSecondsPass() throws Exception {
        // The first run fetches the remote values and keeps them.
        assertTrue(startApp() instanceof MainActivity);
        // the server now asks for a login, but the values fetched within the hour stay
        editData("remote_config.json", "\"users_registration_enabled\": \"false\"", "\"users_registration_enabled\": \"true\"");
        // A second launch in the same test stays within those values' lifetime, so the edited flag
        // is not read and no login screen comes in between.
        Activity splash = Host.launch();
        assertTrue(Host.idleUntil(splash::isFinishing, 20000));
        assertTrue(Host.follow(splash) instanceof MainActivity);
    }

    private static boolean hasLanguageRow(MainActivity main) {
        // Reads the adapter's items rather than views, so rows not laid out still count.
        for (CategoryItem item : ((CategoryAdapter) ((RecyclerView) main.findViewById(R.id.RecyclerView)).getAdapter()).getItems()) {
            // Only rows with a page have a navbar title; rows without a page are skipped.
            if (item.page != null && "Lingua".equals(item.page.getNavbarTitle())) {
                return true;
            }
        }
        return false;
    }

    // the name on the row whose tick shows
    private static String tickedRow(RecyclerView list) {
        String ticked = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            // A row's second child is its tick, and its visibility marks the chosen language.
            if (row.getChildAt(1).getVisibility() == View.VISIBLE) {
                assertNull("one tick only", ticked);
                // The first text under the row is the language name.
                ticked = Host.texts(row).get(0);
            }
        }
        // null when no row shows a tick.
        return ticked;
    }
}
