/*
 * Robolectric tests that drive the help desk screens the way a home tile does, by starting each
 * one from its link and taking each next screen from `AppHost.next`. Each test logs in, types into
 * views and clicks them, then checks both the screen and the JSON stored by the fake server in
 * `server.helpDesk`. Loads and sends run asynchronously, so every step that depends on them waits
 * with `AppHost.idleUntil` before asserting. The assertions rely on the server's seed data: the
 * first request already has two answers, there is one request in all, two equipment rows, and a
 * single log on the first equipment.
 */
package com.quatalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.quatalix.activity.Mycontent;
import com.quatalix.activity.addAnswer;
import com.quatalix.activity.addLog;
import com.quatalix.activity.addRequest;
import com.quatalix.activity.answer_detail;
import com.quatalix.activity.equipment;
import com.quatalix.activity.myRequest;
import com.quatalix.activity.report;
import com.quatalix.activity.search;
import com.quatalix.activity.searchLogs;
import com.quatalix.activity.searchResult;
import com.quatalix.function.Move_Intent;
import com.quatalix.function.show_toast;
import com.quatalix.item.OneComment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

// The help desk ("madad"), opened by the links of its home tiles: my requests and their answers, replying by text or
// voice, a new request, my equipment with its page and logs, finding equipment by serial or a scanned code.
public class HelpDeskTest extends AppTest {

    /**
     * Lists my requests, opens the first one's answers, and sends a closing text reply. It then
     * checks the stored answer and the request's new status, and reopens the request to see the
     * reply as a third comment.
     */
    @Test
    public void myRequestsAnswersAndATextReplyThatSetsItsStatus() throws Exception {
        // `myRequests` returns only once the list has an adapter, so row 0 can be read at once.
        ListView list = myRequests(AppHost.logIn("citizen", "Citizen#1403"));
        assertEquals("روشن نشدن رایانه", list.getAdapter().getItem(0));
        assertTrue(AppHost.texts((Activity) list.getContext()).contains("در حال بررسی"));

        // `click` waits for the comment list of an `answer_detail` to get its adapter before
        // returning.
        answer_detail detail = (answer_detail) click(list, 0);
        assertEquals(2, comments(detail).getCount());
        assertTrue(comment(detail, 0).contains("رایانه از دیروز روشن نمی‌شود."));
        // The citizen's own reply, checked below, carries `left` false, so the flag separates the
        // two sides.
        assertTrue(((OneComment) comments(detail).getItem(1)).left);   // the support's

        // `reply` returns only after the state spinner holds three entries, so index 2 exists.
        addAnswer reply = reply(detail);
        ((Spinner) reply.findViewById(R.id.prioritySpin)).setSelection(2);   // بسته شده
        ((EditText) reply.findViewById(R.id.description)).setText("مشکل برطرف شد، ممنون.");
        reply.findViewById(R.id.upload).performClick();
        // Taken before the wait; the checks below read it afterwards, so they see what the server
        // has added to this stored object.
        JsonObject request = server.helpDesk.requests.get(0).getAsJsonObject();
        // The screen finishes only after the send has gone through, so waiting for it orders the
        // server checks after the upload.
        assertTrue(AppHost.idleUntil(() -> reply.isFinishing()));
        JsonObject sent = last(request.getAsJsonArray("answers"));
        assertEquals("citizen", sent.get("creator").getAsString());
        assertEquals("مشکل برطرف شد، ممنون.", sent.get("description").getAsString());
        // No voice was recorded, so the attachment is sent as an empty string.
        assertEquals("", sent.get("attachment").getAsString());
        // Spinner index 2 is sent as status "3": the position plus one.
        assertEquals("3", request.get("status").getAsString());
        assertTrue(AppHost.toasts().contains("پاسخ شما ارسال شد"));
        assertTrue(AppHost.idleUntil(() -> !show_toast.d.isShowing()));   // its timer runs on the screen, no crash

        answer_detail again = (answer_detail) click(list, 0);
        assertEquals(3, comments(again).getCount());
        // Comments show the state name first, then a newline, then the text.
        assertTrue(comment(again, 2).startsWith("بسته شده\nمشکل برطرف شد، ممنون."));
        assertFalse(((OneComment) comments(again).getItem(2)).left);
    }

