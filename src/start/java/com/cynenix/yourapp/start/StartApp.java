package com.cynenix.yourapp.start;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.cynenix.yourapp.MainActivity;

import com.google.firebase.FirebaseApp;
import com.lamiaapp.comune_roncofreddo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stub.cms.CmsStubServer;

/**
 * The start: runs the app as a user would open it, with the stub CMS server of stubs/server on
 * this machine, and prints what each screen it reaches shows. Run it with the README's start
 * command (with -Padmin for the admin app).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        CmsStubServer server = Host.startServer(new File(System.getProperty("stub.data")));
        System.out.println("Stub CMS server at " + server.baseUrl());
        try {
            Host.initFirebase();
            Activity screen = Host.launch();
            while (screen != null) {
                final Activity current = screen;
                // a screen is shown until it finishes; the last one stays, and is shown after 5 s
                Host.idleUntil(current::isFinishing, 5000);
                print(current);
                if (current instanceof MainActivity) {
                    DrawerLayout drawer = current.findViewById(R.id.DrawerLayout);
                    drawer.openDrawer(Gravity.START, false);
                    Host.idleUntil(() -> false, 500);
                    System.out.println("   [menu] " + Host.texts(current.findViewById(R.id.RecyclerView)));
                }
                Host.idleUntil(current::isFinishing, 20000);
                screen = Host.follow(current);
            }
        } finally {
            server.stop();
            FirebaseApp.clearInstancesForTest();
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        for (String text : Host.texts(activity.getWindow().getDecorView())) {
            System.out.println("   " + text.replace('\n', ' '));
        }
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            System.out.println("   [dialog] " + Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        }
    }
}
