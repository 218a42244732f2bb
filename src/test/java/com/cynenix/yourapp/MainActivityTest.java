/*
 * Tests the main screen's drawer menu: which rows the adapter lists, and that a picked page is
 * shown only once the drawer has closed. Both tests start through startApp with the stub data. The
 * first reads CategoryAdapter's items; the second opens the drawer without animation and draws
 * frames so that closing it moves on.
 */
package com.cynenix.yourapp;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;

import com.cynenix.yourapp.start.Host;
import com.lamiaapp.comune_roncofreddo.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.CategoryAdapter;
import unnamed.CategoryItem;
import unnamed.NewsListFragment;
import unnamed.Page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 2: the drawer menu and the page it shows.
 */
public class MainActivityTest extends AppTestBase {

    @Test
    public void theDrawerListsThePagesAndTheSettingsRows() throws Exception {
        MainActivity main = (MainActivity) startApp();
        CategoryAdapter adapter = (CategoryAdapter) ((RecyclerView) main.findViewById(R.id.RecyclerView)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (CategoryItem item : adapter.getItems()) {
            // A row is named by its page title, then its section, then its footer; the contacts
            // row has none of these, hence the leading null.
            rows.add(item.page != null ? item.page.getNavbarTitle() : item.section != null ? item.section : item.footer);
        }

        // The first item is the social-links row, the only one with contacts set.
        assertNotNull(adapter.getItems().get(0).contacts);
        assertEquals(Arrays.asList(null, "MENU", "Welcome", "Offices", "News", "Contacts", "Free Wi-Fi", "Reports",
                "IMPOSTAZIONI", "Lingua", "Lascia una recensione", "Condividi l'app", "Credits", "Comune Versione 1.0"), rows);
        // At start the Welcome page is shown, handed to its fragment as the pagina argument.
        assertEquals("Welcome", ((Page) shownFragment(main).getArguments().getSerializable("pagina")).getNavbarTitle());
    }

    @Test
    public void aPickedPageIsShownWhenTheDrawerCloses() throws Exception {
        MainActivity main = (MainActivity) startApp();
        DrawerLayout drawer = main.findViewById(R.id.DrawerLayout);
        RecyclerView menu = main.findViewById(R.id.RecyclerView);
        drawer.openDrawer(Gravity.START, false);
        // Even opened without animation, the list must lay out at least five rows before position
        // 4 has a view holder.
        Host.idleUntil(() -> drawer.isDrawerOpen(Gravity.START) && menu.getChildCount() > 4, 5000);

        // Position 4 is News, after the contacts row, the MENU section, Welcome and Offices.
        menu.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.item_categoria).performClick();
        // nothing changes until the drawer has closed
        assertEquals("Welcome", main.getTitle().toString());
        assertTrue(Host.idleUntil(() -> {
            // Drawing frames moves the close animation on; the title changes only once the drawer
            // is closed.
            Host.drawFrame(main);
            return !drawer.isDrawerOpen(Gravity.START) && "News".contentEquals(main.getTitle());
        }, 5000));
        assertTrue(shownFragment(main) instanceof NewsListFragment);
        // The adapter's selectedPosition follows the pick.
        assertEquals(4, ((CategoryAdapter) menu.getAdapter()).selectedPosition);
    }
}
