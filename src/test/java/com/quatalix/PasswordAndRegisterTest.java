/*
 * Tests that walk the account flows around the password through the real activities under
 * Robolectric. The AppHost helpers open screens, type into them, follow each started activity and
 * wait on the main looper. The `server` object inherited from AppTest is checked for what arrived:
 * issued codes per mobile, stored users and their sessions. Each flow starts from the login
 * screen, and later steps act on the activity returned by the step before. The private helpers at
 * the end bundle the settings route to the change-password screen and the logout that leads back
 * to a login form.
 */
package com.quatalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.quatalix.activity.ChangePassword;
import com.quatalix.activity.ChangePassword1;
import com.quatalix.activity.ForgetPassword;
import com.quatalix.activity.Register;
import com.quatalix.activity.newHome;
import com.quatalix.activity.registerInquiry;
import com.quatalix.activity.setProfile;
import com.quatalix.activity.setting;
import com.quatalix.server.PortalServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

// Account jobs around the password: registering with a mobile and an SMS code, resetting a forgotten password,
// changing the password while logged in, each driven through the real screens against the backend stand-in.
public class PasswordAndRegisterTest extends AppTest {

    /**
     * The tests rely on this number having no account before registering: the wrong-code test
     * asserts no user for it, and the unknown-mobile test expects no code to be sent to it.
     */
    private static final String MOBILE = "09129876543";

    @Test
    public void registerWithMobileAndCodeThenLogIn() throws Exception {
        // The class check makes sure the button really led to the register screen before its
        // fields are filled.
        Activity register = AppHost.fromLogin(R.id.register);
        assertEquals(Register.class, register.getClass());
        ((EditText) register.findViewById(R.id.mobile)).setText(MOBILE);
        ((CheckBox) register.findViewById(R.id.condition)).setChecked(true);
        register.findViewById(R.id.email_sign_in_button).performClick();
        // The code request goes out after the click returns, so the test polls until the server
        // has stored a code for this mobile.
        AppHost.idleUntil(() -> server.lastCode(MOBILE) != null);
        // Kept so the wait after "resend" can tell a newly issued code from this one.
        String first = server.lastCode(MOBILE);
        // the code times out after a minute; "resend" asks for a new one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        register.findViewById(R.id.btnReSend).performClick();
        // The wait ends only once the stored code for MOBILE differs from `first`, which shows
        // that a new code was issued.
        AppHost.idleUntil(() -> !first.equals(server.lastCode(MOBILE)));
        AppHost.typeCode(register, server.lastCode(MOBILE));

        // `next` yields the activity that the given one started, so the flow can keep acting on
        // the screen that follows.
        Activity inquiry = AppHost.next(register);
        assertEquals(registerInquiry.class, inquiry.getClass());
        ((EditText) inquiry.findViewById(R.id.code)).setText("0034567895");
        // The inquiry screen takes a national code and a date picked on its calendar view. The
        // profile screen after it is expected to be filled from the answer.
        AppHost.pickDate(inquiry.findViewById(R.id.calendar), 1372, 6, 21);
        inquiry.findViewById(R.id.edit).performClick();

        Activity profile = AppHost.next(inquiry);
        assertEquals(setProfile.class, profile.getClass());
        // No first name was typed anywhere in this flow, so this value must come from the server's
        // answer to the inquiry.
        assertEquals("سارا", ((EditText) profile.findViewById(R.id.fname)).getText().toString());
        ((EditText) profile.findViewById(R.id.passW)).setText("Sara#1372");
        profile.findViewById(R.id.edit).performClick();

        Activity home = AppHost.next(profile);
        assertEquals(newHome.class, home.getClass());
        // Registration must leave the password from the profile screen and the national code from
        // the inquiry on the server user, with exactly one session open.
        PortalServer.User user = server.user(MOBILE);
        assertEquals("Sara#1372", user.password);
        assertEquals("0034567895", user.p("national_code"));
        assertEquals(1, server.sessions(MOBILE).size());

        // Logging out and back in with the new credentials must reach the home screen, and the
        // session count stays at one afterwards.
        Activity login = logOutAndTypeLogin(home, MOBILE, "Sara#1372");
        assertEquals(newHome.class, AppHost.next(login).getClass());
        assertEquals(1, server.sessions(MOBILE).size());
    }

    @Test
    public void registerWithWrongCodeStaysAndCreatesNoAccount() throws Exception {
        Activity register = AppHost.fromLogin(R.id.register);
        ((EditText) register.findViewById(R.id.mobile)).setText(MOBILE);
        ((CheckBox) register.findViewById(R.id.condition)).setChecked(true);
        register.findViewById(R.id.email_sign_in_button).performClick();
        AppHost.idleUntil(() -> server.lastCode(MOBILE) != null);
        // `wrongCode` is given the real code, so the failure comes from a mismatch and not from an
        // empty field.
        AppHost.typeCode(register, AppHost.wrongCode(server.lastCode(MOBILE)));

        assertEquals("کد وارد شده اشتباه است.", AppHost.snackbar(register));
        // A refused code must neither move on to another screen nor create an account.
        assertNull(shadowOf(register).getNextStartedActivity());
        assertNull(server.user(MOBILE));
    }

