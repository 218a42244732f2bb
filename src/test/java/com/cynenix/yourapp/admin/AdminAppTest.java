/*
 * Covers the admin app: its login, which remembers the account in the "account" shared
 * preferences, and the apps list, which loads pages from the test server and opens a preview of a
 * picked app. logIn types the credentials and waits until the screen finishes or a new alert
 * appears, returning that alert's message or null. preview follows the click through the splash to
 * the main screen. pages reads the navbar titles of the first section of that screen's category
 * list. remembered writes the same preferences a successful login leaves, so the list tests start
 * past the login.
 */
package com.cynenix.yourapp.admin;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.cynenix.yourapp.AppTestBase;
import com.cynenix.yourapp.MainActivity;
import com.cynenix.yourapp.start.Host;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lamiaapp.comune_roncofreddo.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AdminCode;
import unnamed.ArticleListAdapter;
import unnamed.CategoryAdapter;
import unnamed.CategoryItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 17 and 18: the admin app's login, its apps list and the preview of a picked app.
 */
public class AdminAppTest extends AppTestBase {

    @Test
    public void theLoginChecksTheAccountAndRemembersIt() throws Exception {
        Activity login = startApp();
        // With no account remembered, the app opens on the admin login.
        assertTrue(login instanceof LoginActivity);

        // a refused account, then no server: an error each, and nothing remembered
        assertEquals("Credenziali non valide", logIn(login, "admin", "sbagliata"));
        // With the server stopped, the correct password gets the generic error string instead of a
        // server message.
        server.stop();
        assertEquals(login.getString(R.string.generic_error), logIn(login, "admin", "admin123"));
        // After both failures "loggato" is still false and the login screen stays open.
        assertFalse(account().getBoolean("loggato", false));
        assertFalse(login.isFinishing());

        // A new server is started on the same data folder before the correct password is sent
        // again.
        server = Host.startServer(data);
        // The returned message is ignored; on success logIn returns null once the screen finishes.
        logIn(login, "admin", "admin123");
        assertTrue(Host.idleUntil(login::isFinishing, 10000));
        assertTrue(Host.follow(login) instanceof ListaAppActivity);
        // The user name is stored under "user", which the next start relies on to skip the login.
        assertEquals("admin", account().getString("user", ""));
        // the next start opens the list directly
        assertTrue(startApp() instanceof ListaAppActivity);
    }

    @Test
    public void aPickedAppIsDownloadedAndShownUntilBack() throws Exception {
        remembered();
        ListaAppActivity list = (ListaAppActivity) startApp();
        RecyclerView apps = list.findViewById(R.id.apps_list);
        // Waits until both apps of the test data are bound as rows.
        assertTrue(Host.idleUntil(() -> apps.getChildCount() == 2, 10000));
        assertEquals(Arrays.asList("Comune di Borgo Esempio", "Pro Loco Valverde"), Host.texts(apps));
        // The second row's image area is painted as an opaque ColorDrawable in that app's own
        // colour.
        assertEquals(0xff2e7d32, ((ColorDrawable) apps.getChildAt(1).findViewById(R.id.layout_image).getBackground()).getColor());

        MainActivity main = preview(list, 1);
        // Picking row 1 sets the admin code to that app's code, "sample2"; its pages and files
        // come from that download, e.g. piazza.png lands under files/sample2.
        assertEquals("sample2", AdminCode.getCode(main));
        assertEquals(Arrays.asList("Chi siamo", "Eventi", "Dove siamo"), pages(main));
        assertTrue(new File(main.getFilesDir(), "sample2/piazza.png").exists());

        // back returns to the list with no app picked; the other app shows its own pages
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // Back finishes the preview, resets the admin code to the empty string and leaves the list
        // running.
        assertEquals("", AdminCode.getCode(main));
        assertFalse(list.isFinishing());
        // Row 0 then previews with its own six pages, so nothing from the first preview is left
        // over.
        assertEquals(Arrays.asList("Benvenuti", "Uffici", "Notizie", "Contatti", "Wi-Fi", "Segnalazioni"), pages(preview(list, 0)));
    }

