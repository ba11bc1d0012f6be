/*
 * Tests the server-driven list screen by opening each list through a link, the way a home tile
 * does, and waiting until its RecyclerView and adapter exist before reading rows, scrolling,
 * searching or tapping. Rows, buttons and the RecyclerView itself are not found by id. Instead,
 * the helpers walk the view tree under main_layout and match each TextView's whole text exactly.
 * Tests that open or delete a user's records log in first. Deletions are checked against the test
 * server's inbox as well as against the rows still shown.
 */
package com.quatalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.activity.formList;
import com.quatalix.activity.formView;
import com.quatalix.custom_view.Custom_EditText;
import com.quatalix.function.Move_Intent;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

// Server-defined lists (formList → engin.SearchBuilder, ListBuilder): opened by their links, their rows, more rows as
// the list scrolls, the search form, a row opening its view_url, a list's delete button.
public class ListTest extends AppTest {

    @Test
    public void permitsListShowsItsRowsAndMoreAsItScrolls() throws Exception {
        // The home screen is used as it opens with no one logged in, so this list needs no
        // session.
        formList list = open(AppHost.home(), "list/7");
        assertEquals("فهرست پروانه ها", ((TextView) list.findViewById(R.id.title)).getText().toString());
        // The first load shows five rows; the scroll below must raise the count to seven, which is
        // how the paging is proven.
        assertEquals(5, rows(list).getAdapter().getItemCount());
        assertTrue(AppHost.texts(list).contains("140312352"));
        assertTrue(AppHost.texts(list).contains("حفاری برای انشعاب برق"));
        assertTrue(AppHost.texts(list).contains("درخواست جدید"));
        // getChildAt(0) is the first row the RecyclerView has laid out; its lin view carries the
        // background colour the list's style sets.
        View row = rows(list).getChildAt(0).findViewById(R.id.lin);   // the list's row style
        assertEquals(Color.parseColor("#f1f8e9"), ((ColorDrawable) row.getBackground()).getColor());

        NestedScrollView scroll = list.findViewById(R.id.scrollview);
        // Scrolling to the full height of the scroll view's only child reaches the bottom of the
        // content, which is what asks for the next page.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        // The next page arrives asynchronously, so the count is polled instead of read once.
        assertTrue(AppHost.idleUntil(() -> rows(list).getAdapter().getItemCount() == 7));
        assertTrue(AppHost.texts(list).contains("140312345"));
    }

