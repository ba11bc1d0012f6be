/*
 * Drives the app under Robolectric through logging in by QR code and through the sessions list,
 * checking both the screens reached and the sessions the `server` field (inherited from AppTest)
 * records. A guest device opens the QR screen, and ZXing decodes its bitmap back to text. A
 * logged-in user types that text into the scanner's manual-entry dialog, and the guest's QR screen
 * then moves on to home with the approved session id stored. The sessions tests end one session or
 * all other sessions and check that the server keeps only the current device's cas_id. Each helper
 * returns the activity its last click started, so the helpers must be chained in the order the
 * screens open.
 */
package com.quatalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quatalix.activity.SimpleScannerActivityLogin;
import com.quatalix.activity.Splash;
import com.quatalix.activity.accountsList;
import com.quatalix.activity.newHome;
import com.quatalix.activity.qrGenerator;
import com.quatalix.function.SharedPref;
import com.quatalix.function.offline;
import com.quatalix.function.show_delete;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

// Logging a device in by a QR code that a logged-in user approves, and the user's sessions: listed, ended.
public class QrAndSessionsTest extends AppTest {

    @Test
    public void aQrCodeApprovedByALoggedInUserLogsThisDeviceInAsThatUser() throws Exception {
        // toQrGenerator returns only once the QR image has a drawable, so decode can read it right
        // away.
        Activity qr = toQrGenerator();
        String shown = decode(qr);
        assertTrue(shown.startsWith("login/temporary/"));

        // A second launch logs in as citizen, and its scanner receives the guest's code. An
        // accepted code makes the scanner's follow-up screen start accountsList.
        Activity approving = enterCode(toScanner(logInAgain()), shown);
        assertEquals(accountsList.class, AppHost.next(approving).getClass());

        // The guest's QR screen starts home only after the approval, so AppHost.next(qr) is asked
        // only now.
        Activity home = AppHost.next(qr);
        assertEquals(newHome.class, home.getClass());
        String casId = shown.substring("login/temporary/".length());
        // The guest now holds the approved session as its cas_id, that session exists on the
        // server, and the user's mobile number was stored with it.
        assertEquals(casId, SharedPref.getDefaults("cas_id", home));
        assertTrue(server.sessions("citizen").stream().anyMatch(session -> session.id.equals(casId)));
        assertEquals("09121234567", SharedPref.getDefaults("mobile", home));
    }

    @Test
    public void aWrongCodeApprovesNothing() throws Exception {
        // The code has the right prefix but an id the server never issued.
        Activity approving = enterCode(toScanner(AppHost.logIn("citizen", "Citizen#1403")), "login/temporary/0000");

        assertEquals("کد نامعتبر است.", AppHost.snackbar(approving));
        // After a refused code nothing further is started, and the server still has only the one
        // session this login made.
        assertNull(shadowOf(approving).getNextStartedActivity());
        assertEquals(1, server.sessions("citizen").size());
    }

    @Test
    public void anExpiredQrCodeIsReplacedOnReload() throws Exception {
        Activity qr = toQrGenerator();
        String first = decode(qr);
        // 61 seconds of looper time pass, which is enough for the screen to show reloadLayout in
        // place of a usable code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(qr.findViewById(R.id.reloadLayout).isShown());

        qr.findViewById(R.id.reloadLayout).performClick();
        // The new code arrives after the click, so the test idles until the decoded text differs
        // from the first one.
        AppHost.idleUntil(() -> !decode(qr).equals(first));

        assertTrue(decode(qr).startsWith("login/temporary/"));
        assertNotEquals(first, decode(qr));
    }

