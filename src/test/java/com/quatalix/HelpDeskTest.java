package com.quatalix;

import static org.junit.Assert.assertEquals;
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
import com.quatalix.item.OneComment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

// The help desk ("madad"), opened by the links of its home tiles: my requests and their answers, replying by text or
// voice, a new request, my equipment with its page and logs, finding equipment by serial or a scanned code.
public class HelpDeskTest extends AppTest {

    @Test
    public void myRequestsAnswersAndATextReplyThatSetsItsStatus() throws Exception {
        Activity requests = open("madad/request_list");
        ListView list = requests.findViewById(R.id.reqlist);
        assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null));
        assertEquals("روشن نشدن رایانه", list.getAdapter().getItem(0));
        assertTrue(AppHost.texts(requests).contains("در حال بررسی"));

        answer_detail detail = (answer_detail) click(list, 0);
        assertEquals(2, comments(detail).getCount());
        assertTrue(comment(detail, 0).contains("رایانه از دیروز روشن نمی‌شود."));
        assertTrue(((OneComment) comments(detail).getItem(1)).left);   // the support's

        addAnswer reply = reply(detail);
        ((Spinner) reply.findViewById(R.id.prioritySpin)).setSelection(2);   // بسته شده
        ((EditText) reply.findViewById(R.id.description)).setText("مشکل برطرف شد، ممنون.");
        reply.findViewById(R.id.upload).performClick();
        JsonObject request = server.helpDesk.requests.get(0).getAsJsonObject();
        assertTrue(AppHost.idleUntil(() -> reply.isFinishing()));
        JsonObject sent = last(request.getAsJsonArray("answers"));
        assertEquals("citizen", sent.get("creator").getAsString());
        assertEquals("مشکل برطرف شد، ممنون.", sent.get("description").getAsString());
        assertEquals("", sent.get("attachment").getAsString());
        assertEquals("3", request.get("status").getAsString());
        assertTrue(AppHost.toasts().contains("پاسخ شما ارسال شد"));

        answer_detail again = (answer_detail) click(list, 0);
        assertEquals(3, comments(again).getCount());
        assertTrue(comment(again, 2).startsWith("بسته شده\nمشکل برطرف شد، ممنون."));
        assertTrue(!((OneComment) comments(again).getItem(2)).left);
    }

    @Test
    public void aVoiceNoteRecordedWithTheReplyIsUploaded() throws Exception {
        Activity requests = open("madad/request_list");
        ListView list = requests.findViewById(R.id.reqlist);
        assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null));
        addAnswer reply = reply((answer_detail) click(list, 0));

        View record = reply.findViewById(R.id.recorde);
        record.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        MediaRecorder recorder = ReflectionHelpers.getField(reply, "myRecorder");
        assertEquals(org.robolectric.shadows.ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        byte[] voice = "#!AMR\n voice of the test".getBytes(StandardCharsets.ISO_8859_1);
        try (FileOutputStream out = new FileOutputStream(shadowOf(recorder).getOutputPath())) {
            out.write(voice);   // what the microphone records, written where the recorder was told to
        }
        record.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        assertTrue(reply.findViewById(R.id.play).isEnabled());

        ((EditText) reply.findViewById(R.id.description)).setText("پیام صوتی پیوست است.");
        reply.findViewById(R.id.upload).performClick();
        assertTrue(AppHost.idleUntil(() -> reply.isFinishing()));
        JsonObject sent = last(server.helpDesk.requests.get(0).getAsJsonObject().getAsJsonArray("answers"));
        assertEquals("پیام صوتی پیوست است.", sent.get("description").getAsString());
        try (InputStream in = new URL(server.url() + sent.get("attachment").getAsString()).openStream()) {
            assertEquals(new String(voice, StandardCharsets.ISO_8859_1), new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
        }
    }

    @Test
    public void anEmptyReplyIsRefused() throws Exception {
        Activity requests = open("madad/request_list");
        ListView list = requests.findViewById(R.id.reqlist);
        assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null));
        addAnswer reply = reply((answer_detail) click(list, 0));

        reply.findViewById(R.id.upload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(reply.getString(R.string.error_field_required), String.valueOf(((EditText) reply.findViewById(R.id.description)).getError()));
        assertEquals(2, server.helpDesk.requests.get(0).getAsJsonObject().getAsJsonArray("answers").size());
        assertTrue(!reply.isFinishing());
    }

    // ---- helpers ----

    // logged in as the citizen, the screen of the link a home tile carries
    private Activity open(String link) throws ClassNotFoundException {
        Activity home = AppHost.logIn("citizen", "Citizen#1403");
        new Move_Intent(home, link, "", "", 1, false, null, "", "");
        return AppHost.next(home);
    }

    // a row of a list clicked, and the screen it opens once loaded
    private static Activity click(ListView list, int row) throws ClassNotFoundException {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Activity next = AppHost.next((Activity) list.getContext());
        if (next instanceof answer_detail) {
            ListView comments = next.findViewById(R.id.detail_list);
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
        assertTrue(AppHost.idleUntil(() -> states.getAdapter() != null && states.getAdapter().getCount() == 3));
        return reply;
    }

    private static MotionEvent touch(int action) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0);
    }

    private static JsonObject last(JsonArray rows) {
        return rows.get(rows.size() - 1).getAsJsonObject();
    }
}
