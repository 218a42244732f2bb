/*
 * Drives MainActivity under Robolectric to check the pages picked from the navigation drawer: the
 * start detail page, an image page, a list whose rows open a secondary screen, the contacts page
 * with its intents and map, a web form with its script bridge, and the settings rows. The static
 * helpers chain together. pick finds a drawer row by its navbar title and clicks it. open then
 * waits until the container's fragment matches that row. tap turns a click into the started
 * intent's action and data. Each test starts the app with the inherited startApp and reads the
 * current fragment with shownFragment.
 */
package com.cynenix.yourapp;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.cynenix.yourapp.start.Host;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.lamiaapp.comune_roncofreddo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import unnamed.CategoryAdapter;
import unnamed.DetailFragment;
import unnamed.Page;
import unnamed.WebViewFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 3, 5, 7, 8 and 11: the detail, wifi, list, contacts and form pages and the settings rows,
 * picked from the drawer.
 */
public class PagesTest extends AppTestBase {

    // picks the drawer row with that text and waits for the drawer to close
    static void pick(MainActivity main, String row) {
        DrawerLayout drawer = main.findViewById(R.id.DrawerLayout);
        RecyclerView menu = main.findViewById(R.id.RecyclerView);
        CategoryAdapter adapter = (CategoryAdapter) menu.getAdapter();
        int position = 0;
        // Linear search by navbar title that skips rows whose page is null. It has no bound, so a
        // title that no row carries ends in an IndexOutOfBoundsException from get.
        while (adapter.getItems().get(position).page == null || !row.equals(adapter.getItems().get(position).page.getNavbarTitle())) {
            position++;
        }
        // position changes inside the loop, so it is copied into an effectively final local that
        // the lambdas below can capture.
        int picked = position;
        // Passing false opens the drawer without animation, so the menu is open at once.
        drawer.openDrawer(Gravity.START, false);
        // findViewHolderForAdapterPosition only returns holders of laid-out rows, so the list is
        // first scrolled to make the picked row exist.
        menu.scrollToPosition(picked);
        assertTrue(Host.idleUntil(() -> menu.findViewHolderForAdapterPosition(picked) != null, 5000));
        // The click goes to the row's item_categoria child rather than to the row view itself.
        menu.findViewHolderForAdapterPosition(picked).itemView.findViewById(R.id.item_categoria).performClick();
        // A frame is drawn on each poll before the drawer state is read. The helper returns only
        // once the drawer reports closed, and otherwise fails after 5000 ms.
        assertTrue(Host.idleUntil(() -> {
            Host.drawFrame(main);
            return !drawer.isDrawerOpen(Gravity.START);
        }, 5000));
    }

    // picks a page from the drawer; returns the view of the fragment shown for it
    static View open(MainActivity main, String row) {
        pick(main, row);
        // Besides having a view, the fragment's "pagina" argument must carry the row's title, so a
        // fragment left from the previous page is not taken for the new one.
        assertTrue(Host.idleUntil(() -> {
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
            return shown != null && shown.getView() != null
                    && row.equals(((Page) shown.getArguments().getSerializable("pagina")).getNavbarTitle());
        }, 5000));
        // The fragment is looked up again because the one found inside the lambda is not visible
        // here.
        return shownFragment(main).getView();
    }

    // clicks the view; returns the action and data of the screen it asked for
    static String tap(MainActivity main, View view) {
        // performClick runs the listener on this thread, so any intent it starts is already
        // recorded by the activity shadow.
        view.performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each tap reads only
        // its own. A click that started nothing gives null, and the next line then throws.
        Intent next = shadowOf(main).getNextStartedActivity();
        // A dial intent for tel:+39 0541 000111, for example, gives "android.intent.action.DIAL
        // tel:+39 0541 000111".
        return next.getAction() + " " + next.getDataString();
    }

