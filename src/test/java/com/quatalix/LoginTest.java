/*
 * Tests each way of logging in (password, password plus SMS code, one-time code) and logging out
 * from the drawer. After each step, the test compares what the app saved in SharedPref, such as
 * cas_id, mobile and isOnce, with the sessions the test server holds for that user. Fields that
 * have a text watcher are filled one character at a time, with the main looper allowed to run
 * between characters, so the app reacts to each keystroke as it would to a keyboard.
 */
package com.quatalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quatalix.activity.LoginOnce;
import com.quatalix.activity.Splash;
import com.quatalix.activity.newHome;
import com.quatalix.function.Move_Intent;
import com.quatalix.function.SharedPref;
import com.quatalix.function.show_toast;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

// Logging in (password, second step by SMS code, one-time code) and out.
public class LoginTest extends AppTest {

    @Test
    public void logInWithPasswordOpensHomeOnANewSession() throws Exception {
        // logIn returns the screen reached after a successful login, which must be the new home
        // screen.
        Activity home = AppHost.logIn("citizen", "Citizen#1403");

        assertEquals(newHome.class, home.getClass());
        // The stored cas_id must equal the id of the session the server created, which links the
        // app's saved state to the server.
        assertEquals(server.sessions("citizen").get(0).id, SharedPref.getDefaults("cas_id", home));
        assertEquals("09121234567", SharedPref.getDefaults("mobile", home));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() throws Exception {
        // signIn stops on the login screen, unlike logIn, so a refusal can be inspected there.
        Activity login = AppHost.signIn("citizen", "wrong");

        assertEquals("نام کاربری یا رمز عبور اشتباه است.", AppHost.snackbar(login));
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused password must not leave a session on the server.
        assertTrue(server.sessions("citizen").isEmpty());
    }

    @Test
    public void aTwoStepLoginAsksForTheSmsCode() throws Exception {
        Activity login = AppHost.signIn("officer", "Officer#1403");
        // The wait's result is ignored. What counts is that the officer has no session while only
        // the password has been given.
        AppHost.idleUntil(() -> login.findViewById(R.id.verificationLayout).isShown());
        assertTrue(server.sessions("officer").isEmpty());

        // The code is taken from the last SMS the server sent to the officer's mobile.
        AppHost.typeCode(login, server.lastCode("09351234567"));
        Activity home = AppHost.next(login);

        assertEquals(newHome.class, home.getClass());
        assertEquals(server.sessions("officer").get(0).id, SharedPref.getDefaults("cas_id", home));
    }

    @Test
    public void logInWithAOneTimeCode() throws Exception {
        Activity once = toLoginOnce();
        type(once.findViewById(R.id.mobile), "09121234567");
        once.findViewById(R.id.email_sign_in_button).performClick();
        AppHost.idleUntil(() -> once.findViewById(R.id.verificationLayout).isShown());

        // A wrong code must be refused with the snackbar message before the right one is tried.
        AppHost.typeCode(once, "00000");
        assertEquals("کد وارد شده اشتباه است.", AppHost.snackbar(once));

        ((EditText) once.findViewById(R.id.txtVerifyCode5)).setText("");
        AppHost.typeCode(once, server.lastCode("09121234567"));
        Activity home = AppHost.next(once);

        assertEquals(newHome.class, home.getClass());
        // isOnce is set to "t" only on this path, which tells a one-time-code login apart from a
        // password login.
        assertEquals("t", SharedPref.getDefaults("isOnce", home));
        assertEquals(server.sessions("citizen").get(0).id, SharedPref.getDefaults("cas_id", home));

        // a call made with no session logs in again by the code, and takes the profile back
        new Move_Intent(home, "archives", "", "", 1, false, null, "آرشیو من", "");
        // Clearing cas_id and sharing_code together means a non-empty sharing_code afterwards can
        // only come from a new login and a fresh profile load.
        SharedPref.setDefaults("cas_id", "", home);
        SharedPref.setDefaults("sharing_code", "", home);
        AppHost.next(home);
        assertTrue(AppHost.idleUntil(() -> !SharedPref.getDefaults("sharing_code", home).equals("")));
        // QX1001 is the citizen's sharing code that the reloaded profile puts back.
        assertEquals("QX1001", SharedPref.getDefaults("sharing_code", home));
    }

    @Test
    public void aMobileNotStartingWith09IsRefusedAsItIsTyped() throws Exception {
        Activity once = toLoginOnce();
        // A single "9" typed as a first character is removed at once, because a mobile must start
        // with 09.
        type(once.findViewById(R.id.mobile), "9");

        assertEquals("", ((EditText) once.findViewById(R.id.mobile)).getText().toString());
        // show_toast.d is the dialog that carries the refusal message.
        assertTrue(show_toast.d.isShowing());
        // No code was sent for the refused number.
        assertNull(server.lastCode("9"));
    }

    @Test
    public void logOutFromTheDrawerEndsTheSession() throws Exception {
        Activity home = AppHost.logIn("citizen", "Citizen#1403");
        home.findViewById(R.id.lin_exit).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        // Logging out needs the confirmation dialog's yes button; the drawer item alone only opens
        // the dialog.
        exit.findViewById(R.id.dialog_yes).performClick();
        Activity splash = AppHost.next(home);

        assertEquals(Splash.class, splash.getClass());
        // The server session is ended, and both cas_id and national_code are emptied on the
        // device.
        assertTrue(server.sessions("citizen").isEmpty());
        assertEquals("", SharedPref.getDefaults("cas_id", splash));
        assertEquals("", SharedPref.getDefaults("national_code", splash));
    }

    // Login's "log in with a one-time code", reached from the home screen's drawer
    private static Activity toLoginOnce() throws ClassNotFoundException {
        // The login screen's loginOnce view leads to the one-time-code screen, checked here to be
        // LoginOnce.
        Activity once = AppHost.fromLogin(R.id.loginOnce);
        assertEquals(LoginOnce.class, once.getClass());
        return once;
    }

    // typed a character at a time, as a keyboard does
    private static void type(View field, String text) {
        // Each character is appended and the app is given a turn before the next, so a watcher
        // that checks the text so far runs once per keystroke.
        for (char c : text.toCharArray()) {
            ((EditText) field).append(String.valueOf(c));
            // The condition holds at once, so this only gives the app its turn before the next
            // character.
            AppHost.idleUntil(() -> true);
        }
    }
}
