package com.quatalix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.quatalix.function.GlobalVariables;
import com.quatalix.server.PortalServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

// What Robolectric, the app's host here, does around the app: the backend stand-in, Firebase (whose manifest
// provider Robolectric doesn't create), starting the launcher activity and the activities the app starts.
public final class AppHost {

    private AppHost() {
    }

    // the backend stand-in on this machine, with the app pointed at it, and at it for the outside hosts too
    public static PortalServer startServer() throws IOException {
        // Every host the app calls is this one server; the maps' hosts differ only by a path
        // prefix.
        PortalServer server = PortalServer.start();
        GlobalVariables._Servername = server.url();
        GlobalVariables._Files = server.url();
        GlobalVariables._Pay_Host = server.url();
        GlobalVariables._Icon_Host = server.url();
        GlobalVariables._Icon_Host_Test = server.url();
        GlobalVariables._Images_Host = server.url();
        // the maps' hosts (map.ir, nominatim, the parcel GeoJSON hosts, the panorama page): the stand-in answers them
        // from its own places and parcels
        GlobalVariables._MapIr = server.url() + "mapir/";
        GlobalVariables._Nominatim = server.url() + "nominatim/";
        GlobalVariables._GeoJsonHost = server.url();
        GlobalVariables._GeoJsonHostPortal = server.url();
        GlobalVariables._Panorama = server.url() + "panorama/";
        return server;
    }

