/*
 * Tests for the account screens opened from the settings. The `open` helper goes through newHome's
 * drawer and the settings list to one item and returns the screen it starts. Each test then acts
 * on that screen and checks two places: the server user and the values the app stores through
 * SharedPref. Many waits poll with `AppHost.idleUntil`, because the screens load and save after
 * the click returns. The small helpers at the end read dialog messages, search the JSON chart rows
 * and find a ListView in a view tree.
 */
package com.quatalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.activity.Change;
import com.quatalix.activity.ChangePicture;
import com.quatalix.activity.Splash;
import com.quatalix.activity.newHome;
import com.quatalix.activity.notif;
import com.quatalix.activity.profileInquiry;
import com.quatalix.activity.profile_info;
import com.quatalix.function.SharedPref;
import com.quatalix.server.PortalServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

// The account screens reached from the settings (newHome's drawer → setting): role switch, photo, profile view and
// edit, identity check, notification choices.
public class ProfileTest extends AppTest {

    @Test
    public void roleSwitchStoresTheActiveGroupAndTheViewAllCharts() throws Exception {
        // "officer" has a second login step, so `logInTwoStep` is used to reach the home screen.
        Change change = (Change) open(logInTwoStep("officer", "Officer#1403"), R.id.lin_change);
        Spinner groups = change.findViewById(R.id.groupSpinner);
        // The groups are loaded after the screen opens, so the test waits until the spinner has an
        // adapter with two entries.
        assertTrue(AppHost.idleUntil(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 2));

        groups.setSelection(0);
        // Selecting entry 0 switches the role. Once "1" is stored locally as groups_id, the
        // server's groups_id and the stored group title are checked too.
        assertTrue(AppHost.idleUntil(() -> "1".equals(SharedPref.getDefaults("groups_id", change))));
        assertEquals("1", server.user("officer").groups_id);
        assertEquals("شهروند", SharedPref.getDefaults("groups_title", change));

        RecyclerView charts = change.findViewById(R.id.recyclerviewChart);
        ((CheckBox) charts.getChildAt(1).findViewById(R.id.checkbox)).performClick();   // "واحد شهرسازی" seen by all
        // After the tick and "ok2", charts_all is stored as a comma-separated id list ("5,6"), and
        // the server marks chart "6" with view_all "t".
        change.findViewById(R.id.ok2).performClick();
        assertTrue(AppHost.idleUntil(() -> "5,6".equals(SharedPref.getDefaults("charts_all", change))));
        assertEquals("t", viewAll(server.user("officer").charts, "6"));
    }

    @Test
    public void roleSwitchOnAnEndedSessionGoesBackToTheStart() throws Exception {
        Change change = (Change) open(logInTwoStep("officer", "Officer#1403"), R.id.lin_change);
        Spinner groups = change.findViewById(R.id.groupSpinner);
        assertTrue(AppHost.idleUntil(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 2));
        // Every session of the officer is marked "ended" before the switch is requested.
        server.sessions("officer").forEach(s -> s.state = "ended");

        groups.setSelection(0);
        // With the session ended, the selection leads back to Splash, and the server keeps the old
        // group "2".
        assertEquals(Splash.class, AppHost.next(change).getClass());
        assertEquals("2", server.user("officer").groups_id);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoChosenInThePickerIsUploadedAndKept() throws Exception {
        // A 64×48 JPEG is written to the external DCIM folder, so the picker has exactly one file
        // to list.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/me.jpg");
        photo.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E7D32);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ChangePicture screen = (ChangePicture) open(AppHost.logIn("citizen", "Citizen#1403"), R.id.lin_changePic);
        // The camera permission is granted before the click that starts the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        screen.findViewById(R.id.change).performClick();   // the picker lists the photos of the device's storage
        // Robolectric only records the started intent, so the test launches the picker itself and
        // later feeds its result back with `receiveResult`.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity picker = AppHost.start(request);
        ListView files = findList(picker.getWindow().getDecorView());
        assertEquals(1, files.getAdapter().getCount());
        files.performItemClick(files.getChildAt(0), 0, 0);
        // Picking the one listed file must finish the picker with a result.
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        screen.findViewById(R.id.ok).performClick();
        PortalServer.User citizen = server.user("citizen");
        // The test waits until the upload has stored a photo on the server and the screen has
        // closed itself.
        assertTrue(AppHost.idleUntil(() -> !citizen.photos.isEmpty() && screen.isFinishing()));
        // save_pic must be the server URL followed by the first stored photo path, and must equal
        // the profile's pic_personal.
        assertEquals(server.url() + citizen.photos.get(0), SharedPref.getDefaults("save_pic", screen));
        assertEquals(citizen.p("pic_personal"), SharedPref.getDefaults("save_pic", screen));
        try (InputStream in = new URL(citizen.p("pic_personal")).openStream()) {
            Bitmap kept = BitmapFactory.decodeStream(in);
            // The stored image is read back over its URL. Only the area is compared (64 × 48 =
            // 3072 pixels), so a swap of width and height would still pass.
            assertEquals(64 * 48, kept.getWidth() * kept.getHeight());
        }
    }

