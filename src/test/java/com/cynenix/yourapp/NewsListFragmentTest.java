package com.cynenix.yourapp;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.cynenix.yourapp.start.Host;
import com.lamiaapp.comune_roncofreddo.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import unnamed.ArticleAdapter;
import unnamed.FileUtils;
import unnamed.GeneralPreferences;
import unnamed.NewsListFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 6: the news page, its pages of 10 and the pages it stores.
 */
public class NewsListFragmentTest extends AppTestBase {

    @Test
    public void scrollingToTheEndLoadsTheNextNewsAndATapOpensOne() throws Exception {
        GeneralPreferences.setLanguage(RuntimeEnvironment.getApplication(), "it");
        MainActivity main = (MainActivity) startApp();
        RecyclerView list = openNews(main);
        ArticleAdapter adapter = (ArticleAdapter) list.getAdapter();
        assertTrue(Host.idleUntil(() -> shows(adapter, 10), 10000));

        // the end of the list shows the footer row until the next 10 come
        scrollToEnd(list);
        assertEquals(11, adapter.getItemCount());
        assertEquals(2, adapter.getItemViewType(10));
        assertTrue(Host.idleUntil(() -> shows(adapter, 20), 10000));
        scrollToEnd(list);
        assertTrue(Host.idleUntil(() -> shows(adapter, 23), 10000));
        // the server has no more: the footer goes
        scrollToEnd(list);
        assertTrue(Host.idleUntil(() -> shows(adapter, 23), 10000));
        assertArrayEquals(new String[]{"news0.json", "news10.json", "news20.json", "news23.json"}, sortedNews());

        Host.idleUntil(() -> list.findViewHolderForAdapterPosition(22) != null, 5000);
        list.findViewHolderForAdapterPosition(22).itemView.performClick();
        Activity news = Host.follow(main);
        assertTrue(news instanceof SecondaryActivity);
        assertEquals("Notizia 23", news.getTitle().toString());
    }

    @Test
    public void refreshStartsAgainAndShowsTheStoredPagesWhenTheServerIsDown() throws Exception {
        GeneralPreferences.setLanguage(RuntimeEnvironment.getApplication(), "it");
        MainActivity main = (MainActivity) startApp();
        RecyclerView list = openNews(main);
        ArticleAdapter adapter = (ArticleAdapter) list.getAdapter();
        assertTrue(Host.idleUntil(() -> shows(adapter, 10), 10000));
        scrollToEnd(list);
        assertTrue(Host.idleUntil(() -> shows(adapter, 20), 10000));

        // offline: the stored pages, as far as they go
        server.stop();
        pullToRefresh(list);
        assertTrue(Host.idleUntil(() -> shows(adapter, 10), 10000));
        scrollToEnd(list);
        assertTrue(Host.idleUntil(() -> shows(adapter, 20), 10000));
        scrollToEnd(list);
        assertTrue(Host.idleUntil(() -> shows(adapter, 20), 10000));

        // online again with no news: the notice, and the older stored pages are dropped
        Files.write(new File(data, "projects/sample/it/news.json").toPath(), "[]".getBytes());
        server = Host.startServer(data);
        pullToRefresh(list);
        View notice = shownFragment(main).getView().findViewById(R.id.avviso);
        assertTrue(Host.idleUntil(() -> notice.getVisibility() == View.VISIBLE, 10000));
        assertEquals(0, adapter.getItemCount());
        assertArrayEquals(new String[]{"news0.json"}, sortedNews());
    }

    @Test
    public void noAnswerAndAnUnreadableStoredPageEndTheLoading() throws Exception {
        GeneralPreferences.setLanguage(RuntimeEnvironment.getApplication(), "it");
        MainActivity main = (MainActivity) startApp();
        // the stored first page was cut short
        Files.write(new File(FileUtils.getNewsFolderPath(main), "news0.json").toPath(), "{\"data\": [".getBytes());
        server.stop();

        RecyclerView list = openNews(main);
        View progress = shownFragment(main).getView().findViewById(R.id.progress);
        assertTrue(Host.idleUntil(() -> progress.getVisibility() == View.GONE, 10000));
        assertFalse(((SwipeRefreshLayout) list.getParent()).isRefreshing());
    }

    /**
     * Picks the news row of the drawer, as a user would, and returns the shown list.
     */
    private static RecyclerView openNews(MainActivity main) {
        DrawerLayout drawer = main.findViewById(R.id.DrawerLayout);
        RecyclerView menu = main.findViewById(R.id.RecyclerView);
        drawer.openDrawer(Gravity.START, false);
        Host.idleUntil(() -> drawer.isDrawerOpen(Gravity.START) && menu.getChildCount() > 4, 5000);
        menu.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.item_categoria).performClick();
        assertTrue(Host.idleUntil(() -> {
            Host.drawFrame(main);
            return shownFragment(main) instanceof NewsListFragment;
        }, 5000));
        return shownFragment(main).getView().findViewById(R.id.list);
    }

    /**
     * Scrolls to the last row and lays the list out, as a fling to the end would.
     */
    private static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list);
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /**
     * Scrolls back to the top and pulls the list down, as a user would.
     */
    private static void pullToRefresh(RecyclerView list) {
        list.scrollToPosition(0);
        layout(list);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        long time = SystemClock.uptimeMillis();
        for (int[] event : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, event[0], 100, event[1], 0));
        }
        // the spinner slides into place; Robolectric runs that animation but leaves out the
        // renderer's View.onAnimationEnd, on which the layout asks for the refresh
        View spinner = ReflectionHelpers.getField(swipe, "mCircleView");
        assertTrue(swipe.isRefreshing());
        assertTrue(Host.idleUntil(() -> spinner.getAnimation() == null, 5000));
        ReflectionHelpers.callInstanceMethod(spinner, "onAnimationEnd");
    }

    /**
     * Whether the list shows that many news and no footer row.
     */
    private static boolean shows(ArticleAdapter adapter, int news) {
        return adapter.getItemCount() == news && (news == 0 || adapter.getItem(news - 1).article != null);
    }

    private static String[] sortedNews() {
        String[] names = new File(RuntimeEnvironment.getApplication().getFilesDir(), "news_folder").list();
        Arrays.sort(names);
        return names;
    }
}