    @Test
    public void theSessionsListEndsAnotherSession() throws Exception {
        AppHost.logIn("citizen", "Citizen#1403");
        Activity accounts = toAccounts(AppHost.next(AppHost.launch()));
        RecyclerView list = accounts.findViewById(R.id.servicelist);
        // The list has two rows once loaded: the earlier login's session and this device's
        // session.
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 2));
        String other = server.sessions("citizen").get(0).id;

        int row = accountsList.itemList.get(0).getId().equals(other) ? 0 : 1;
        // The row's close button opens the show_delete dialog, and its static ok button confirms
        // the ending.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.close).performClick();
        show_delete.ok.performClick();
        // The wait ends when one row is left. The list and the server then both hold only this
        // device's session.
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 1);

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, server.sessions("citizen").size());
        assertEquals(SharedPref.getDefaults("cas_id", accounts), server.sessions("citizen").get(0).id);
    }

    @Test
    public void theSessionsListShowsTheSessionsAfterTheServicesListWasSaved() throws Exception {
        // Opening the services list first leaves servicelist.json in the app's files. The accounts
        // list opened afterwards must still show the session.
        Activity home = AppHost.logIn("citizen", "Citizen#1403");
        home.findViewById(R.id.lin_setting).performClick();
        Activity setting = AppHost.next(home);
        setting.findViewById(R.id.lin_service).performClick();   // the services list, which saves servicelist.json
        Activity services = AppHost.next(setting);
        assertTrue(AppHost.idleUntil(() -> offline.isFilePresent(services, "servicelist.json")));
        // Finishing the services screen returns setting to the front for the lin_accounts click.
        services.finish();

        setting.findViewById(R.id.lin_accounts).performClick();
        Activity accounts = AppHost.next(setting);
        RecyclerView list = accounts.findViewById(R.id.servicelist);
        // The wait needs both a single row and its bound view holder, so that
        // accountsList.itemList has been filled before it is read.
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null));
        assertEquals(SharedPref.getDefaults("cas_id", accounts), accountsList.itemList.get(0).getId());
    }

    @Test
    public void endingAllOtherSessionsSendsTheirDeviceBackToSplash() throws Exception {
        Activity first = AppHost.logIn("citizen", "Citizen#1403");
        String ended = SharedPref.getDefaults("cas_id", first);
        Activity accounts = toAccounts(AppHost.next(AppHost.launch()));
        // deleteAll, once confirmed, ends every session except the one the accounts screen itself
        // belongs to.
        accounts.findViewById(R.id.deleteAll).performClick();
        show_delete.ok.performClick();
        AppHost.idleUntil(() -> server.sessions("citizen").size() == 1);
        assertEquals(SharedPref.getDefaults("cas_id", accounts), server.sessions("citizen").get(0).id);

        // the first device, which still holds its (now ended) session, opens its sessions
        SharedPref.setDefaults("cas_id", ended, first);
        // Opening the accounts list with the ended session sends this device to Splash, and cas_id
        // is cleared to the empty string.
        Activity splash = AppHost.next(toAccounts(first));

        assertEquals(Splash.class, splash.getClass());
        assertEquals("", SharedPref.getDefaults("cas_id", splash));
    }

    // this device, a guest: home → drawer "enter" → Login → "qrLogin"; the QR code shown
    private static Activity toQrGenerator() throws ClassNotFoundException {
        // fromLogin taps qrLogin on the Login screen and returns the activity that tap starts.
        Activity qr = AppHost.fromLogin(R.id.qrLogin);
        assertEquals(qrGenerator.class, qr.getClass());
        // The image may not be set yet when the screen starts, and decode needs it set.
        AppHost.idleUntil(() -> ((ImageView) qr.findViewById(R.id.qr)).getDrawable() != null);
        return qr;
    }

    // the app started again (after the visit to the QR screen), logged in from the drawer as citizen
    private static Activity logInAgain() throws ClassNotFoundException {
        // Read inside out: relaunch, take the next screen, open the drawer's enter item, type the
        // citizen's credentials, then take the screen the login starts.
        return AppHost.next(AppHost.typeLogin(AppHost.enter(AppHost.next(AppHost.launch())), "citizen", "Citizen#1403"));
    }

    // the logged-in user's QR scanner: drawer → setting → "qr" (camera allowed)
    private static Activity toScanner(Activity home) throws ClassNotFoundException {
        home.findViewById(R.id.lin_setting).performClick();
        Activity setting = AppHost.next(home);
        // The camera permission is granted before lin_qr is tapped, so the scanner opens without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        setting.findViewById(R.id.lin_qr).performClick();
        Activity scanner = AppHost.next(setting);
        assertEquals(SimpleScannerActivityLogin.class, scanner.getClass());
        return scanner;
    }

    // the scanner's manual code entry: the code typed, ok; the screen the code opens
    private static Activity enterCode(Activity scanner, String code) throws ClassNotFoundException {
        // searchCode opens the manual-entry dialog, which getLatestDialog then picks up.
        scanner.findViewById(R.id.searchCode).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.txtCode)).setText(code);
        d.findViewById(R.id.ok).performClick();
        return AppHost.next(scanner);
    }

    // the logged-in user's sessions: drawer → setting → "accounts"
    private static Activity toAccounts(Activity home) throws ClassNotFoundException {
        home.findViewById(R.id.lin_setting).performClick();
        Activity setting = AppHost.next(home);
        setting.findViewById(R.id.lin_accounts).performClick();
        return AppHost.next(setting);
    }

    // the text of the QR code the screen shows
    private static String decode(Activity qr) {
        // The cast assumes the ImageView holds a BitmapDrawable; any other drawable throws
        // ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Pixels with alpha below 0x80 become opaque white so that a transparent background reads
        // as light. For example, 0x00000000 (transparent black) would otherwise count as a dark
        // module.
        for (int i = 0; i < pixels.length; i++) if (pixels[i] >>> 24 < 0x80) pixels[i] = 0xFFFFFFFF;  // as seen on white
        try {
            // HybridBinarizer turns the luminance into black and white. PURE_BARCODE tells
            // QRCodeReader the image holds only the code, unrotated, with no surrounding scene.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                    Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        } catch (ReaderException e) {
            // A failed decode becomes an AssertionError, so the test fails with the reader's
            // exception as its cause.
            throw new AssertionError(e);
        }
    }
}