    @Test
    public void theListLoadsPagesAtItsEndUntilTheServerHasNoMore() throws Exception {
        JsonArray all = new JsonArray();
        for (int i = 1; i <= 12; i++) {
            // The file is read again on each turn, so every entry is a fresh copy of the second
            // app in apps.json that differs only in its name.
            JsonObject app = JsonParser.parseString(Files.readString(new File(data, "apps.json").toPath())).getAsJsonArray().get(1).getAsJsonObject();
            app.addProperty("app_name", "App " + i);
            all.add(app);
        }
        // Twelve apps mean the list needs more than one page from the server.
        Files.write(new File(data, "apps.json").toPath(), all.toString().getBytes(StandardCharsets.UTF_8));
        remembered();
        ListaAppActivity list = (ListaAppActivity) startApp();
        RecyclerView apps = list.findViewById(R.id.apps_list);
        ArticleListAdapter adapter = (ArticleListAdapter) apps.getAdapter();
        // The first page holds 10 items, and the wait also needs rows laid out before scrolling.
        assertTrue(Host.idleUntil(() -> adapter.getItemCount() == 10 && apps.getChildCount() > 0, 10000));

        // reaching the end shows the loading footer until the next page is in
        apps.scrollBy(0, 10000);
        // Scrolling to the end adds one item, the loading footer at position 10 with view type 2,
        // so the count is 11.
        assertEquals(11, adapter.getItemCount());
        assertEquals(2, adapter.getItemViewType(10));
        // Waits until the footer gives way to the two remaining apps: 10 + 2 = 12 items, with "App
        // 11" at position 10.
        assertTrue(Host.idleUntil(() -> adapter.getItemCount() == 12 && adapter.getItem(11).section != null, 10000));
        assertEquals("App 11", adapter.getItem(10).section.getTitle());

        // the empty page after it ends the list: no more is asked
        apps.scrollBy(0, 10000);
        // The footer appears again at position 12 while the next page, which is empty, is
        // requested.
        assertEquals(2, adapter.getItemViewType(12));
        // Once the empty page arrives, the footer is removed and the count returns to 12.
        assertTrue(Host.idleUntil(() -> adapter.getItemCount() == 12, 10000));
        apps.scrollBy(0, -100);
        apps.scrollBy(0, 100);
        // Scrolling away and back to the end asks for nothing more, so the count stays at 12 with
        // no footer.
        assertEquals(12, adapter.getItemCount());
    }

    /**
     * Types the account into the login screen and sends it; returns the error shown, if any.
     */
    private static String logIn(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.admin_user)).setText(user);
        ((EditText) login.findViewById(R.id.admin_password)).setText(password);
        // Keeps the dialog shown before the click, so the wait ignores an older alert and stops
        // only at a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        login.findViewById(R.id.admin_login).performClick();
        // && binds tighter than ||, so the wait ends on finishing, or on a latest dialog that is
        // both an AlertDialog and not the earlier one.
        Host.idleUntil(() -> login.isFinishing() || ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ShadowDialog.getLatestDialog() != before, 10000);
        // A successful login shows no message, so null is returned.
        if (login.isFinishing())
            return null;
        // The message is read from the alert's standard android.R.id.message text view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Picks the app at the position; returns the main screen the splash opened for it.
     */
    private static MainActivity preview(ListaAppActivity list, int position) throws Exception {
        RecyclerView apps = list.findViewById(R.id.apps_list);
        // The view holder exists only once its row is laid out, so the wait allows up to 5 s.
        Host.idleUntil(() -> apps.findViewHolderForAdapterPosition(position) != null, 5000);
        apps.findViewHolderForAdapterPosition(position).itemView.performClick();
        Activity splash = Host.follow(list);
        // The splash is opened with "update" set to true for the picked app.
        assertTrue(splash.getIntent().getBooleanExtra("update", false));
        // Allows up to 20 s for the splash to finish loading the picked app.
        assertTrue(Host.idleUntil(splash::isFinishing, 20000));
        MainActivity main = (MainActivity) Host.follow(splash);
        shownFragment(main);
        return main;
    }

    private static List<String> pages(MainActivity main) {
        List<String> pages = new ArrayList<>();
        for (CategoryItem item : ((CategoryAdapter) ((RecyclerView) main.findViewById(R.id.RecyclerView)).getAdapter()).getItems()) {
            // Collecting stops at the first section header met after a page was added, so only the
            // first section's pages are listed; items without a page are skipped.
            if (item.section != null && !pages.isEmpty())
                break;
            if (item.page != null)
                pages.add(item.page.getNavbarTitle());
        }
        return pages;
    }

    private static SharedPreferences account() {
        // Mode 0 is Context.MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("account", 0);
    }

    /**
     * The account as a login has remembered it.
     */
    private static void remembered() {
        // commit writes synchronously, so the following startApp already reads the remembered
        // account.
        account().edit().putString("user", "admin").putString("pwd", "admin123").putBoolean("loggato", true).commit();
    }
}