    @Test
    public void profileIsShownAndItsEditKept() throws Exception {
        profile_info screen = (profile_info) open(AppHost.logIn("citizen", "Citizen#1403"), R.id.lin_edit_profile);
        EditText address = screen.findViewById(R.id.address);
        // The profile loads after opening; a non-empty address shows the fields have been filled.
        assertTrue(AppHost.idleUntil(() -> address.getText().length() > 0));
        assertEquals("citizen", ((EditText) screen.findViewById(R.id.username)).getText().toString());
        assertEquals("علی", ((EditText) screen.findViewById(R.id.fname)).getText().toString());
        assertEquals("0012345679", ((TextView) screen.findViewById(R.id.code)).getText().toString());

        address.setText("قم، خیابان امام، پلاک ۳");
        screen.findViewById(R.id.edit).performClick();
        assertTrue(AppHost.idleUntil(() -> screen.isFinishing()));
        assertEquals("قم، خیابان امام، پلاک ۳", server.user("citizen").p("address"));
        // The edited address must reach both the server profile and the local store, and a success
        // toast must be shown.
        assertEquals("قم، خیابان امام، پلاک ۳", SharedPref.getDefaults("address", screen));
        assertTrue(toasts().contains("ویرایش با موفقیت انجام شد."));
    }

    @Test
    public void profileEditKeepsAnEmailWithASubdomain() throws Exception {
        server.user("citizen").profile.addProperty("email_verification", "f");   // not yet verified: the field can be edited
        profile_info screen = (profile_info) open(AppHost.logIn("citizen", "Citizen#1403"), R.id.lin_edit_profile);
        EditText email = screen.findViewById(R.id.email);
        // Besides the loaded text, the email field must be enabled, which the unverified flag set
        // above allows.
        assertTrue(AppHost.idleUntil(() -> email.getText().length() > 0 && email.isEnabled()));

        email.setText("ali.rezaei@mail.example.com");
        screen.findViewById(R.id.edit).performClick();
        assertTrue(AppHost.idleUntil(() -> screen.isFinishing()));
        assertEquals("ali.rezaei@mail.example.com", server.user("citizen").p("email"));
        assertEquals("ali.rezaei@mail.example.com", SharedPref.getDefaults("email", screen));
    }

    @Test
    public void profileEditWithAnotherUsersNameIsRefused() throws Exception {
        profile_info screen = (profile_info) open(AppHost.logIn("citizen", "Citizen#1403"), R.id.lin_edit_profile);
        EditText username = screen.findViewById(R.id.username);
        assertTrue(AppHost.idleUntil(() -> username.getText().length() > 0));

        // "officer" is another existing username; the edit is refused with a snackbar, and both
        // the server and the local store keep "citizen".
        username.setText("officer");
        screen.findViewById(R.id.edit).performClick();
        assertEquals("این نام کاربری قبلا ثبت شده است.", AppHost.snackbar(screen));
        assertEquals("citizen", server.user("citizen").username);
        assertEquals("citizen", SharedPref.getDefaults("username", screen));
    }

    @Test
    public void identityCheckVerifiesTheMobileThenTheNationalCode() throws Exception {
        // Level "1" is set before the screen opens, so the check starts at the mobile step.
        server.user("citizen").profile.addProperty("level", "1");
        profileInquiry screen = (profileInquiry) open(AppHost.logIn("citizen", "Citizen#1403"), R.id.lin_national);
        ((EditText) screen.findViewById(R.id.mobile)).setText("09127654321");
        screen.findViewById(R.id.inquiry).performClick();
        // The code-entry layout becomes visible once a code has been sent to the new mobile.
        assertTrue(AppHost.idleUntil(() -> screen.findViewById(R.id.verificationLayout).getVisibility() == View.VISIBLE));

        AppHost.typeCode(screen, server.lastCode("09127654321"));
        // A correct code raises the local level to "2" and puts the new mobile on the server
        // profile.
        assertTrue(AppHost.idleUntil(() -> "2".equals(SharedPref.getDefaults("level", screen))));
        assertEquals("09127654321", server.user("citizen").p("mobile"));

        ((EditText) screen.findViewById(R.id.code)).setText("0012345679");
        ((TextView) screen.findViewById(R.id.birthDate)).setText("۱۳۶۵/۰۴/۱۲");
        // The national code and birth date complete the check: the app goes home, and the level
        // "3" is on both the server and the local store.
        screen.findViewById(R.id.edit).performClick();
        assertEquals(newHome.class, AppHost.next(screen).getClass());
        assertEquals("3", server.user("citizen").p("level"));
        assertEquals("3", SharedPref.getDefaults("level", screen));
    }