    /**
     * Records a voice note through touch events and checks that the uploaded attachment holds
     * exactly the recorded bytes.
     */
    @Test
    public void aVoiceNoteRecordedWithTheReplyIsUploaded() throws Exception {
        addAnswer reply = reply((answer_detail) click(myRequests(AppHost.logIn("citizen", "Citizen#1403")), 0));

        View record = reply.findViewById(R.id.recorde);
        // Pressing the record button starts the recorder; releasing it stops recording.
        record.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        // Read by reflection, as the activity keeps its recorder in this field.
        MediaRecorder recorder = ReflectionHelpers.getField(reply, "myRecorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        // ISO-8859-1 maps each character to one byte, so the bytes survive writing, upload and
        // decoding unchanged.
        byte[] voice = "#!AMR\n voice of the test".getBytes(StandardCharsets.ISO_8859_1);
        // The shadow recorder writes no file of its own, so the test writes the bytes itself.
        try (FileOutputStream out = new FileOutputStream(shadowOf(recorder).getOutputPath())) {
            out.write(voice);   // what the microphone records, written where the recorder was told to
        }
        record.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        // Play is enabled only once a recording has been made.
        assertTrue(reply.findViewById(R.id.play).isEnabled());

        ((EditText) reply.findViewById(R.id.description)).setText("پیام صوتی پیوست است.");
        reply.findViewById(R.id.upload).performClick();
        assertTrue(AppHost.idleUntil(() -> reply.isFinishing()));
        JsonObject sent = last(server.helpDesk.requests.get(0).getAsJsonObject().getAsJsonArray("answers"));
        assertEquals("پیام صوتی پیوست است.", sent.get("description").getAsString());
        // The stored attachment is a path relative to the server's address, so it is fetched from
        // there and compared byte for byte.
        try (InputStream in = new URL(server.url() + sent.get("attachment").getAsString()).openStream()) {
            assertEquals(new String(voice, StandardCharsets.ISO_8859_1), new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
        }
    }

    /**
     * A send with an empty description must mark the field and add no answer.
     */
    @Test
    public void anEmptyReplyIsRefused() throws Exception {
        addAnswer reply = reply((answer_detail) click(myRequests(AppHost.logIn("citizen", "Citizen#1403")), 0));

        reply.findViewById(R.id.upload).performClick();
        // Runs the queued main-thread work so that any error or send would have taken effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(reply.getString(R.string.error_field_required), String.valueOf(((EditText) reply.findViewById(R.id.description)).getError()));
        // Still only the two seeded answers.
        assertEquals(2, server.helpDesk.requests.get(0).getAsJsonObject().getAsJsonArray("answers").size());
        assertFalse(reply.isFinishing());
    }

    /**
     * Fills every field of the new-request form and checks the values the server stores, then
     * finds the request in my requests.
     */
    @Test
    public void aNewRequestWithItsCategoryTypePriorityAndEquipmentShowsInMyRequests() throws Exception {
        Activity home = AppHost.logIn("citizen", "Citizen#1403");
        addRequest form = newRequest(home);
        pickCategory(form, 1);
        ((Spinner) form.findViewById(R.id.equipmentSpin)).setSelection(1);
        ((Spinner) form.findViewById(R.id.typeSpin)).setSelection(1);
        ((Spinner) form.findViewById(R.id.prioritySpin)).setSelection(1);
        ((EditText) form.findViewById(R.id.requestTitle)).setText("کاغذ گیر کردن چاپگر");
        ((EditText) form.findViewById(R.id.description)).setText("چاپگر هر چند برگ کاغذ را گیر می‌اندازد.");
        form.findViewById(R.id.upload).performClick();

        assertTrue(AppHost.idleUntil(() -> form.isFinishing()));
        assertTrue(AppHost.toasts().contains("درخواست شما ثبت شد"));
        JsonObject added = last(server.helpDesk.requests);
        assertEquals("کاغذ گیر کردن چاپگر", added.get("title").getAsString());
        // Category row 1 is sent as id "2".
        assertEquals("2", added.get("category_id").getAsString());
        // Equipment row 1 is the printer, stored as "102" (the id the equipment tests also see).
        assertEquals("102", added.get("equipment").getAsString());
        // Type and priority index 1 are both sent as "2".
        assertEquals("2", added.get("type").getAsString());
        assertEquals("2", added.get("priority").getAsString());

        // Opened again from home, so the list is loaded fresh and now ends with the new request.
        ListView list = myRequests(home);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("کاغذ گیر کردن چاپگر", list.getAdapter().getItem(1));
        answer_detail detail = (answer_detail) click(list, 1);
        // A new request's first comment starts with its initial state.
        assertTrue(comment(detail, 0).startsWith("ثبت شده\nچاپگر هر چند برگ کاغذ را گیر می‌اندازد."));
    }

    /**
     * Checks the two guards on sending a request: first the category, then the title.
     */
    @Test
    public void aRequestWithoutCategoryOrTitleIsRefused() throws Exception {
        addRequest form = newRequest(AppHost.logIn("citizen", "Citizen#1403"));
        form.findViewById(R.id.upload).performClick();
        // With no category the form only shows a toast.
        assertTrue(AppHost.idleUntil(() -> AppHost.toasts().contains("دسته بندی درخواست را انتخاب کنید.")));

        // A category and description are now given, but the title is still empty.
        pickCategory(form, 0);
        ((EditText) form.findViewById(R.id.description)).setText("شرح");
        form.findViewById(R.id.upload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(form.getString(R.string.error_field_required), String.valueOf(((EditText) form.findViewById(R.id.requestTitle)).getError()));
        // Only the one seeded request remains.
        assertEquals(1, server.helpDesk.requests.size());
    }

    /**
     * Opens the first equipment page and walks its requests, logs, details and hardware tabs.
     */
    @Test
    public void myEquipmentOpensItsPageWithItsRequestsLogsAndDetails() throws Exception {
        report page = equipmentPage(0);
        ListView requests = page.findViewById(R.id.reqlist);
        assertEquals("روشن نشدن رایانه", requests.getAdapter().getItem(0));

        ListView logs = logs(page);
        assertEquals(1, logs.getAdapter().getCount());
        assertTrue(AppHost.texts(page).contains("منبع تغذیه بررسی شد."));

        // The details are written into the WebView with `loadDataWithBaseURL`, so the shadow's
        // last loaded data shows them.
        page.findViewById(R.id.detial).performClick();
        WebView web = page.findViewById(R.id.web);
        assertTrue(AppHost.idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("PC-2041-77"));
        page.findViewById(R.id.hardware).performClick();
        // The hardware tab replaces the same WebView's data, so the test waits for the new text.
        assertTrue(AppHost.idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Core i5")));
    }

    /**
     * Logs the first issue on the printer and checks that it reaches the server and the page's
     * logs tab.
     */
    @Test
    public void anIssueLoggedOnEquipmentShowsInItsLogs() throws Exception {
        report page = equipmentPage(1);   // the printer, with no logs yet: its first issue
        page.findViewById(R.id.report).performClick();
        // A logs tab with nothing to show gives the `nolog` toast.
        assertTrue(AppHost.idleUntil(() -> AppHost.toasts().contains(page.getString(R.string.nolog))));
        addLog log = logIssue(page, "سینی کاغذ شکسته است.");
        assertEquals(2, ((Spinner) log.findViewById(R.id.reqSpin)).getAdapter().getCount());   // the equipment's titles
        assertTrue(AppHost.idleUntil(() -> log.isFinishing()));
        assertTrue(AppHost.toasts().contains("گزارش شما ارسال شد"));
        JsonObject added = last(server.helpDesk.logs);
        // The printer's id, taken from the page the log screen was opened from.
        assertEquals("102", added.get("equipment_node_id").getAsString());
        assertEquals("citizen", added.get("creator").getAsString());
        // Switching tabs first lets `logs` see the adapter change when the logs tab is opened
        // again.
        page.findViewById(R.id.request).performClick();
        assertEquals(1, logs(page).getAdapter().getCount());
        assertTrue(AppHost.texts(page).contains("سینی کاغذ شکسته است."));
    }

    /**
     * From my requests, opens the logs of my requests and adds one log from there.
     */
    @Test
    public void aRequestsLogsAndAnIssueLoggedOnTheRequest() throws Exception {
        myRequest requests = (myRequest) myRequests(AppHost.logIn("citizen", "Citizen#1403")).getContext();
        // The answers button of the request list opens `searchLogs`.
        requests.findViewById(R.id.answers).performClick();
        searchLogs logs = (searchLogs) AppHost.next(requests);
        ListView rows = logs.findViewById(R.id.reqlist);
        assertTrue(AppHost.idleUntil(() -> rows.getAdapter() != null));
        assertTrue(AppHost.texts(logs).containsAll(Arrays.asList("روشن نشدن رایانه", "منبع تغذیه بررسی شد.")));

        addLog log = logIssue(logs, "قطعه سفارش داده شد.");
        assertTrue(AppHost.idleUntil(() -> log.isFinishing()));
        JsonObject added = last(server.helpDesk.logs);
        // A log sent from this screen is stored with `type_value` "1".
        assertEquals("1", added.get("type_value").getAsString());
        assertEquals("قطعه سفارش داده شد.", added.get("description").getAsString());
    }

    /**
     * A log with no description must mark the field and store nothing.
     */
    @Test
    public void anEmptyLogIsRefused() throws Exception {
        report page = equipmentPage(0);
        // The logs tab is loaded before the add-log screen is opened.
        logs(page);
        addLog log = logIssue(page, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(log.getString(R.string.error_field_required), String.valueOf(((EditText) log.findViewById(R.id.description)).getError()));
        // Only the one seeded log.
        assertEquals(1, server.helpDesk.logs.size());
    }

    /**
     * Searches by serial and follows the one match to its equipment page.
     */
    @Test
    public void equipmentFoundByItsSerialOpensItsPage() throws Exception {
        search find = (search) open(AppHost.logIn("citizen", "Citizen#1403"), "madad/search");
        ((EditText) find.findViewById(R.id.serial)).setText("pr-5512");
        find.findViewById(R.id.searching).performClick();
        searchResult found = (searchResult) AppHost.next(find);
        ListView list = found.findViewById(R.id.reqlist);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("چاپگر طبقه دوم", list.getAdapter().getItem(0));

        report page = (report) click(list, 0);
        // The page receives the equipment's id as the "id" extra.
        assertEquals("102", page.getIntent().getStringExtra("id"));
        page.findViewById(R.id.detial).performClick();
        WebView web = page.findViewById(R.id.web);
        assertTrue(AppHost.idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("PR-5512-03"));
    }

    @Test
    public void aScannedCodeFindsTheEquipment() throws Exception {
        search find = (search) open(AppHost.logIn("citizen", "Citizen#1403"), "madad/search");
        // The camera permission is granted first so that the scanner view is shown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        find.findViewById(R.id.ScanQr).performClick();
        assertEquals(View.VISIBLE, find.findViewById(R.id.scanner).getVisibility());

        // Called directly, since no camera frames exist in the test.
        find.handleResult(new Result("EQ-101", null, null, BarcodeFormat.QR_CODE));   // as the scanner view reports it
        searchResult found = (searchResult) AppHost.next(find);
        // The code is copied into the serial field, the scanner is hidden, and the search runs.
        assertEquals("EQ-101", ((EditText) find.findViewById(R.id.serial)).getText().toString());
        assertEquals(View.GONE, find.findViewById(R.id.scanner).getVisibility());
        assertEquals("رایانه اتاق ۱۲", ((ListView) found.findViewById(R.id.reqlist)).getAdapter().getItem(0));
    }

    /**
     * An empty serial is stopped on the screen, and an unknown one comes back empty from the
     * server; neither opens a result screen.
     */
    @Test
    public void anEmptyOrUnknownSerialFindsNothing() throws Exception {
        search find = (search) open(AppHost.logIn("citizen", "Citizen#1403"), "madad/search");
        find.findViewById(R.id.searching).performClick();
        // The empty case shows its toast at once, with no server call to wait for.
        assertTrue(AppHost.toasts().contains(find.getString(R.string.serial)));

        ((EditText) find.findViewById(R.id.serial)).setText("XX-0000");
        find.findViewById(R.id.searching).performClick();
        assertTrue(AppHost.idleUntil(() -> AppHost.toasts().contains(find.getString(R.string.nolog))));
        // No result screen was started for the unknown serial.
        assertNull(shadowOf(find).getNextStartedActivity());
    }

    // ---- helpers ----

    // the screen of the link a home tile carries
    private static Activity open(Activity home, String link) throws ClassNotFoundException {
        // Building a `Move_Intent` starts the screen of the link; `AppHost.next` then hands back
        // that started activity.
        new Move_Intent(home, link, "", "", 1, false, null, "", "");
        return AppHost.next(home);
    }

    // my requests, once listed
    private static ListView myRequests(Activity home) throws ClassNotFoundException {
        ListView list = open(home, "madad/request_list").findViewById(R.id.reqlist);
        assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null));
        return list;
    }

    // the new-request form, its equipment, types and priorities loaded
    private static addRequest newRequest(Activity home) throws ClassNotFoundException {
        addRequest form = (addRequest) open(home, "madad/request_add");
        // Each spinner must hold its two entries before the form is used, or a later
        // `setSelection(1)` would have nothing to select.
        for (int id : new int[]{R.id.equipmentSpin, R.id.typeSpin, R.id.prioritySpin}) {
            Spinner spinner = form.findViewById(id);
            assertTrue(AppHost.idleUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 2));
        }
        return form;
    }

    // a category picked in the category list the form opens
    private static void pickCategory(addRequest form, int row) throws ClassNotFoundException {
        form.findViewById(R.id.category).performClick();
        Mycontent categories = (Mycontent) AppHost.next(form);
        ListView list = categories.findViewById(R.id.list);
        assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null));
        // The row's view is built through the adapter, and its position doubles as the id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // Picking a category closes the list and returns to the form.
        assertTrue(categories.isFinishing());
    }