    public static void initFirebase() {
        Context context = RuntimeEnvironment.getApplication();
        // Firebase keeps its default app for the process, and a second initializeApp would throw.
        // A later test therefore reuses the first.
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                    .setApplicationId("1:1234567890:android:0123456789abcdef")
                    .setApiKey("AIzaSyA0000000000000000000000000000000")
                    .setProjectId("quatalix-local")
                    .setGcmSenderId("1234567890")
                    .build());
        }
    }

    // runs the main looper (and its clock) until cond holds or 20 s have passed (a loaded CI machine is slow); then
    // one frame more (Robolectric's frame delay is 15 ms), so that what came with cond is laid out (the rows of a list
    // whose reply came last are drawn on the frame after it)
    public static boolean idleUntil(BooleanSupplier cond) {
        // The deadline is wall-clock time, not the looper's. Each round moves the looper 50 ms and
        // sleeps 20 ms, so background threads such as network replies can deliver.
        long end = System.currentTimeMillis() + 20_000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        // False means the 20 s ran out. A condition true at once only idles one frame; one that is
        // never true always waits the full 20 s.
        return cond.getAsBoolean();
    }

    // the activity the manifest names as MAIN/LAUNCHER, started as the launcher does
    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // The first matching activity wins; with none, get(0) throws.
        ResolveInfo info = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        return start(new Intent(main).setClassName(context, info.activityInfo.name));
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent must name its component, or this line throws. setup() takes the activity
        // through create and resume and makes it visible.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    // follows the activities the app starts, one after another, until one starts none for a while
    public static Activity follow(Activity current) throws ClassNotFoundException {
        while (true) {
            Activity from = current;
            // from is a copy the lambda can capture. The chain ends only after 20 s with no start,
            // so follow always costs those 20 s.
            if (!idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null)) return current;
            // getNextStartedActivity takes the start off the queue, so it is never followed twice.
            current = start(shadowOf(from).getNextStartedActivity());
        }
    }

    // waits for the activity `from` starts, and starts it
    public static Activity next(Activity from) throws ClassNotFoundException {
        if (!idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null))
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        return start(shadowOf(from).getNextStartedActivity());
    }

    // a new user's way in: the start, the intro paged through ("next" on each page), the home screen
    public static Activity home() throws ClassNotFoundException {
        Activity intro = next(launch());
        // One tap on next per intro page; the count must match the pages.
        for (int i = 0; i < 3; i++) intro.findViewById(R.id.next).performClick();
        return next(intro);
    }

    // the login screen, from a guest's home screen (its drawer, "enter")
    public static Activity enter(Activity home) throws ClassNotFoundException {
        home.findViewById(R.id.lin_enter).performClick();
        return next(home);
    }

    // a new user's login screen → the screen of the given link (register, forget, loginOnce, qrLogin)
    public static Activity fromLogin(int link) throws ClassNotFoundException {
        Activity login = enter(home());
        login.findViewById(link).performClick();
        return next(login);
    }

    // username and password typed into the login screen and sent
    public static Activity typeLogin(Activity login, String username, String password) {
        ((EditText) login.findViewById(R.id.name)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        return login;
    }

    // a new user's login screen with username and password typed and sent
    public static Activity signIn(String username, String password) throws ClassNotFoundException {
        return typeLogin(enter(home()), username, password);
    }

    // logged in: the screen the login goes on to
    public static Activity logIn(String username, String password) throws ClassNotFoundException {
        return next(signIn(username, password));
    }

    // a one-time code typed into the five boxes of a code panel, once the panel shows
    public static void typeCode(Activity screen, String code) {
        int[] boxes = {R.id.txtVerifyCode1, R.id.txtVerifyCode2, R.id.txtVerifyCode3, R.id.txtVerifyCode4, R.id.txtVerifyCode5};
        idleUntil(() -> screen.findViewById(boxes[0]).isShown());
        // code needs at least five characters, and any past the fifth are ignored. One character
        // goes into each box, in box order.
        for (int i = 0; i < boxes.length; i++) ((EditText) screen.findViewById(boxes[i])).setText(code.substring(i, i + 1));
    }

    // a five-digit code that is not the given one (its last digit turned)
    public static String wrongCode(String code) {
        // The fifth character must be a digit: "12349" gives "12340". Characters past the fifth
        // are dropped.
        return code.substring(0, 4) + (char) ('0' + (code.charAt(4) - '0' + 1) % 10);
    }

    // the text of the snackbar the screen shows, once it shows one (null if none comes)
    public static String snackbar(Activity screen) {
        idleUntil(() -> screen.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text) != null);
        // Looked up again because idleUntil returns only whether the snackbar came; after a
        // timeout this is null.
        TextView text = screen.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    // the texts the screen shows
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view skips its whole subtree. Texts come depth-first, with empty ones left out.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    // a picture of the screen at phone size (needs Robolectric's native graphics mode)
    public static void picture(Activity activity, String file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The live window itself is laid out at 480x800, not a copy.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality argument.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // the message of the app's toast dialog (function.show_toast) showing now, null if none shows
    public static String toast() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Only the latest dialog is read, so a toast shown under a later dialog gives null.
        View message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.message);
        return message == null ? null : ((TextView) message).getText().toString();
    }

    // the messages of the app's toast dialogs shown so far
    public static List<String> toasts() {
        List<String> out = new ArrayList<>();
        // Every dialog shown so far, dismissed ones too, in order; those without R.id.message are
        // skipped.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(R.id.message);
            if (message != null) out.add(message.getText().toString());
        }
        return out;
    }

    // the date dialog the view opens: year, month (0-based) and day turned and "OK" pressed (the pickers are set
    // without the scroll that narrows the day picker to the month, so a day past the shown month's length wraps round)
    public static void pickDate(View opener, int year, int month, int day) {
        opener.performClick();
        // Lets the click show its dialog before the search below.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog dialog = null;   // the last date dialog showing (a toast or a progress dialog may show too)
        List<android.widget.NumberPicker> pickers = new ArrayList<>();
        // The last showing AlertDialog that holds pickers wins. With none, pickers stays empty and
        // get(0) throws.
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            List<android.widget.NumberPicker> in = new ArrayList<>();
            if (shown instanceof android.app.AlertDialog && shown.isShowing()) pickers(shown.getWindow().getDecorView(), in);
            if (!in.isEmpty()) {
                dialog = (android.app.AlertDialog) shown;
                pickers = in;
            }
        }
        // Pickers are taken in tree order as year, month and day.
        pickers.get(0).setValue(year);
        pickers.get(1).setValue(month);
        pickers.get(2).setValue(day);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickers(View view, List<android.widget.NumberPicker> out) {
        if (view instanceof android.widget.NumberPicker) out.add((android.widget.NumberPicker) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) pickers(((ViewGroup) view).getChildAt(i), out);
    }

    // today's Persian date (yyyy/MM/dd), as the app's calendar has it
    public static String today() {
        PersianCalendar today = new PersianCalendar();
        // getPersianMonth is 0-based, hence +1: the first month prints as 01.
        return String.format("%04d/%02d/%02d", today.getPersianYear(), today.getPersianMonth() + 1, today.getPersianDay());
    }

    // the texts a view shows (a dialog's window: dialog.getWindow().getDecorView())
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }
}