    @Test
    public void identityCheckRefusesAWrongCode() throws Exception {
        server.user("citizen").profile.addProperty("level", "1");
        profileInquiry screen = (profileInquiry) open(AppHost.logIn("citizen", "Citizen#1403"), R.id.lin_national);
        ((EditText) screen.findViewById(R.id.mobile)).setText("09127654321");
        screen.findViewById(R.id.inquiry).performClick();
        assertTrue(AppHost.idleUntil(() -> server.lastCode("09127654321") != null));

        AppHost.typeCode(screen, AppHost.wrongCode(server.lastCode("09127654321")));
        assertTrue(AppHost.idleUntil(() -> toasts().contains("کد وارد شده اشتباه است.")));
        // A wrong code leaves the old mobile on the server and level "1" in the local store.
        assertEquals("09121234567", server.user("citizen").p("mobile"));
        assertEquals("1", SharedPref.getDefaults("level", screen));
    }

    @Test
    public void identityCheckRefusesAnEmptyOrUnknownNationalCode() throws Exception {
        // No level is set here, and the server profile's level is still "2" at the end.
        profileInquiry screen = (profileInquiry) open(AppHost.logIn("citizen", "Citizen#1403"), R.id.lin_national);
        EditText code = screen.findViewById(R.id.code);
        // Clicking with an empty national code only puts an error on the field.
        screen.findViewById(R.id.edit).performClick();
        assertNotNull(code.getError());

        code.setText("0012345679");
        ((TextView) screen.findViewById(R.id.birthDate)).setText("۱۳۶۵/۰۴/۱۳");
        screen.findViewById(R.id.edit).performClick();
        assertEquals("شخصی با این کد ملی و تاریخ تولد یافت نشد.", AppHost.snackbar(screen));
        assertEquals("2", server.user("citizen").p("level"));
    }

    @Test
    public void notificationChoicesAreSaved() throws Exception {
        notif screen = (notif) open(AppHost.logIn("citizen", "Citizen#1403"), R.id.lin_notif);
        RecyclerView types = screen.findViewById(R.id.recyclerType);
        RecyclerView items = screen.findViewById(R.id.recyclerItems);
        // Both lists fill after loading; the test waits for three rows in each before clicking
        // rows by position.
        assertTrue(AppHost.idleUntil(() -> types.getChildCount() == 3 && items.getChildCount() == 3));

        ((CompoundButton) types.getChildAt(2).findViewById(R.id.item)).performClick();   // "عوارض و پرداخت ها" on
        ((CompoundButton) items.getChildAt(0).findViewById(R.id.item)).performClick();   // "پیامک" off
        screen.findViewById(R.id.set).performClick();
        assertTrue(AppHost.idleUntil(() -> screen.isFinishing()));
        // The server's notification ids after saving, compared as the list's string form.
        assertEquals("[1, 2, 3, 12]", server.user("citizen").notifications.toString());
    }

    // newHome's drawer → setting → the item with this id; the screen it opens
    private static Activity open(Activity home, int item) throws ClassNotFoundException {
        // The drawer's settings item is clicked on the home activity, then the given item on the
        // settings screen. The second started activity is returned.
        home.findViewById(R.id.lin_setting).performClick();
        Activity setting = AppHost.next(home);
        setting.findViewById(item).performClick();
        return AppHost.next(setting);
    }

    // log in of a two-level user: password, then the code sent to the account's mobile
    private Activity logInTwoStep(String username, String password) throws ClassNotFoundException {
        // `signIn` leaves the login screen waiting for the code; the code goes to the mobile
        // stored in the user's profile.
        Activity login = AppHost.signIn(username, password);
        String mobile = server.user(username).p("mobile");
        assertTrue(AppHost.idleUntil(() -> server.lastCode(mobile) != null));
        AppHost.typeCode(login, server.lastCode(mobile));
        return AppHost.next(login);
    }

    // the messages of the app's toast dialogs (function.show_toast) shown so far
    private static List<String> toasts() {
        // Every dialog shown so far is scanned in order. Only those that have an R.id.message view
        // add their text.
        List<String> out = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(R.id.message);
            if (message != null) out.add(message.getText().toString());
        }
        return out;
    }

    private static String viewAll(com.google.gson.JsonArray rows, String id) {
        // Linear search by the "id" string. It returns that row's view_all, or null when no row
        // has the id.
        for (com.google.gson.JsonElement row : rows)
            if (row.getAsJsonObject().get("id").getAsString().equals(id)) return row.getAsJsonObject().get("view_all").getAsString();
        return null;
    }

    private static ListView findList(View view) {
        // Depth-first search that returns the first ListView found in child order, or null when
        // the tree has none.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