    @Test
    public void forgottenPasswordIsResetByCode() throws Exception {
        Activity forget = AppHost.fromLogin(R.id.forget);
        assertEquals(ForgetPassword.class, forget.getClass());
        ((EditText) forget.findViewById(R.id.mobile)).setText("09121234567");
        forget.findViewById(R.id.mobile_sign_in_button).performClick();
        AppHost.idleUntil(() -> server.lastCode("09121234567") != null);
        AppHost.typeCode(forget, server.lastCode("09121234567"));

        Activity change = AppHost.next(forget);
        assertEquals(ChangePassword.class, change.getClass());
        ((EditText) change.findViewById(R.id.newPass)).setText("Fresh#1404");
        ((EditText) change.findViewById(R.id.repeatNewPass)).setText("Fresh#1404");
        // Both fields hold the same value, so the change is not held up by a mismatch between
        // them.
        change.findViewById(R.id.btnChange).performClick();

        Activity home = AppHost.next(change);
        assertEquals(newHome.class, home.getClass());
        // The reset is done by mobile, but the check goes through the username, so both must point
        // to the same user.
        assertEquals("Fresh#1404", server.user("citizen").password);

        // The old password must now fail: a snackbar appears and nothing starts. The same login
        // screen is then reused with the new password.
        Activity login = logOutAndTypeLogin(home, "citizen", "Citizen#1403");
        assertNotNull(AppHost.snackbar(login));
        assertNull(shadowOf(login).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.password)).setText("Fresh#1404");
        login.findViewById(R.id.email_sign_in_button).performClick();
        assertEquals(newHome.class, AppHost.next(login).getClass());
    }

    @Test
    public void forgottenPasswordOfAMobileTypedInPersianDigitsSendsACode() throws Exception {
        Activity forget = AppHost.fromLogin(R.id.forget);
        EditText mobile = forget.findViewById(R.id.mobile);
        // The mobile is typed in Persian digits.
        mobile.setText("۰۹۱۲۱۲۳۴۵۶۷");
        forget.findViewById(R.id.mobile_sign_in_button).performClick();

        // No field error appears, and a code is stored under the ASCII-digit number, so the digits
        // are converted before the mobile is checked and sent.
        assertNull(mobile.getError());
        assertTrue(AppHost.idleUntil(() -> server.lastCode("09121234567") != null));
    }

    @Test
    public void forgottenPasswordOfAnUnknownMobileSendsNoCode() throws Exception {
        Activity forget = AppHost.fromLogin(R.id.forget);
        ((EditText) forget.findViewById(R.id.mobile)).setText(MOBILE);
        forget.findViewById(R.id.mobile_sign_in_button).performClick();

        // waited for by its message: the guest home's delayed call to log in may come first
        assertTrue(AppHost.idleUntil(() -> AppHost.toasts().contains("حساب کاربری با این شماره همراه یافت نشد.")));
        // An unknown mobile gets no code, and the code-entry layout stays hidden.
        assertNull(server.lastCode(MOBILE));
        assertEquals(View.GONE, forget.findViewById(R.id.verificationLayout).getVisibility());
    }

    @Test
    public void passwordIsChangedFromTheSettings() throws Exception {
        Activity change = changePassword1("Citizen#1403", "Newer#1404");

        Activity home = AppHost.next(change);
        assertEquals(newHome.class, home.getClass());
        assertEquals("Newer#1404", server.user("citizen").password);
    }

    @Test
    public void wrongOldPasswordChangesNothing() throws Exception {
        Activity change = changePassword1("Wrong#0000", "Newer#1404");

        // A wrong current password shows its message, opens nothing and leaves the stored password
        // as it was.
        assertEquals("رمز عبور فعلی اشتباه است.", AppHost.snackbar(change));
        assertNull(shadowOf(change).getNextStartedActivity());
        assertEquals("Citizen#1403", server.user("citizen").password);
    }

    @Test
    public void emptyOldPasswordIsNotSent() throws Exception {
        Activity change = changePassword1("", "Newer#1404");

        // The empty field is caught on the device. The required-field error is set, and the
        // progress bar stays invisible, so no request was started.
        assertEquals(change.getString(R.string.error_field_required), ((EditText) change.findViewById(R.id.oldPass)).getError().toString());
        assertEquals(View.INVISIBLE, change.findViewById(R.id.progressBar).getVisibility());
    }

    // ---- the user's steps ----

    // logged in as citizen → drawer "setting" → "change password", the three fields typed and "change" clicked
    private static Activity changePassword1(String old, String fresh) throws ClassNotFoundException {
        // A fresh login each time, so every test starts changing the password from the same known
        // password.
        Activity home = AppHost.logIn("citizen", "Citizen#1403");
        home.findViewById(R.id.lin_setting).performClick();
        Activity settings = AppHost.next(home);
        assertEquals(setting.class, settings.getClass());
        settings.findViewById(R.id.lin_changePass).performClick();
        Activity change = AppHost.next(settings);
        assertEquals(ChangePassword1.class, change.getClass());
        ((EditText) change.findViewById(R.id.oldPass)).setText(old);
        ((EditText) change.findViewById(R.id.newPass)).setText(fresh);
        ((EditText) change.findViewById(R.id.repeatNewPass)).setText(fresh);
        change.findViewById(R.id.btnChange).performClick();
        // The change-password screen is returned rather than the next one, so callers can check
        // either a navigation or the errors left on it.
        return change;
    }

    // drawer "exit" (confirmed) → the start → the guest's home → "enter" → Login with the credentials typed and sent
    private static Activity logOutAndTypeLogin(Activity home, String username, String password) throws ClassNotFoundException {
        home.findViewById(R.id.lin_exit).performClick();
        // The latest dialog is the exit confirmation the click just opened; "yes" confirms the
        // logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        // The two `next` calls follow the two activities started one after the other, and `enter`
        // then opens the login form where the credentials are typed.
        return AppHost.typeLogin(AppHost.enter(AppHost.next(AppHost.next(home))), username, password);
    }
}