    @Test
    public void theDetailPageShowsTitleDateImagesAndOpensLinksOutside() throws Exception {
        MainActivity main = (MainActivity) startApp();
        // No pick is needed, because the detail page is what startApp leaves on screen.
        View page = shownFragment(main).getView();

        assertEquals("Welcome", Host.texts(page.findViewById(R.id.titolo)).get(0));
        // Only the two day digits are free; the rest of the date must match exactly.
        assertTrue(Host.texts(page.findViewById(R.id.data)).get(0).matches("\\d\\d/11/2023"));
        // The counter reads current/total and is 1-based: three images, with the first one shown.
        assertEquals("1/3", Host.texts(page.findViewById(R.id.page)).get(0));
        ((ViewPager) page.findViewById(R.id.pager)).setCurrentItem(2, false);
        // After the jump to index 2 without smooth scrolling, the third of three images is shown,
        // so the counter reads 3/3.
        assertEquals("3/3", Host.texts(page.findViewById(R.id.page)).get(0));
        // the renderer asks the client about a tapped link
        WebView description = page.findViewById(R.id.descrizione);
        // A true return tells the WebView not to load the link itself. The link goes instead to an
        // activity, whose intent data is checked next.
        assertTrue(shadowOf(description).getWebViewClient().shouldOverrideUrlLoading(description, "https://www.example.org/"));
        assertEquals("https://www.example.org/", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void theWifiPageTintsItsImageAndIgnoresTaps() throws Exception {
        View page = open((MainActivity) startApp(), "Free Wi-Fi");
        ImageView image = page.findViewById(R.id.pager).findViewById(R.id.image_thumb);

        // The drawable must carry a MULTIPLY color filter of exactly this color.
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#1565c0"), PorterDuff.Mode.MULTIPLY), image.getDrawable().getColorFilter());
        // No click listener is set at all, so tapping the image does nothing.
        assertFalse(image.hasOnClickListeners());
        // one image and no date: neither the label nor the date
        assertEquals(View.GONE, page.findViewById(R.id.page).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.double_separator).getVisibility());
    }

    @Test
    public void aRowReusedForAnotherPageDropsTheImageLoadOfItsFormerPage() throws Exception {
        MainActivity main = (MainActivity) startApp();
        RecyclerView rows = open(main, "Offices").findViewById(R.id.list);
        // The result of this wait is not asserted. If the three rows are missing, the holder
        // lookup below can return null.
        Host.idleUntil(() -> rows.getChildCount() == 3, 2000);
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(0);
        ImageView image = row.itemView.findViewById(R.id.image_list);

        // the Registry Office's image is still loading when its row shows the Technical Office
        rows.getAdapter().onBindViewHolder(row, 0);
        // Binding position 0 starts its image load, and rebinding the same holder to position 1 at
        // once must drop that load. Otherwise the late image would land on the row now showing
        // another page.
        rows.getAdapter().onBindViewHolder(row, 1);
        // The condition never holds, so this call only ends at its one-second timeout, giving any
        // pending load time to finish.
        Host.idleUntil(() -> false, 1000);
        // The drawable is still the one built from the placeholder resource, so the dropped load
        // never replaced it.
        assertEquals(R.drawable.placeholder_grande_2x, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aListRowOpensItsPageInTheSecondaryScreen() throws Exception {
        MainActivity main = (MainActivity) startApp();
        RecyclerView rows = open(main, "Offices").findViewById(R.id.list);
        Host.idleUntil(() -> rows.getChildCount() == 3, 2000);
        // Host.texts returns the row titles in list order.
        assertEquals(Arrays.asList("Registry Office", "Technical Office", "Library"), Host.texts(rows));

        rows.getChildAt(0).findViewById(R.id.item_list).performClick();
        // The started screen must be a SecondaryActivity, or the cast throws.
        SecondaryActivity secondary = (SecondaryActivity) Host.follow(main);
        assertEquals("Registry Office", secondary.getTitle().toString());
        assertTrue(shownFragment(secondary) instanceof DetailFragment);
        // The DISPLAY_HOME_AS_UP bit means the action bar shows the up arrow. Clicking home must
        // then finish the screen.
        assertTrue((secondary.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(secondary).clickMenuItem(android.R.id.home);
        assertTrue(secondary.isFinishing());
    }

    @Test
    public void theContactsShowTheContentAndTheirTapsOpenEachTarget() throws Exception {
        MainActivity main = (MainActivity) startApp();
        View page = open(main, "Contacts");

        // Host.texts lists every text on the page in order, including section labels and the
        // multi-line hours.
        assertEquals(Arrays.asList("Town of Borgo Esempio", "Piazza del Municipio 1, 47000 Borgo Esempio (FC)",
                "+39 0541 000111", "info@borgoesempio.example.org", "https://www.example.org/", "Social", "Facebook",
                "Instagram", "Orari", "Monday - Friday: 9:00 - 12:30\nTuesday and Thursday: 15:00 - 17:30\nSaturday: closed"),
                Host.texts(page));
        // The maps link is built from the coordinates written with six decimals: 44.0591 becomes
        // 44.059100 and 12.3142 becomes 12.314200.
        assertEquals("android.intent.action.VIEW http://maps.google.com/maps?daddr=44.059100,12.314200", tap(main, page.findViewById(R.id.posizione)));
        // The phone row opens the dialer with action DIAL rather than calling, and keeps the
        // number's spaces as written.
        assertEquals("android.intent.action.DIAL tel:+39 0541 000111", tap(main, page.findViewById(R.id.telefono)));
        assertEquals("android.intent.action.VIEW https://www.example.org/", tap(main, page.findViewById(R.id.sito)));
        // This social link is built from a numeric profile id.
        assertEquals("android.intent.action.VIEW https://www.facebook.com/100000000000001", tap(main, page.findViewById(R.id.facebook)));
        assertEquals("android.intent.action.VIEW https://www.instagram.com/borgoesempio", tap(main, page.findViewById(R.id.instagram)));
        // Mail is not read through tap, because the started intent wraps the mail intent in
        // EXTRA_INTENT, as a chooser does. The address sits in EXTRA_EMAIL.
        page.findViewById(R.id.mail).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("info@borgoesempio.example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // A one-element array lets the lambda store the map. The reads below follow at once, so
        // they need the callback to have already run.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) shownFragment(main).getChildFragmentManager().findFragmentById(R.id.frame_map)).getMapAsync(m -> map[0] = m);
        // The camera is centred on the contact's coordinates to within 1e-9 degrees, and exactly
        // one marker is placed.
        assertEquals(44.0591, map[0].getCameraPosition().target.latitude, 1e-9);
        assertEquals(12.3142, map[0].getCameraPosition().target.longitude, 1e-9);
        assertEquals(1, map[0].getMarkers().size());
    }

    @Test
    public void emptyContactRowsAreHiddenAndASiteWithoutSchemeGetsHttp() throws Exception {
        // The content file in the folder the server serves is rewritten before the app starts, so
        // the first download already carries the change.
        File content = new File(data, "projects/sample/en/contents.json");
        // The regex empties the phone, email and both social values. The site loses its scheme,
        // because its URL followed by the closing quote and comma is swapped. The hours string
        // starting with Monday is emptied.
        String json = new String(Files.readAllBytes(content.toPath()), StandardCharsets.UTF_8)
                .replaceAll("\"(phone|email|facebook_id|instagram_url)\": \"[^\"]*\"", "\"$1\": \"\"")
                .replace("https://www.example.org/\",", "www.example.org\",")
                .replaceAll("\"Monday[^\"]*\"", "\"\"");
        Files.write(content.toPath(), json.getBytes(StandardCharsets.UTF_8));
        MainActivity main = (MainActivity) startApp();
        View page = open(main, "Contacts");

        // Only three texts remain, because the emptied rows are hidden along with the social and
        // hours sections, whose entries are all empty.
        assertEquals(Arrays.asList("Town of Borgo Esempio", "Piazza del Municipio 1, 47000 Borgo Esempio (FC)",
                "www.example.org"), Host.texts(page));
        // A site written without a scheme gets http prefixed before it is opened.
        assertEquals("android.intent.action.VIEW http://www.example.org", tap(main, page.findViewById(R.id.sito)));
    }

    @Test
    public void theFormLoadsItsPageAndItsStatusBringsBackTheFirstPage() throws Exception {
        MainActivity main = (MainActivity) startApp();
        // The form page's root is a container: child 0 is the WebView and child 1 is the progress
        // view.
        ViewGroup form = (ViewGroup) open(main, "Reports");
        WebView web = (WebView) form.getChildAt(0);
        View progress = form.getChildAt(1);
        // The form address is the test server's base URL followed by files/form.html.
        assertEquals(server.baseUrl() + "files/form.html", shadowOf(web).getLastLoadedUrl());
        // The progress view stays visible until the page reports that it has loaded.
        assertEquals(View.VISIBLE, progress.getVisibility());

        // the renderer reports the page loaded; the fragment then polls the page's status
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // The poll succeeds when the progress view is gone and the last URL loaded into the
        // WebView is the javascript: call that passes ajaxStatus to the bridge registered as
        // Android.
        assertTrue(Host.idleUntil(() -> progress.getVisibility() == View.GONE
                && "javascript:Android.getAjaxStatus(ajaxStatus);".equals(shadowOf(web).getLastLoadedUrl()), 3000));
        // the script answers on the renderer's thread
        WebViewFragment.JsBridge bridge = (WebViewFragment.JsBridge) shadowOf(web).getJavascriptInterface("Android");
        // The bridge is called from a separate thread, and join makes sure the call has returned
        // before the dialog and the page switch are awaited.
        Thread script = new Thread(() -> bridge.getAjaxStatus("Richiesta inviata"));
        script.start();
        script.join();
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 3000));
        // The dialog's first text is the status string handed to the bridge.
        assertEquals("Richiesta inviata", Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0));
        // After the status, the container goes back to the detail page whose title is Welcome.
        assertTrue(Host.idleUntil(() -> shownFragment(main) instanceof DetailFragment, 3000));
        assertEquals("Welcome", main.getTitle().toString());
    }

    @Test
    public void theSettingsRowsOpenTheStoreTheShareAndTheCredits() throws Exception {
        MainActivity main = (MainActivity) startApp();
        // The store link is built from the package name, so it follows the app id.
        String store = "https://play.google.com/store/apps/details?id=" + main.getPackageName();

        // These rows are used with pick rather than open, because they start activities instead of
        // showing a page fragment.
        pick(main, "Lascia una recensione");
        assertEquals(store, shadowOf(main).getNextStartedActivity().getDataString());
        pick(main, "Condividi l'app");
        // The share also arrives wrapped in EXTRA_INTENT, and its text is the store link.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(store, share.getStringExtra(Intent.EXTRA_TEXT));
        pick(main, "Credits");
        assertTrue(Host.follow(main) instanceof CreditsActivity);
        // the toolbar's credits icon
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_credits));
        // clickMenuItem returns true when the item was handled, and the credits screen it starts
        // carries the title Credits.
        assertEquals("Credits", Host.follow(main).getTitle().toString());
    }
}
