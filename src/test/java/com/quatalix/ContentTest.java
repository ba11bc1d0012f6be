/*
 * Drives the app's content screens and a logged-in user's notices and messages through
 * Robolectric, checking what each screen shows and what the test server records afterwards. Each
 * test starts from the home screen (AppHost.home or AppHost.logIn) and taps its way to a screen.
 * It waits with AppHost.idleUntil for anything loaded in the background, then asserts on views, on
 * the Intent the screen started (HomeTest.opened), on toasts, or on the server's ratings,
 * comments, notices and messages. The helpers about, inDialog and trash cover three repeated
 * steps: reaching the about screen, finding a text in a showing dialog, and confirming a message's
 * trash popup.
 */
package com.quatalix;

import static com.quatalix.HomeTest.find;
import static com.quatalix.HomeTest.opened;
import static com.quatalix.HomeTest.service;
import static com.quatalix.HomeTest.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.quatalix.activity.Detail;
import com.quatalix.activity.DetailNew;
import com.quatalix.activity.RenovationActivity;
import com.quatalix.activity.about;
import com.quatalix.activity.formView;
import com.quatalix.activity.intro;
import com.quatalix.activity.newNotificationActivity;
import com.quatalix.activity.news;
import com.quatalix.activity.notificationActivity;
import com.quatalix.activity.questions;
import com.quatalix.function.show_comment;
import com.quatalix.function.show_rating;
import com.quatalix.item.NODE;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

// Content (news and their page with comments, the FAQ, about and intro, a place's page with its rating and comments)
// and a user's notifications and messages, from the stand-in's content and the users' notices and messages.
public class ContentTest extends AppTest {