    @Test
    public void theLinksParamsAndTheSearchFormFilterTheRows() throws Exception {
        Activity home = AppHost.home();
        // The query part of the link filters the rows, so status=end leaves two rows instead of
        // five.
        formList issued = open(home, "list/7?status=end");
        assertEquals(2, rows(issued).getAdapter().getItemCount());

        // Each search starts from a freshly opened list, so an earlier search's text cannot narrow
        // this one.
        formList list = open(home, "list/7");
        // 4101 is the tag of the search field that receives the text; search() empties every other
        // field first.
        search(list, "4101", "احمدی");
        assertTrue(AppHost.idleUntil(() -> rows(list).getAdapter().getItemCount() == 1));
        assertTrue(AppHost.texts(list).contains("140312350"));

        formList none = open(home, "list/7");
        search(none, "4102", "آسانسور");
        // The empty-result message is awaited first; an adapter that still has zero items before
        // the reply comes in would otherwise pass the count check on its own.
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(none).contains("پروانه ای یافت نشد.")));
        assertEquals(0, rows(none).getAdapter().getItemCount());
    }

    @Test
    public void aRowOpensItsPermitWhoseDeleteButtonRemovesIt() throws Exception {
        // The user logs in as the citizen, because the record removed below is one of that user's.
        formList list = open(AppHost.logIn("citizen", "Citizen#1403"), "list/7");
        row(list, "140312349").performClick();
        // The row opens another formList, this time for list 8, which is the record's own view.
        formList permit = (formList) AppHost.next(list);
        assertEquals("8", permit.getIntent().getStringExtra("id"));
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(permit).contains("حفاری در پیاده رو")));
        assertEquals(1, rows(permit).getAdapter().getItemCount());

        button(permit, "حذف").performClick();
        formList back = (formList) AppHost.next(permit);
        // Both the inbox item and its record must be gone; either one alone left behind fails the
        // test.
        assertNull(server.inbox.items.get("705"));
        assertNull(server.inbox.record("705"));
        // After the delete, the app returns to the list the record came from, id 7.
        assertEquals("7", back.getIntent().getStringExtra("id"));
        // The rows are reloaded asynchronously, so the wait comes before checking that the deleted
        // row's number is absent.
        assertTrue(AppHost.idleUntil(() -> rows(back) != null && rows(back).getAdapter() != null));
        assertFalse(AppHost.texts(back).contains("140312349"));
    }

    @Test
    public void aRecordOfAnotherUserIsNotDeleted() throws Exception {
        // The link opens record 706 of list 8 directly, without going through a row tap.
        formList permit = open(AppHost.logIn("citizen", "Citizen#1403"), "list/8/706");
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(permit).contains("حفاری برای تعمیر فاضلاب")));
        button(permit, "حذف").performClick();
        // The condition never holds, so this returns only when idleUntil gives up; that gives the
        // delete reply time to arrive, and the result is ignored.
        AppHost.idleUntil(() -> false);
        // Since no screen was started and record 706 is still in the inbox, the delete was
        // refused.
        assertNull(shadowOf(permit).getNextStartedActivity());
        assertNotNull(server.inbox.record("706"));
    }

    @Test
    public void aPermitsRowOpensItsPrintPage() throws Exception {
        CartableTest.browser();
        formList permit = open(AppHost.logIn("citizen", "Citizen#1403"), "list/8/704");
        row(permit, "140312348").performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can still
        // take it on the next line.
        assertTrue(AppHost.idleUntil(() -> shadowOf(permit).peekNextStartedActivity() != null));
        Intent page = shadowOf(permit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The row's link resolves against the server's base URL, so record 704 maps to
        // upload/print/704.html.
        assertEquals(server.url() + "upload/print/704.html", page.getDataString());
        // The page is fetched from the test server and decoded as UTF-8 so its Persian text can be
        // compared with String.contains.
        String printed = new String(new java.net.URL(page.getDataString()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(printed.contains("140312348") && printed.contains("حفاری برای فیبر نوری"));
    }

    @Test
    public void myRequestsRowOpensTheSurveyOfThatRequest() throws Exception {
        // The view/9 form of the link opens the user's own requests, all seven of them on the
        // first load.
        formList mine = open(AppHost.logIn("citizen", "Citizen#1403"), "list/view/9");
        assertEquals(7, rows(mine).getAdapter().getItemCount());
        assertTrue(AppHost.texts(mine).contains("ثبت شکایت"));
        row(mine, "140312351").performClick();
        // A row here opens a formView for form 43 rather than another list.
        formView survey = (formView) AppHost.next(mine);
        assertEquals("43", survey.getIntent().getStringExtra("id"));
        View field = survey.getWindow().getDecorView();
        // The form's fields are built after its definition loads, so the field tagged 4301 is
        // waited for before being read.
        assertTrue(AppHost.idleUntil(() -> field.findViewWithTag("4301") != null));
        // The survey opens with the request number already filled into field 4301.
        assertEquals("140312351", ((Custom_EditText) field.findViewWithTag("4301")).getEditText().getText().toString());
    }

    @Test
    public void anUnknownListShowsAnError() throws Exception {
        Activity home = AppHost.home();
        // A list id the server does not know still starts a screen, which is taken on the next
        // line before the error is awaited.
        new Move_Intent(home, "list/99", "", "", 0, false, null, null, null);
        AppHost.next(home);
        // The error appears as a toast, not as a message inside the list.
        assertTrue(AppHost.idleUntil(() -> AppHost.toasts().contains("اطلاعات اشتباه است.")));
    }

    // ---- helpers ----

    // the list a link opens from the home screen, as a tile's tap does, once its rows are there
    private static formList open(Activity home, String link) throws ClassNotFoundException {
        // Constructing a Move_Intent starts the screen as a side effect; the instance itself is
        // not kept.
        new Move_Intent(home, link, "", "", 0, false, null, null, null);
        formList list = (formList) AppHost.next(home);
        // Both checks are needed: rows() returns null until the RecyclerView is added, and the
        // adapter is set on it later still.
        assertTrue(AppHost.idleUntil(() -> rows(list) != null && rows(list).getAdapter() != null));
        return list;
    }

    // the list's rows
    private static RecyclerView rows(Activity list) {
        // The search is depth-first from main_layout, so the first RecyclerView in layout order is
        // treated as the list.
        List<RecyclerView> found = all(list.findViewById(R.id.main_layout), RecyclerView.class);
        // Returning null instead of throwing lets the waits in open() and the delete test poll for
        // the list.
        return found.isEmpty() ? null : found.get(0);
    }

    // the row that shows this text
    private static View row(Activity list, String text) {
        RecyclerView rows = rows(list);
        // getChildCount covers only the row views the RecyclerView currently has attached, not
        // every item in its adapter.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            for (TextView t : all(row, TextView.class))
                if (t.getText().toString().equals(text)) return row;
        }
        throw new AssertionError("no row shows " + text);
    }

    // the list's button with this title
    private static View button(Activity list, String title) {
        // The first TextView whose whole text equals the title is returned, so a title padded with
        // spaces names a different view.
        for (TextView t : all(list.findViewById(R.id.main_layout), TextView.class))
            if (t.getText().toString().equals(title)) return t;
        throw new AssertionError("no button " + title);
    }

    // the search form opened, the text typed into its field, the search sent (the other fields emptied)
    private static void search(Activity list, String field, String text) {
        View root = list.findViewById(R.id.main_layout);
        // The wait's result is ignored; if the field never appears, the findViewWithTag calls
        // below fail instead.
        AppHost.idleUntil(() -> root.findViewWithTag(field) != null);
        // The bar is the parent of the search title's TextView. It is clicked only while the field
        // is hidden, so a second search does not close the form.
        if (!root.findViewWithTag(field).isShown()) ((View) button(list, "جستجو").getParent()).performClick();   // the search bar
        for (Custom_EditText e : all(root, Custom_EditText.class)) e.getEditText().setText("");
        ((Custom_EditText) root.findViewWithTag(field)).getEditText().setText(text);
        // The padded title tells the form's send button apart from the search bar's own title.
        button(list, "     جستجو     ").performClick();
    }

    // the views of a class within a view, in layout order
    static <T extends View> List<T> all(View view, Class<T> type) {
        // The walk is pre-order: the view itself comes before its children. For example, a row
        // holding two TextViews gives [first, second] for TextView.class.
        List<T> out = new ArrayList<>();
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(all(((ViewGroup) view).getChildAt(i), type));
        return out;
    }
}
