package com.quatalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.quatalix.activity.TicketEventView;
import com.quatalix.activity.TicketView;
import com.quatalix.activity.ticket;
import com.quatalix.function.Move_Intent;
import com.quatalix.function.add_comment;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Events and tickets: browse the events, an event's page, its comments and its venue.
public class TicketTest extends AppTest {

    @Test
    public void eventsAreListedByCategoryAndLimit() throws Exception {
        Activity home = AppHost.home();
        ticket list = (ticket) open(home, "ticket/list");
        RecyclerView rows = list.findViewById(R.id.recycler);
        TabLayout tabs = list.findViewById(R.id.tablayout);
        assertTrue(AppHost.idleUntil(() -> tabs.getTabCount() == 4 && rows.getAdapter().getItemCount() == 4));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));   // the list selects its first tab

        tabs.getTabAt(1).select();                                  // "کنسرت"
        assertTrue(AppHost.idleUntil(() -> titles(rows).equals(Arrays.asList("کنسرت موسیقی سنتی", "ارکستر سمفونیک"))));

        list.findViewById(R.id.filterShow).performClick();
        Spinner limits = list.findViewById(R.id.limitSpinner);
        assertTrue(AppHost.idleUntil(() -> limits.getAdapter() != null && limits.getAdapter().getCount() == 3));
        limits.setSelection(2);                                     // "خانواده"
        assertTrue(AppHost.idleUntil(() -> ticket.limit_id.equals("2,")));
        list.findViewById(R.id.filter).performClick();
        assertTrue(AppHost.idleUntil(() -> titles(rows).equals(Arrays.asList("کنسرت موسیقی سنتی"))));

        rows.getChildAt(0).findViewById(R.id.nodeLayout).performClick();
        TicketView event = (TicketView) AppHost.next(list);
        TextView place = event.findViewById(R.id.place);
        assertTrue(AppHost.idleUntil(() -> place.getText().toString().equals("قم، بلوار امین، تالار فرهنگ")));
        assertEquals("ویژه خانواده", ((TextView) event.findViewById(R.id.limits)).getText().toString());

        ticket tours = (ticket) open(home, "ticket/3");             // one category's events, no filter
        RecyclerView tourRows = tours.findViewById(R.id.recycler);
        assertTrue(AppHost.idleUntil(() -> titles(tourRows).equals(Arrays.asList("اقامت در بوم گردی کویر"))));
        assertEquals(View.GONE, tours.findViewById(R.id.filterShow).getVisibility());
    }

    @Test
    public void aCommentIsAddedToTheEvent() throws Exception {
        TicketView event = (TicketView) open(AppHost.home(), "ticket/view/301");
        ((TabLayout) event.findViewById(R.id.tablayout)).getTabAt(2).select();
        RecyclerView comments = event.findViewById(R.id.recyclerComments);
        assertTrue(AppHost.idleUntil(() -> comments.getChildCount() == 1));

        event.findViewById(R.id.addComment).performClick();
        add_comment.name.setText("سارا");
        add_comment.comment.setText("سالن بسیار تمیز بود");
        add_comment.setComment.performClick();
        TabLayout tabs = event.findViewById(R.id.tablayout);
        assertTrue(AppHost.idleUntil(() -> !add_comment.d.isShowing() && tabs.getSelectedTabPosition() == 0));
        tabs.getTabAt(2).select();
        assertTrue(AppHost.idleUntil(() -> comments.getChildCount() == 2));
        assertTrue(texts(comments).contains("سالن بسیار تمیز بود"));
        assertEquals("سالن بسیار تمیز بود", server.event("301").getAsJsonArray("comments").get(1).getAsJsonObject().get("comment").getAsString());
    }

    @Test
    public void anEmptyCommentIsRefused() throws Exception {
        TicketView event = (TicketView) open(AppHost.home(), "ticket/view/301");
        ((TabLayout) event.findViewById(R.id.tablayout)).getTabAt(2).select();
        RecyclerView comments = event.findViewById(R.id.recyclerComments);
        assertTrue(AppHost.idleUntil(() -> comments.getChildCount() == 1));

        event.findViewById(R.id.addComment).performClick();
        add_comment.name.setText("سارا");
        add_comment.setComment.performClick();
        assertEquals("متن نظر را وارد کنید.", AppHost.snackbar(event));
        assertTrue(add_comment.d.isShowing());
        assertEquals(1, server.event("301").getAsJsonArray("comments").size());
    }

    @Test
    public void theVenuePageShowsItsEvents() throws Exception {
        TicketView event = (TicketView) open(AppHost.home(), "ticket/view/301");
        TextView place = event.findViewById(R.id.place);
        assertTrue(AppHost.idleUntil(() -> place.getText().length() > 0));
        ((TabLayout) event.findViewById(R.id.tablayout)).getTabAt(3).select();

        event.findViewById(R.id.locationProfile).performClick();
        TicketEventView venue = (TicketEventView) AppHost.next(event);
        RecyclerView events = venue.findViewById(R.id.recycler);
        assertTrue(AppHost.idleUntil(() -> events.getAdapter().getItemCount() == 3));
        assertEquals("تالار فرهنگ قم", ((TextView) venue.findViewById(R.id.name)).getText().toString());
        assertEquals("تلفن: 02537100000", ((TextView) venue.findViewById(R.id.tel)).getText().toString());

        events.scrollToPosition(2);
        AppHost.idleUntil(() -> events.findViewHolderForAdapterPosition(2) != null);
        events.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.nodeLayout).performClick();
        TicketView other = (TicketView) AppHost.next(venue);
        assertEquals("304", other.getIntent().getStringExtra("ID_D"));
    }

    // the screen a home tile with this link opens
    static Activity open(Activity home, String link) throws ClassNotFoundException {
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