    // my equipment → the page of one, its requests loaded
    private static report equipmentPage(int row) throws ClassNotFoundException {
        equipment mine = (equipment) open(AppHost.logIn("citizen", "Citizen#1403"), "madad/my_equipment");
        RecyclerView list = mine.findViewById(R.id.reqRecycler);
        // Both equipment rows must be bound as children before `getChildAt(row)` can click one.
        assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 2));
        list.getChildAt(row).performClick();
        report page = (report) AppHost.next(mine);
        ListView requests = page.findViewById(R.id.reqlist);
        assertTrue(AppHost.idleUntil(() -> requests.getAdapter() != null));
        return page;
    }

    // the page's logs tab, once loaded
    private static ListView logs(report page) {
        ListView logs = page.findViewById(R.id.reportlist);
        // Holding the current adapter lets the wait succeed even when the tab already had one, as
        // long as opening it sets a new one.
        Adapter before = logs.getAdapter();
        page.findViewById(R.id.report).performClick();
        assertTrue(AppHost.idleUntil(() -> logs.getAdapter() != before));
        return logs;
    }

    // the add-log screen a page's button opens, a text typed into it and sent
    private static addLog logIssue(Activity page, String text) throws ClassNotFoundException {
        // The floating button opens the add-log screen; `set` sends the text.
        page.findViewById(R.id.fab).performClick();
        addLog log = (addLog) AppHost.next(page);
        ((EditText) log.findViewById(R.id.description)).setText(text);
        log.findViewById(R.id.set).performClick();
        return log;
    }

    // a row of a list clicked, and the screen it opens once loaded
    private static Activity click(ListView list, int row) throws ClassNotFoundException {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Activity next = AppHost.next((Activity) list.getContext());
        // Only the answers screen loads its list after opening; other screens are returned as they
        // start.
        if (next instanceof answer_detail) {
            ListView comments = next.findViewById(R.id.detail_list);
            // Its result is not asserted; callers check the comments themselves.
            AppHost.idleUntil(() -> comments.getAdapter() != null);
        }
        return next;
    }

    private static Adapter comments(Activity detail) {
        return ((ListView) detail.findViewById(R.id.detail_list)).getAdapter();
    }

    private static String comment(Activity detail, int i) {
        return ((OneComment) comments(detail).getItem(i)).comment;
    }

    // the reply screen of a request's answers, its states loaded
    private static addAnswer reply(answer_detail detail) throws ClassNotFoundException {
        detail.findViewById(R.id.addAnswer).performClick();
        addAnswer reply = (addAnswer) AppHost.next(detail);
        Spinner states = reply.findViewById(R.id.prioritySpin);
        // The reply form is used only after its three states are loaded.
        assertTrue(AppHost.idleUntil(() -> states.getAdapter() != null && states.getAdapter().getCount() == 3));
        return reply;
    }

    private static MotionEvent touch(int action) {
        // A touch at (10, 10) with its down and event times both set to now, and no meta state.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0);
    }

    private static JsonObject last(JsonArray rows) {
        // The element at size minus one; an empty array would make this throw.
        return rows.get(rows.size() - 1).getAsJsonObject();
    }
}