    /**
     * The news list loads in the background, so its three rows are waited for rather than counted
     * at once; after the title filter exactly one row is left, and that row is opened.
     */
    @Test
    public void theNewsFilteredByTitleOpenOnTheirPageWithTheirComments() throws Exception {
        Activity home = AppHost.home();
        home.findViewById(R.id.lin_news).performClick();
        Activity list = AppHost.next(home);
        assertEquals(news.class, list.getClass());
        RecyclerView rows = list.findViewById(R.id.recycler);
        assertTrue(AppHost.idleUntil(() -> rows.getAdapter().getItemCount() == 3));

        // filterShow has to be tapped first to reveal the filter inputs; the filter button then
        // applies the title and reloads the list.
        list.findViewById(R.id.filterShow).performClick();
        ((EditText) list.findViewById(R.id.titleFilter)).setText("بهسازی");
        list.findViewById(R.id.filter).performClick();
        assertTrue(AppHost.idleUntil(() -> rows.getAdapter().getItemCount() == 1));
        // HomeTest.find locates the row by its title text and returns its R.id.rel container,
        // which is the view that takes the click.
        find(rows, "آغاز طرح بهسازی خیابان صفائیه", R.id.rel).performClick();
        Activity page = AppHost.next(list);
        assertEquals(Detail.class, page.getClass());
        TextView title = page.findViewById(R.id.newsTitle);
        // The page fills its title only after its own request returns, so the wait for a non-empty
        // text must come before the comparison; the comments arrive separately and are waited for
        // too.
        assertTrue(AppHost.idleUntil(() -> title.getText().length() > 0));
        assertEquals("آغاز طرح بهسازی خیابان صفائیه", title.getText().toString());
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(page).contains("کار خوبی است، فقط زودتر تمام شود.")));
    }

    @Test
    public void theFaqListsItsCategoriesAndQuestionsAndShowsAnAnswer() throws Exception {
        Activity screen = about(AppHost.home());
        screen.findViewById(R.id.ask).performClick();
        Activity faq = AppHost.next(screen);
        assertEquals(questions.class, faq.getClass());
        ListView rows = faq.findViewById(R.id.list);
        // The adapter is null until the FAQ arrives, hence the null check; the list mixes category
        // rows and question rows in the same adapter.
        assertTrue(AppHost.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4));   // 2 categories, 2 questions

        View question = find(rows, "پشتیبانی در چه ساعاتی پاسخ می دهد؟", 0);
        question.performClick();
        // The answer sits in the same row as the question text, so it is found through the clicked
        // view's parent; tapping the question makes it visible.
        TextView answer = ((View) question.getParent()).findViewById(R.id.description);
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals("همه روزه از ساعت ۸ تا ۲۰.", answer.getText().toString().trim());
        // A category row does not expand in place; it opens another questions screen whose id
        // extra names that category.
        find(rows, "عوارض و پرداخت", 0).performClick();
        Intent category = opened(faq);
        assertEquals(questions.class.getName(), category.getComponent().getClassName());
        assertEquals("256", category.getStringExtra("id"));
    }

    @Test
    public void aboutOpensTheSupportFormsAndTheIntroShowsThePortal() throws Exception {
        Activity home = AppHost.home();
        // The support and ask_shahr entries both open formView and differ only in their id extra,
        // "1" and "2".
        Activity screen = about(home);
        screen.findViewById(R.id.support).performClick();
        Intent support = opened(screen);
        assertEquals(formView.class.getName(), support.getComponent().getClassName());
        assertEquals("1", support.getStringExtra("id"));
        screen.findViewById(R.id.ask_shahr).performClick();
        assertEquals("2", opened(screen).getStringExtra("id"));

        home.findViewById(R.id.lin_intro).performClick();
        Activity portal = AppHost.next(home);
        assertEquals(intro.class, portal.getClass());
        assertEquals("معرفی سامانه", ((TextView) portal.findViewById(R.id.title)).getText().toString());
    }

    // DetailNew is started with the intent OsmActivity's info window builds for a place of v1/maps/node (its "details"
    // button: extra ID_D = the node's id, DetailNew.node = the node); the way to it is the maps area's
    @Test
    public void aPlacesRatingAndCommentAreKept() throws Exception {
        // A login is needed because the rating and the comment are stored under the citizen's
        // username and user id.
        AppHost.logIn("citizen", "Citizen#1403");
        // The node is built with Gson from JSON, so its fields hold what the maps screen would
        // get; banner and marker point at the test server, so their image loads resolve locally.
        NODE node = new Gson().fromJson("{\"id\": 310, \"title_fa\": \"بوستان علوی\", \"banner\": \"" + server.url() + "upload/icons/map.svg\","
                + " \"full_fa\": \"<p>بوستانی با زمین بازی کودکان.</p>\", \"latitude\": \"34.6411\", \"longitude\": \"50.8801\","
                + " \"address_fa\": \"قم، بلوار علوی\", \"marker\": \"" + server.url() + "upload/icons/map.svg\"}", NODE.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailNew.class);
        intent.putExtra("ID_D", node.getId());
        // DetailNew reads the place from its static node field, so the field must be set before
        // the activity starts.
        DetailNew.node = node;
        Activity place = AppHost.start(intent);

        // show_rating keeps its dialog's rating bar and yes button in static fields, and the test
        // drives them directly once fabRat has opened the dialog.
        place.findViewById(R.id.fabRat).performClick();
        show_rating.ratingBar.setRating(4);
        show_rating.dialog_yes.performClick();
        // Rating and comment show the same success text, so this wait expects the toast once and
        // the later wait expects it twice.
        assertTrue(AppHost.idleUntil(() -> toasts("نظر شما با موفقیت ثبت شد.") == 1));
        // The server keys ratings by node id and then username, and stores the float rating as
        // text: 4 becomes "4.0".
        assertEquals("4.0", server.ratings.get("310").get("citizen"));

        place.findViewById(R.id.addcomment).performClick();
        show_comment.dialog_text.setText("جای خوبی برای بچه هاست");
        show_comment.dialog_yes.performClick();
        assertTrue(AppHost.idleUntil(() -> toasts("نظر شما با موفقیت ثبت شد.") == 2));
        // The check runs on the JSON text of all comments, so the node id, user id and name must
        // appear adjacent and in this order in the stored object.
        assertTrue(server.comments.toString().contains("\"content2_node_id\":\"310\",\"users_id\":\"1\",\"name\":\"علی رضایی\""));
        // The newest comment is the last element, and its date must equal AppHost.today().
        assertEquals(AppHost.today(), server.comments.get(server.comments.size() - 1).getAsJsonObject().get("date").getAsString());
    }

    @Test
    public void aNotificationOpensItsLinkAndIsHidden() throws Exception {
        Activity home = AppHost.logIn("citizen", "Citizen#1403");
        home.findViewById(R.id.notifLayout).performClick();
        Activity bell = AppHost.next(home);
        assertEquals(newNotificationActivity.class, bell.getClass());
        RecyclerView rows = bell.findViewById(R.id.messagelist);
        // This user has two notices on the server, shown as two rows.
        assertTrue(AppHost.idleUntil(() -> rows.getAdapter().getItemCount() == 2));

        // One tap both opens the notice's link (Detail with ID_D "303") and marks the notice
        // hidden on the server with "t".
        find(rows, "قطعی آب در محله صفائیه", R.id.rel).performClick();
        Intent link = opened(bell);
        assertEquals(Detail.class.getName(), link.getComponent().getClassName());
        assertEquals("303", link.getStringExtra("ID_D"));
        assertEquals("t", server.user("citizen").notices.get(0).getAsJsonObject().get("hidden").getAsString());
    }

    @Test
    public void aMessageIsShownWithItsButtonAndOnlyADeletableOneDeleted() throws Exception {
        Activity home = AppHost.logIn("citizen", "Citizen#1403");
        // HomeTest.service taps the home tile that carries this title.
        service(home, "پیام های من");
        Activity inbox = AppHost.next(home);
        assertEquals(notificationActivity.class, inbox.getClass());
        RecyclerView rows = inbox.findViewById(R.id.messagelist);
        assertTrue(AppHost.idleUntil(() -> rows.getAdapter().getItemCount() == 2));

        // Opening a message marks it seen on the server and shows a dialog with the message's
        // button; the dialog appears asynchronously, so inDialog is polled until it returns a
        // view.
        find(rows, "قبض عوارض نوسازی شما صادر شد", R.id.rel).performClick();
        assertTrue(AppHost.idleUntil(() -> inDialog("پرداخت") != null));
        assertEquals("t", server.user("citizen").messages.get(0).getAsJsonObject().get("seen").getAsString());
        inDialog("پرداخت").performClick();
        assertEquals(RenovationActivity.class.getName(), opened(inbox).getComponent().getClassName());

        trash(rows, "قبض عوارض نوسازی شما صادر شد");        // not deletable: refused by the app itself
        // The refusal is only a toast, and the server's message list is still untouched at this
        // point.
        assertEquals(1, toasts("امکان حذف این آیتم وجود ندارد."));
        // The deletable message is removed on the server too, which leaves the message with id
        // "501" as the only one.
        trash(rows, "درخواست شما ثبت شد");
        assertTrue(AppHost.idleUntil(() -> rows.getAdapter().getItemCount() == 1));
        assertEquals(1, server.user("citizen").messages.size());
        assertEquals("501", server.user("citizen").messages.get(0).getAsJsonObject().get("id").getAsString());
    }

    // newHome's drawer → about
    private static Activity about(Activity home) throws ClassNotFoundException {
        home.findViewById(R.id.lin_about).performClick();
        Activity screen = AppHost.next(home);
        assertEquals(about.class, screen.getClass());
        return screen;
    }

    // the view with this text in a dialog that shows
    private static View inDialog(String text) {
        // ShadowDialog keeps every dialog shown so far, so only the ones still showing are
        // searched; the text search runs once to test and again to return the view.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text, 0) != null)
                return find(dialog.getWindow().getDecorView(), text, 0);
        // Null when no showing dialog has the text, which lets idleUntil keep polling.
        return null;
    }

    // a message's trash, then "ok" in the menu it opens
    private static void trash(RecyclerView rows, String title) {
        find(rows, title, R.id.rel).findViewById(R.id.trash).performClick();
        // The confirmation is a PopupWindow rather than a dialog, so it is taken as the
        // application's latest popup and its ok button is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ok).performClick();
    }
}
