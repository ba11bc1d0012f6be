package com.quatalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quatalix.activity.Expert;
import com.quatalix.activity.Splash;
import com.quatalix.activity.chat;
import com.quatalix.activity.ratting;
import com.quatalix.function.Move_Intent;
import com.quatalix.item.OneComment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

// The live chat with a support department, opened by the link of its home tile (chat/list): the departments, the
// conversation polled from the stand-in (the support's side is the test's own call), its end and the rating screen.
public class ChatTest extends AppTest {

    private ActivityController<chat> chatScreen;

    @Test
    public void aChatWithSupportShowsBothSidesAndItsEndOpensTheRating() throws Exception {
        chat talk = chatWith(1);
        JsonObject held = server.helpDesk.chats.get(0).getAsJsonObject();
        assertEquals("2", held.get("department").getAsString());

        EditText text = talk.findViewById(R.id.editText1);
        text.setText("قبض من نیامده است.");
        talk.findViewById(R.id.sendchat).performClick();
        assertTrue(AppHost.idleUntil(() -> text.getText().length() == 0));
        JsonArray sent = held.getAsJsonArray("lines");
        assertEquals("قبض من نیامده است.", sent.get(0).getAsJsonObject().get("text").getAsString());

        server.helpDesk.supportSays(held.get("id").getAsString(), "شماره اشتراک خود را بفرمایید.");
        assertTrue(AppHost.idleUntil(() -> lines(talk) == 3));
        assertEquals("قبض من نیامده است.", line(talk, 1).comment);
        assertFalse(line(talk, 1).left);
        assertEquals("شماره اشتراک خود را بفرمایید.", line(talk, 2).comment);
        assertTrue(line(talk, 2).left);

        server.helpDesk.supportEnds(held.get("id").getAsString());
        ratting rating = (ratting) AppHost.next(talk);
        assertEquals(held.get("id").getAsString(), rating.getIntent().getStringExtra("chat_id"));
        ImageButton ok = navigation(rating.findViewById(R.id.toolbar));
        ok.performClick();
        assertTrue(AppHost.toasts().contains("با ستاره دادن به ما از ما حمایت کنید."));
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(4);
        int shown = AppHost.toasts().size();
        ok.performClick();   // the rating is sent nowhere: the screen stays as it is
        assertEquals(shown, AppHost.toasts().size());
        assertFalse(rating.isFinishing());
        assertEquals(2, sent.size());
    }

    @Test
    public void leavingTheChatEndsIt() throws Exception {
        chat talk = chatWith(0);
        JsonObject held = server.helpDesk.chats.get(0).getAsJsonObject();
        talk.onBackPressed();
        assertTrue(AppHost.idleUntil(() -> held.get("state").getAsString().equals("end")));
        assertTrue(talk.isFinishing());
    }

    @Test
    public void aMessageOnAnEndedSessionGoesBackToTheStart() throws Exception {
        chat talk = chatWith(0);
        server.sessions("citizen").forEach(s -> s.state = "ended");
        ((EditText) talk.findViewById(R.id.editText1)).setText("سلام");
        talk.findViewById(R.id.sendchat).performClick();

        assertEquals(Splash.class, AppHost.next(talk).getClass());
        assertEquals(0, server.helpDesk.chats.get(0).getAsJsonObject().getAsJsonArray("lines").size());
    }

    // the chat screen goes as on a phone once the test is over (finished or left open): its polling ends with it
    @After
    public void closeChat() {
        if (chatScreen != null) chatScreen.pause().stop().destroy();
    }

    // ---- helpers ----

    // logged in as the citizen: the chat tile's link, the departments, the chat with one of them once it is open
    private chat chatWith(int department) throws ClassNotFoundException {
        Activity home = AppHost.logIn("citizen", "Citizen#1403");
        new Move_Intent(home, "chat/list", "", "", 1, false, null, "", "");
        Expert experts = (Expert) AppHost.next(home);
        ListView list = experts.findViewById(R.id.countryNamelv);
        assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null));
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(department), department, department);
        assertTrue(AppHost.idleUntil(() -> shadowOf(experts).peekNextStartedActivity() != null));
        chatScreen = Robolectric.buildActivity(chat.class, shadowOf(experts).getNextStartedActivity()).setup();
        chat talk = chatScreen.get();
        assertTrue(AppHost.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));   // the chat's id came
        assertEquals(1, server.helpDesk.chats.size());
        return talk;
    }

    private static int lines(chat talk) {
        return ((ListView) talk.findViewById(R.id.listView1)).getAdapter().getCount();
    }

    private static OneComment line(chat talk, int i) {
        return (OneComment) ((ListView) talk.findViewById(R.id.listView1)).getAdapter().getItem(i);
    }

    // the navigation button of a toolbar
    private static ImageButton navigation(ViewGroup toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) return (ImageButton) child;
        }
        throw new AssertionError("no navigation button");
    }
}
