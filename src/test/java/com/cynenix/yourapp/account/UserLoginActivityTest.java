/*
 * Drives the login screen through its four user paths against the test server that the base class
 * provides. These are a good login, a refused password followed by a stopped server, the skip
 * button, and the forgotten-password dialog. Each test starts the app with the login step on,
 * types into fields and clicks buttons found by their visible label. It then reads the outcome
 * from the latest dialog, the finishing state, the activity that follows and the stored logged-in
 * flag.
 */
package com.cynenix.yourapp.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.cynenix.yourapp.MainActivity;
import com.cynenix.yourapp.start.Host;
import com.lamiaapp.comune_roncofreddo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AuthPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 15: the users' login screen, which the splash opens when the remote config asks for a login.
 */
public class UserLoginActivityTest extends AuthTestBase {

    @Test
    public void aUserLogsInAndTheNextStartOpensTheMainScreen() throws Exception {
        Activity login = startAppWithLogin(false);
        // With startAppWithLogin(false) the "Salta" button is expected to be absent; the skip test
        // passes true to get it.
        assertNull("no skip", view(login, "Salta"));

        type(login, R.id.email, "mario.rossi@example.org");
        type(login, R.id.password, "password1");
        view(login, "Accedi").performClick();
        // The progress dialog must already be up right after the click, before the login request
        // has come back.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Idles for up to 10 s until the login screen finishes; by then its progress dialog must
        // have closed.
        assertTrue(Host.idleUntil(login::isFinishing, 10000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Host.follow(login) instanceof MainActivity);
        assertTrue(AuthPreferences.isLogged(login));

        // A fresh start now opens the main screen directly, because the logged-in flag was kept.
        assertTrue(startApp() instanceof MainActivity);
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndNoAnswerTheGenericError() throws Exception {
        Activity login = startAppWithLogin(false);
        type(login, R.id.email, "mario.rossi@example.org");
        type(login, R.id.password, "sbagliata");
        view(login, "Accedi").performClick();
        assertEquals("Email o password non corretti", answer());

        // The error dialog is dismissed before the second click, so the next dialog shown is the
        // latest one again.
        ShadowDialog.getLatestDialog().dismiss();
        // With the server stopped the request gets no answer, and the screen falls back to the
        // generic error string instead of a server message.
        server.stop();
        view(login, "Accedi").performClick();
        assertEquals(login.getString(R.string.generic_error), answer());
        // After a failed login the screen stays open and the flag stays false.
        assertFalse(login.isFinishing());
        assertFalse(AuthPreferences.isLogged(login));
    }

    @Test
    public void theSkipOpensTheMainScreenWithoutALogin() throws Exception {
        Activity login = startAppWithLogin(true);
        view(login, "Salta").performClick();

        assertTrue(login.isFinishing());
        assertTrue(Host.follow(login) instanceof MainActivity);
        assertFalse(AuthPreferences.isLogged(login));
    }

    @Test
    public void aForgottenPasswordIsSentAndTheServersAnswerShown() throws Exception {
        Activity login = startAppWithLogin(false);
        view(login, "Password dimenticata?").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.forget_password_edit)).setText("mario.rossi@example.org");
        // The positive button sends the address typed into the dialog's field.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Ti abbiamo inviato una email per reimpostare la password", answer());

        ShadowDialog.getLatestDialog().dismiss();
        // The dialog is opened again and looked up anew, since the first one was dismissed.
        view(login, "Password dimenticata?").performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.forget_password_edit)).setText("nessuno@example.org");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An address the server does not know gets the server's own message.
        assertEquals("Email non trovata", answer());
    }
}
