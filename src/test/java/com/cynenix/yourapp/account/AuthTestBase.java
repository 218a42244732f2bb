package com.cynenix.yourapp.account;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynenix.yourapp.AppTestBase;
import com.cynenix.yourapp.account.view.UserLoginActivity;
import com.cynenix.yourapp.start.Host;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

/**
 * The users' login screen reached from the launcher, and the views and answers its tests look at.
 */
public abstract class AuthTestBase extends AppTestBase {

    /**
     * Starts the app with users_registration_enabled set and the given can_skip_authentication.
     */
    protected Activity startAppWithLogin(boolean canSkip) throws Exception {
        editData("remote_config.json", "\"users_registration_enabled\": \"false\"", "\"users_registration_enabled\": \"true\"");
        editData("remote_config.json", "\"can_skip_authentication\": \"true\"", "\"can_skip_authentication\": \"" + canSkip + "\"");
        Activity login = startApp();
        assertTrue(login instanceof UserLoginActivity);
        return login;
    }

    /**
     * The visible view that shows the text.
     */
    protected static View view(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * The message of the dialog shown after the progress, once the reply came.
     */
    protected static String answer() {
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
