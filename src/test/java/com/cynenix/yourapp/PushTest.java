/*
 * Feeds data messages to MyFirebaseMessagingService under Robolectric and checks the notification
 * it posts and where a tap on it leads. The push helper builds a message with news_id and title,
 * delivers it, and requires exactly one posted notification. Its content intent is then replayed,
 * either into the running MainActivity through onNewIntent or as a new start through Host.start.
 * Tests wait for the news list fragment and for pending Ion requests before checking whether a
 * SecondaryActivity was started. A last test starts the token service and reads its log line.
 */
package com.cynenix.yourapp;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.cynenix.yourapp.push_notifications.MyFirebaseInstanceIDService;
import com.cynenix.yourapp.push_notifications.MyFirebaseMessagingService;
import com.cynenix.yourapp.start.Host;
import com.google.firebase.messaging.RemoteMessage;
import com.koushikdutta.ion.Ion;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import unnamed.AppTheme;
import unnamed.GeneralPreferences;
import unnamed.NewsListFragment;
import unnamed.Page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 13 and 14: a pushed news becomes a notification that opens it; the token refresh.
 */
public class PushTest extends AppTestBase {

    @Test
    public void aPushedNewsIsNotifiedAndItsTapOpensIt() throws Exception {
        // The language is set before the start so that the Italian content, whose news list holds
        // id 1005, is the one loaded.
        GeneralPreferences.setLanguage(RuntimeEnvironment.getApplication(), "it");
        MainActivity main = (MainActivity) startApp();

        Notification notification = push("1005", "Notizia 5");
        // The title is the fixed "Comune" rather than the pushed title, which becomes the body
        // text instead.
        assertEquals("news_channel", notification.getChannelId());
        assertEquals("Comune", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Notizia 5", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The accent color is the theme's secondary color, parsed from its string form.
        assertEquals(Color.parseColor(AppTheme.getInstance(main).getSecondaryColor()), notification.color);
        // a newer news is notified too; the older notification still opens its own
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(
                new RemoteMessage.Builder("x").addData("news_id", "1003").addData("title", "Notizia 3").build());

        // MainActivity is on top and singleTop: the tap's intent comes to it
        main.onNewIntent(shadowOf(notification.contentIntent).getSavedIntent());
        // The tap first shows the news list page. The news itself opens later, so its wait allows
        // 10000 ms.
        assertTrue(Host.idleUntil(() -> shownFragment(main) instanceof NewsListFragment, 5000));
        assertTrue(Host.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
        Activity news = Host.follow(main);
        assertTrue(news instanceof SecondaryActivity);
        // The title Notizia 5 shows that the older notification still carries id 1005, even though
        // a newer news was pushed after it.
        assertEquals("Notizia 5", news.getTitle().toString());
    }

    @Test
    public void aNonNumericIdStillNotifiesAndOpensTheNewsPage() throws Exception {
        startApp();
        // "abc" cannot be read as a number, yet a notification is still posted and its tap intent
        // is kept.
        Intent tap = shadowOf(push("abc", "Avviso").contentIntent).getSavedIntent();

        // the app was closed: the tap starts MainActivity
        MainActivity opened = (MainActivity) Host.start(tap);
        assertTrue(Host.idleUntil(() -> shownFragment(opened) instanceof NewsListFragment, 5000));
        // No language is set in this test, so the news page carries its English navbar title.
        assertEquals("News", ((Page) shownFragment(opened).getArguments().getSerializable("pagina")).getNavbarTitle());
        // the news of id 0 that it asks for is not found: no news is opened
        Host.idleUntil(() -> Ion.getDefault(opened).getPendingRequestCount(opened) == 0, 10000);
        Host.idleUntil(() -> false, 200);
        assertNull(shadowOf(opened).peekNextStartedActivity());
    }

    @Test
    public void aPushedNewsOfAKindTheAppDoesNotKnowOpensNothing() throws Exception {
        GeneralPreferences.setLanguage(RuntimeEnvironment.getApplication(), "it");
        // In the served Italian news, the entry 1005 gets the type quiz in place of detail.
        editData("projects/sample/it/news.json", "\"page_id\":1005,\"type\":\"detail\"", "\"page_id\":1005,\"type\":\"quiz\"");
        MainActivity main = (MainActivity) startApp();

        main.onNewIntent(shadowOf(push("1005", "Notizia 5").contentIntent).getSavedIntent());
        assertTrue(Host.idleUntil(() -> shownFragment(main) instanceof NewsListFragment, 5000));
        // The same wait for the news lookup to end precedes the check that no screen was started.
        Host.idleUntil(() -> Ion.getDefault(main).getPendingRequestCount(main) == 0, 10000);
        Host.idleUntil(() -> false, 200);
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void startingTheTokenServiceLogsTheToken() {
        // The service is created and then started with flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        // no Google service here, so the token is null
        assertEquals("Refreshed token: null", ShadowLog.getLogsForTag("MyFirebaseIIDService").get(0).msg);
    }

    /**
     * Delivers a data message as Firebase would and returns the notification it posted.
     */
    private static Notification push(String newsId, String title) {
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(
                new RemoteMessage.Builder("x").addData("news_id", newsId).addData("title", title).build());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must be posted at this point, or the assertion fails. The first
        // test's second message is delivered directly, so this count is never checked after it.
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0);
    }
}
