package com.cynenix.yourapp.start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.cms.CmsStubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run under Robolectric: what Android and the vendor's servers do around the
 * app. Robolectric creates the Application from the manifest; this starts the stub CMS server,
 * runs Firebase's init provider, starts activities as the system would and idles the main looper.
 */
public final class Host {

    private Host() {
    }

    /**
     * Starts the stub CMS server on a free port of this machine and points the app's server
     * settings at it.
     */
    public static CmsStubServer startServer(File dataDir) throws Exception {
        CmsStubServer server = CmsStubServer.start(0, dataDir);
        System.setProperty("cms.api.url", server.baseUrl());
        System.setProperty("cms.contents.url", server.baseUrl());
        return server;
    }

    /**
     * Robolectric does not run the manifest's providers; Firebase needs its init provider.
     */
    public static void initFirebase() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class,
                RuntimeEnvironment.getApplication().getPackageName() + ".firebaseinitprovider");
    }

    /**
     * Starts the activity that the launcher would start.
     */
    public static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        return start(main.setClassName(info.activityInfo.packageName, info.activityInfo.name));
    }

    /**
     * Creates, starts and resumes the activity that the intent names.
     */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Starts the next activity that the given one asked for, or returns null when it asked for none.
     */
    public static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : start(next);
    }

    /**
     * Runs the main looper, and lets background work (HTTP, files) go on, until the condition
     * holds or the timeout passes; returns the condition.
     */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // the main looper's clock moves on with the real one, so delayed work runs too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /**
     * Draws one frame of the activity's window, as the system's renderer would; scrolls and
     * slides that animate step on during drawing.
     */
    public static void drawFrame(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888)));
    }

    /**
     * The texts of the visible text views under the view, in layout order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
