/*
 * Robolectric tests that drive the app's event and ticket screens, each opened by feeding a link
 * to Move_Intent and taking the started activity from AppHost.next. Tests tap views, then poll
 * with AppHost.idleUntil until the screen shows what the server replied. They check both the views
 * and the server's own records of tickets and comments. A Volley request listener, added only in
 * the first test and removed after every test, tracks which requests are still waiting for an
 * answer. Private helpers post a comment, open the scanner for a user logged in by password,
 * decode QR images and read row texts.
 */
package com.quatalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quatalix.activity.TicketEventView;
import com.quatalix.activity.TicketView;
import com.quatalix.activity.boughtTicketList;
import com.quatalix.activity.enterWithScan;
import com.quatalix.activity.ticket;
import com.quatalix.activity.userlist;
import com.quatalix.activity.userresult;
import com.quatalix.function.Move_Intent;
import com.quatalix.function.MyApplication;
import com.quatalix.function.add_comment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

// Events and tickets: browse the events, an event's page, its comments and its venue; my tickets; the inspector's
// scan; the organiser's registrants.
public class TicketTest extends AppTest {

    // the app's requests (its one Volley queue) asked since the listener was added, not yet answered
    private final Set<Request<?>> unanswered = ConcurrentHashMap.newKeySet();
    /**
     * Only the queued and finished events change the set; every other event Volley reports leaves
     * it as it is. The backing set is concurrent because it is added to by Volley and read by the
     * poll in the test.
     */
    private final RequestQueue.RequestEventListener asked = (request, event) -> {
        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) unanswered.add(request);
        else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) unanswered.remove(request);
    };

    /**
     * The queue may be null when no test step created it. Removing the listener stops it from
     * counting requests after this test, while the queue itself lives on in MyApplication.
     */
    @After
    public void stopWatchingRequests() {
        if (MyApplication.getRequestQueue() != null) MyApplication.getRequestQueue().removeRequestEventListener(asked);
    }

    @Test
    public void eventsAreListedByCategoryAndLimit() throws Exception {
        // The listener is added once home is up, so only requests from the list screen onward are
        // tracked. A finished event for a request it never saw queued is a no-op removal.
        Activity home = AppHost.home();
        MyApplication.getRequestQueue().addRequestEventListener(asked);
        ticket list = (ticket) open(home, "ticket/list");
        RecyclerView rows = list.findViewById(R.id.recycler);
        TabLayout tabs = list.findViewById(R.id.tablayout);
        // the tabs, and the list of the first tab, which the tabs' coming selects: asked again then, its reply must come
        // before the next tab is picked, else it may come after that tab's and replace its list
        assertTrue(AppHost.idleUntil(() -> tabs.getTabCount() == 4 && rows.getAdapter().getItemCount() == 4 && unanswered.isEmpty()));
        // Advancing the main looper's clock runs the delayed tab selection before a tab is picked
        // by hand.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));   // the list selects its first tab

        tabs.getTabAt(1).select();                                  // "کنسرت"
        // titles reads the laid-out child rows in order, so this compares the visible list, not
        // the adapter's size.
        assertTrue(AppHost.idleUntil(() -> titles(rows).equals(Arrays.asList("کنسرت موسیقی سنتی", "ارکستر سمفونیک"))));

        list.findViewById(R.id.filterShow).performClick();
        Spinner limits = list.findViewById(R.id.limitSpinner);
        assertTrue(AppHost.idleUntil(() -> limits.getAdapter() != null && limits.getAdapter().getCount() == 3));
        // The limit spinner has three entries and index 2 is the last. ticket.limit_id is a static
        // field; once the selection is handled it holds that limit's id followed by a comma.
        limits.setSelection(2);                                     // "خانواده"
        assertTrue(AppHost.idleUntil(() -> ticket.limit_id.equals("2,")));
        list.findViewById(R.id.filter).performClick();
        assertTrue(AppHost.idleUntil(() -> titles(rows).equals(Arrays.asList("کنسرت موسیقی سنتی"))));

        // Tapping the first remaining row opens that event's page; its place text arrives from the
        // server, hence the poll.
        rows.getChildAt(0).findViewById(R.id.nodeLayout).performClick();
        TicketView event = (TicketView) AppHost.next(list);
        TextView place = event.findViewById(R.id.place);
        assertTrue(AppHost.idleUntil(() -> place.getText().toString().equals("قم، بلوار امین، تالار فرهنگ")));
        assertEquals("ویژه خانواده", ((TextView) event.findViewById(R.id.limits)).getText().toString());

        // A category link opens the same list class with that category's events only, and hides
        // the filter button.
        ticket tours = (ticket) open(home, "ticket/3");             // one category's events, no filter
        RecyclerView tourRows = tours.findViewById(R.id.recycler);
        assertTrue(AppHost.idleUntil(() -> titles(tourRows).equals(Arrays.asList("اقامت در بوم گردی کویر"))));
        assertEquals(View.GONE, tours.findViewById(R.id.filterShow).getVisibility());
    }

    @Test
    public void aCommentIsAddedToTheEvent() throws Exception {
        // Once the send is handled, the dialog closes and the selected tab goes back to index 0.
        // The comments tab is then chosen again, and it must show the old comment and the new one.
        TicketView event = comment("سالن بسیار تمیز بود");
        RecyclerView comments = event.findViewById(R.id.recyclerComments);
        TabLayout tabs = event.findViewById(R.id.tablayout);
        assertTrue(AppHost.idleUntil(() -> !add_comment.d.isShowing() && tabs.getSelectedTabPosition() == 0));
        tabs.getTabAt(2).select();
        assertTrue(AppHost.idleUntil(() -> comments.getChildCount() == 2));
        assertTrue(texts(comments).contains("سالن بسیار تمیز بود"));
        // The new comment is the second entry, index 1, of event 301's comments on the server, and
        // its date is the server's date for today.
        assertEquals("سالن بسیار تمیز بود", server.event("301").getAsJsonArray("comments").get(1).getAsJsonObject().get("comment").getAsString());
        assertEquals(AppHost.today(), server.event("301").getAsJsonArray("comments").get(1).getAsJsonObject().get("date").getAsString());
    }

    @Test
    public void anEmptyCommentIsRefused() throws Exception {
        // An empty text is refused on the device: a snackbar asks for text, the dialog stays open
        // and the server still holds only the one comment.
        TicketView event = comment("");
        assertEquals("متن نظر را وارد کنید.", AppHost.snackbar(event));
        assertTrue(add_comment.d.isShowing());
        assertEquals(1, server.event("301").getAsJsonArray("comments").size());
    }

    @Test
    public void theVenuePageShowsItsEvents() throws Exception {
        TicketView event = (TicketView) open(AppHost.home(), "ticket/view/301");
        TextView place = event.findViewById(R.id.place);
        // A non-empty place text means the event has loaded before tab 3 is picked and the venue
        // link is tapped.
        assertTrue(AppHost.idleUntil(() -> place.getText().length() > 0));
        ((TabLayout) event.findViewById(R.id.tablayout)).getTabAt(3).select();

        event.findViewById(R.id.locationProfile).performClick();
        TicketEventView venue = (TicketEventView) AppHost.next(event);
        RecyclerView events = venue.findViewById(R.id.recycler);
        assertTrue(AppHost.idleUntil(() -> events.getAdapter().getItemCount() == 3));
        assertEquals("تالار فرهنگ قم", ((TextView) venue.findViewById(R.id.name)).getText().toString());
        assertEquals("تلفن: 02537100000", ((TextView) venue.findViewById(R.id.tel)).getText().toString());

        // findViewHolderForAdapterPosition returns null for rows not laid out, so the list is
        // scrolled to row 2 first.
        events.scrollToPosition(2);
        AppHost.idleUntil(() -> events.findViewHolderForAdapterPosition(2) != null);
        events.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.nodeLayout).performClick();
        TicketView other = (TicketView) AppHost.next(venue);
        // The event page gets the chosen event's id in the extra ID_D.
        assertEquals("304", other.getIntent().getStringExtra("ID_D"));
    }

    @Test
    public void myTicketsListTheTicketsBoughtWithTheirCodes() throws Exception {
        // A ticket to event 301 is bought and paid through the buy tests' flow, so history holds
        // the new ticket and one held before, newest first.
        Activity home = AppHost.logIn("citizen", "Citizen#1403");
        TicketBuyTest.pay(TicketBuyTest.buy(home, "301"), R.id.wallet, R.id.payBank);
        boughtTicketList mine = (boughtTicketList) open(home, "ticket/history");
        RecyclerView rows = mine.findViewById(R.id.recycler);
        assertTrue(AppHost.idleUntil(() -> rows.getAdapter().getItemCount() == 2));
        assertEquals("کنسرت موسیقی سنتی", ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());

        rows.getChildAt(0).findViewById(R.id.lin).performClick();          // the one just bought
        // Tapping a row shows a dialog whose QR image must decode to that ticket's id on the
        // server.
        assertEquals(server.tickets.get(1).get("id").getAsString(), decode(ShadowDialog.getLatestDialog().findViewById(R.id.qr)));
        rows.scrollToPosition(1);
        assertTrue(AppHost.idleUntil(() -> rows.findViewHolderForAdapterPosition(1) != null));
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lin).performClick();   // the one bought before
        assertEquals("QX7K2M9P4T", decode(ShadowDialog.getLatestDialog().findViewById(R.id.qr)));
    }

    @Test
    public void theInspectorAdmitsAScannedTicketsHolderOnce() throws Exception {
        enterWithScan scan = scanner("officer", "Officer#1403");
        TextView holder = scan.findViewById(R.id.name);
        // handleResult is fed a Result as a camera scan would produce it, with no raw bytes and no
        // result points.
        scan.handleResult(new Result("QX7K2M9P4T", null, null, BarcodeFormat.QR_CODE));
        assertTrue(AppHost.idleUntil(() -> holder.getText().toString().equals("علیرضایی")));   // name and family as the screen joins them
        assertEquals("09121234567", ((TextView) scan.findViewById(R.id.mobile)).getText().toString());

        // Confirming the entry sets the ticket's presence status on the server from "f" to "t".
        scan.findViewById(R.id.ok).performClick();
        assertEquals("تیکت با موفقیت ثبت شد", AppHost.snackbar(scan));
        assertEquals("t", server.tickets.get(0).get("presence_status").getAsString());

        TextView ok = scan.findViewById(R.id.ok);
        // A second scan of the same code relabels the ok button with the already-registered
        // message and makes it unclickable.
        scan.handleResult(new Result("QX7K2M9P4T", null, null, BarcodeFormat.QR_CODE));
        assertTrue(AppHost.idleUntil(() -> ok.getText().toString().equals("این بلیط قبلا ثبت شده است")));
        assertFalse(scan.findViewById(R.id.ok).isClickable());
    }

    @Test
    public void anUnknownCodeOrAnotherInspectorsTicketIsRefused() throws Exception {
        // The citizen is logged in but is not this event's inspector. An unknown code gives one
        // snackbar; four seconds of posted work then run before the next scan.
        enterWithScan scan = scanner("citizen", "Citizen#1403");
        scan.handleResult(new Result("NOSUCHCODE", null, null, BarcodeFormat.QR_CODE));
        assertEquals("بلیطی با این کد یافت نشد.", AppHost.snackbar(scan));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        scan.handleResult(new Result("QX7K2M9P4T", null, null, BarcodeFormat.QR_CODE));
        assertEquals("شما بازرس این رویداد نیستید.", AppHost.snackbar(scan));
        // The refused ticket fills no holder details and keeps presence status "f".
        assertEquals("", ((TextView) scan.findViewById(R.id.name)).getText().toString());
        assertEquals("f", server.tickets.get(0).get("presence_status").getAsString());
    }

    @Test
    public void theOrganiserSeesAnEventsRegistrantsAndTextsThem() throws Exception {
        // Like the scanner helper, this sets the officer's authentication to one_level before
        // logging in by password.
        server.user("officer").authentication = "one_level";
        userlist events = (userlist) open(AppHost.logIn("officer", "Officer#1403"), "ticket/invalid");
        RecyclerView rows = events.findViewById(R.id.recyclerview);
        assertTrue(AppHost.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3));
        assertEquals(" تعداد ثبت نام های تایید شده : 1", ((TextView) rows.getChildAt(0).findViewById(R.id.txtaccept)).getText().toString());

        rows.getChildAt(0).performClick();
        userresult people = (userresult) AppHost.next(events);
        RecyclerView registrants = people.findViewById(R.id.recyclerview);
        assertTrue(AppHost.idleUntil(() -> registrants.getChildCount() == 1));
        assertEquals("علی رضایی", ((TextView) registrants.getChildAt(0).findViewById(R.id.txtName)).getText().toString());

        // Send starts an SMSTO intent whose address lists the single registrant's mobile followed
        // by a semicolon.
        people.findViewById(R.id.send).performClick();
        Intent sms = shadowOf(people).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:09121234567;", sms.getDataString());
    }

    // a guest's comment on an event: its comments tab, once the comment it has shows, "add", a name and the text, "send"
    private static TicketView comment(String text) throws ClassNotFoundException {
        // Tab 2 holds the comments; the wait for one row makes sure the existing comment has
        // loaded before the dialog is opened. The dialog's fields are reached through
        // add_comment's static members.
        TicketView event = (TicketView) open(AppHost.home(), "ticket/view/301");
        ((TabLayout) event.findViewById(R.id.tablayout)).getTabAt(2).select();
        RecyclerView comments = event.findViewById(R.id.recyclerComments);
        assertTrue(AppHost.idleUntil(() -> comments.getChildCount() == 1));
        event.findViewById(R.id.addComment).performClick();
        add_comment.name.setText("سارا");
        add_comment.comment.setText(text);
        add_comment.setComment.performClick();
        return event;
    }

    // the ticket scanner (ticket/scan) of a user logged in by password, the camera allowed
    private enterWithScan scanner(String username, String password) throws ClassNotFoundException {
        server.user(username).authentication = "one_level";
        // The camera permission is granted before the scan screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return (enterWithScan) open(AppHost.logIn(username, password), "ticket/scan");
    }

    // the code a QR image shows
    private static String decode(ImageView qr) {
        // The image must be a BitmapDrawable; its pixels are read row by row with a stride of the
        // width. A 300 by 300 image, for example, fills 90000 ints.
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (ReaderException e) {
            // A failed decode becomes an AssertionError carrying the reader's exception, so the
            // test fails rather than throwing a checked exception.
            throw new AssertionError(e);
        }
    }

    // the screen a home tile with this link opens
    static Activity open(Activity home, String link) throws ClassNotFoundException {
        // Move_Intent is built only for its effect of starting the screen the link names; every
        // argument but the link is fixed.
        new Move_Intent(home, link, "", "", 1, false, null, null, null);
        return AppHost.next(home);
    }

    // the titles the rows of a list show
    private static List<String> titles(RecyclerView rows) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++)
            out.add(((TextView) rows.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString());
        return out;
    }

    /**
     * Walks the view tree depth-first in child order and collects the text of every TextView,
     * including subclasses such as buttons and edit fields, at any depth.
     */
    private static List<String> texts(ViewGroup group) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView) out.add(((TextView) v).getText().toString());
            else if (v instanceof ViewGroup) out.addAll(texts((ViewGroup) v));
        }
        return out;
    }
}
