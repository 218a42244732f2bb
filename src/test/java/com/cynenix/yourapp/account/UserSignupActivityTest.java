/*
 * Tests the sign-up screen that the login screen starts for a result. openSignup clicks
 * "Registrati", starts the captured intent itself and sets the login screen as the caller, because
 * the result has to be handed back by hand. fill types the same six fields each time with only the
 * email varying, so the server's answer depends on that address. The tests cover a full sign-up
 * followed by a later login, an email already taken followed by a stopped server, and the
 * clickable privacy-policy words.
 */
package com.cynenix.yourapp.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.cynenix.yourapp.MainActivity;
import com.cynenix.yourapp.account.view.UserLoginActivity;
import com.cynenix.yourapp.account.view.UserSignupActivity;
import com.cynenix.yourapp.start.Host;
import com.lamiaapp.comune_roncofreddo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AuthPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 16: the users' sign-up, opened from the login screen.
 */
public class UserSignupActivityTest extends AuthTestBase {

    /**
     * The sign-up screen as the login screen's "Registrati" starts it for a result.
     */
    private Activity openSignup(Activity login) throws Exception {
        view(login, "Registrati").performClick();
        // Robolectric only records an activity started for a result, so the intent is taken from
        // the login's shadow and started here through Host.
        ShadowActivity.IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
        Activity signup = Host.start(next.intent);
        assertTrue(signup instanceof UserSignupActivity);
        // Gives the sign-up the login screen as its calling activity, as a real start for a result
        // would.
        shadowOf(signup).setCallingActivity(login.getComponentName());
        return signup;
    }

    private static void fill(Activity signup, String email) {
        type(signup, R.id.name, "Anna");
        type(signup, R.id.surname, "Bianchi");
        type(signup, R.id.email, email);
        type(signup, R.id.phone, "3337654321");
        type(signup, R.id.password, "segreta1");
        type(signup, R.id.repeat_password, "segreta1");
    }

    @Test
    public void aNewUserSignsUpOpensTheMainScreenAndCanLogInLater() throws Exception {
        Activity login = startAppWithLogin(false);
        Activity signup = openSignup(login);
        fill(signup, "anna.bianchi@example.org");
        // The sign-up's button carries the same label as the login screen's, but here it is looked
        // up in the sign-up activity.
        view(signup, "Registrati").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // Idles up to 10 s until the sign-up finishes, after which the new user is already marked
        // as logged in.
        assertTrue(Host.idleUntil(signup::isFinishing, 10000));
        assertTrue(AuthPreferences.isLogged(signup));

        // the login screen gets the result and opens the app
        assertEquals(Activity.RESULT_OK, shadowOf(signup).getResultCode());
        // The result is passed to the login screen by hand because nothing delivers it in the
        // test; on RESULT_OK the login must finish and open the main screen.
        shadowOf(login).receiveResult(signup.getIntent(), shadowOf(signup).getResultCode(), null);
        assertTrue(login.isFinishing());
        assertTrue(Host.follow(login) instanceof MainActivity);

        // logged out, the new account logs in
        AuthPreferences.setLogged(login, false);
        // Clearing the flag acts as a logout, and the login screen is then reached directly by
        // intent to show that the server kept the new account.
        Activity again = Host.start(new Intent(login, UserLoginActivity.class));
        type(again, R.id.email, "anna.bianchi@example.org");
        type(again, R.id.password, "segreta1");
        view(again, "Accedi").performClick();
        assertTrue(Host.idleUntil(again::isFinishing, 10000));
        assertTrue(AuthPreferences.isLogged(again));
    }

    @Test
    public void aRegisteredEmailShowsTheServersMessageAndNoAnswerTheGenericError() throws Exception {
        Activity signup = openSignup(startAppWithLogin(false));
        fill(signup, "mario.rossi@example.org");
        view(signup, "Registrati").performClick();
        assertEquals("Email già registrata", answer());

        ShadowDialog.getLatestDialog().dismiss();
        server.stop();
        // The form is filled again with a new address, so only the stopped server makes this
        // attempt fail.
        fill(signup, "anna.bianchi@example.org");
        view(signup, "Registrati").performClick();
        assertEquals(signup.getString(R.string.generic_error), answer());
        assertFalse(signup.isFinishing());
        assertFalse(AuthPreferences.isLogged(signup));
    }

    @Test
    public void thePrivacyPolicyWordOpensTheContentsPrivacyPolicy() throws Exception {
        Activity signup = openSignup(startAppWithLogin(false));
        TextView text = signup.findViewById(R.id.privacy_policy_text);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // Exactly one clickable span must exist, and it must cover just the words "privacy
        // policy".
        assertEquals(1, links.length);
        assertEquals("privacy policy", spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());

        // Clicking the span directly must start a VIEW intent for the privacy address, read from
        // the activities the sign-up recorded as started.
        links[0].onClick(text);
        Intent browse = shadowOf(signup).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://www.example.org/privacy", browse.getDataString());

        // a new text gets its own link
        text.setText("Leggi la privacy policy");
        spanned = (Spanned) text.getText();
        // Text set later still gets exactly one link, so the span is applied on each text change
        // and not only when the screen is built.
        assertEquals(1, spanned.getSpans(0, spanned.length(), ClickableSpan.class).length);
    }
}
