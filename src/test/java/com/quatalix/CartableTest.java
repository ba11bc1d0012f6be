/*
 * Tests the cartable end to end through the app's screens and the backend's inbox: a user is
 * logged in (the officer with the second step's SMS code), the cartable is opened from the drawer
 * or a link, and tabs, dialogs and rows are driven by clicks. Results are checked both on screen
 * and in the backend's state, namely the inbox item's step, holder and history, a user's cartable
 * rows and their seen flag, submissions and payments. The list's contents are read from the
 * adapter's ITEMS field by reflection, and the detail dialog is found among the shown dialogs by
 * its radio group. Most waits go through AppHost.idleUntil, as replies arrive asynchronously.
 */
package com.quatalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quatalix.activity.formView;
import com.quatalix.activity.fragments.HomeFragment;
import com.quatalix.activity.newKartableActivity;
import com.quatalix.custom_view.Custom_EditText;
import com.quatalix.function.Move_Intent;
import com.quatalix.item.K_ITEMS;
import com.quatalix.server.CartableEndpoints;
import com.quatalix.server.PortalServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

// The workflow cartable (newKartableActivity → function.show_kartable_detail → custom_view.Custom_Button_Cartable):
// a request sent through its form reaching the officer's inbox, the tabs and the search, an item's details, and
// acting on it: send on, refer back, free assignment, payment and the creator's correction; tracking a request by its code.
public class CartableTest extends AppTest {

    @Test
    public void aRequestSentThroughItsFormReachesTheOfficersInbox() throws Exception {
        Activity home = AppHost.logIn("citizen", "Citizen#1403");
        // The form/40 link opens formView for form 40; its fields are found by their tags.
        new Move_Intent(home, "form/40", "", "", 0, false, null, null, null);
        formView form = (formView) AppHost.next(home);
        text(form, "4001").setText("حفاری برای انشعاب فاضلاب");
        text(form, "4002").setText("قم، خیابان صفائیه، کوچه ۲۰");
        text(form, "4003").setText("15");
        // Tapping the view tagged 4004 sends the filled form.
        field(form, "4004").performClick();

        // Exactly one submission shows the tap sent the form once.
        assertTrue(AppHost.idleUntil(() -> server.submissions.size() == 1));
        CartableEndpoints.Item item = server.inbox.items.get("801");
        // The inbox item made for it holds the very record submitted, at step 11 and held by
        // chart:6.
        assertEquals(server.submissions.get(0), item.record);
        assertEquals("11", item.step);
        assertEquals("chart:6", item.holder);
        // The officer gets a row still unseen ("f"), while the creator gets none in its own
        // cartable.
        assertEquals("f", row(server.user("officer"), "801").get("seen").getAsString());
        assertNull(row(server.user("citizen"), "801"));
    }

    @Test
    public void officerSeesTheInboxFromTheDrawerAndItsOtherTabs() throws Exception {
        newKartableActivity cartable = drawerCartable(officer());
        // The current tab lists the items in descending id order.
        assertEquals(List.of("707", "706", "701"), ids(cartable));
        // The tracking code is shown in Persian digits.
        assertTrue(AppHost.texts(cartable).contains("کد پیگیری: ۱۴۰۳۱۲۳۵۱"));

        tab(cartable, R.id.radio2);
        // The first page of radio2 holds five items.
        assertEquals(List.of("708", "706", "705", "704", "703"), ids(cartable));
        RecyclerView list = cartable.findViewById(R.id.myrecyclerview);
        // Scrolling far past the end makes the list load its next page, which adds 702 as a sixth
        // item.
        list.scrollBy(0, 10_000);
        assertTrue(AppHost.idleUntil(() -> ids(cartable).size() == 6));
        assertEquals("702", ids(cartable).get(5));

        tab(cartable, R.id.radio5);
        assertEquals(List.of("703", "702"), ids(cartable));
        tab(cartable, R.id.radio3);
        assertEquals(List.of("707", "706", "701"), ids(cartable));
        tab(cartable, R.id.radio4);
        assertEquals(List.of("703", "702"), ids(cartable));

        cartable.findViewById(R.id.watcher).performClick();   // the supervisor's view of the overdue ones
        // Watcher mode lists the overdue items of every tab, five here, still in descending id
        // order.
        assertTrue(AppHost.idleUntil(() -> ids(cartable).size() == 5));
        assertEquals(List.of("707", "706", "703", "702", "701"), ids(cartable));
        cartable.findViewById(R.id.normal).performClick();   // (the mode stays for the process: back to the user's own)
        assertTrue(AppHost.idleUntil(() -> ids(cartable).equals(List.of("703", "702"))));
    }

    @Test
    public void anItemShowsItsDescriptionRecordsAndRelatedRequestsAndIsSeen() throws Exception {
        newKartableActivity cartable = drawerCartable(officer());
        tab(cartable, R.id.radio2);
        // radio2 is picked first because 703 is listed in that tab.
        Dialog detail = open(cartable, "703");
        assertEquals("درخواست مجوز حفاری معابر", text(detail, R.id.title));
        assertEquals("وضعیت: پرداخت هزینه", text(detail, R.id.status));
        assertEquals("علی رضایی", text(detail, R.id.creatorName));
        assertTrue(texts(detail.findViewById(R.id.linearSubject)).contains("حفاری برای کابل برق"));

        detail.findViewById(R.id.radioDetails3).performClick();
        // The wait's result is not asserted, since the record assertions that follow check the
        // loaded list.
        AppHost.idleUntil(() -> texts(detail.findViewById(R.id.recordsList)).size() > 0);
        List<String> records = texts(detail.findViewById(R.id.recordsList));
        assertTrue(records.contains("فرستنده: مریم احمدی"));
        assertTrue(records.contains("گیرنده: حسین کریمی (بازرس)"));
        assertTrue(records.contains("نوع اقدام: تایید بازدید"));

        detail.findViewById(R.id.radioDetails8).performClick();
        RecyclerView related = detail.findViewById(R.id.relatedRecycler);
        // radioDetails8 lists the creator's related requests, loaded asynchronously into their own
        // list.
        assertTrue(AppHost.idleUntil(() -> related.getAdapter().getItemCount() == 5));   // the creator's other requests, a page
        detail.findViewById(R.id.radioDetails9).performClick();
        RecyclerView tags = detail.findViewById(R.id.tagsRecycler);
        // radioDetails9 lists five requests of the same form, and 707 must not be among them.
        assertTrue(AppHost.idleUntil(() -> tags.getAdapter().getItemCount() == 5 && !ids(tags).contains("707")));   // of the same form
    }

    @Test
    public void anOpenedItemIsSeenAndItsAttachmentShows() throws Exception {
        Activity home = officer();
        // The home badge shows the officer's unseen count, one here, in Persian digits.
        assertTrue(AppHost.idleUntil(() -> HomeFragment.cBadge != null && HomeFragment.cBadge.getText().toString().equals("۱")));   // count_all
        newKartableActivity cartable = drawerCartable(home);
        // Opening the item flips its seen flag on the backend from "f" to "t"; nothing else is
        // done between the two reads.
        assertEquals("f", row(server.user("officer"), "701").get("seen").getAsString());
        Dialog detail = open(cartable, "701");
        assertEquals("t", row(server.user("officer"), "701").get("seen").getAsString());
        detail.findViewById(R.id.radioDetails2).performClick();
        // radioDetails2 shows the attachments, and the attachment's title appears in the subject
        // area.
        assertTrue(AppHost.idleUntil(() -> texts(detail.findViewById(R.id.linearSubject)).contains("عکس محل")));
    }

    @Test
    public void theSearchDialogFiltersByServiceAndTrackingCode() throws Exception {
        newKartableActivity cartable = drawerCartable(officer());
        Dialog search = search(cartable);
        Spinner services = search.findViewById(R.id.servicesSpinner);
        // The services spinner is used only once it holds its three entries.
        assertTrue(AppHost.idleUntil(() -> services.getAdapter() != null && services.getAdapter().getCount() == 3));
        services.setSelection(2);
        // The always-true wait gives the selection's work one pass of the main looper before OK is
        // tapped.
        AppHost.idleUntil(() -> true);
        search.findViewById(R.id.okBtn).performClick();
        assertTrue(AppHost.idleUntil(() -> ids(cartable).equals(List.of("707"))));

        Dialog byCode = search(cartable);
        ((EditText) byCode.findViewById(R.id.searchTracking)).setText("140312345");
        // OK is tapped only after the services spinner has its adapter.
        AppHost.idleUntil(() -> ((Spinner) byCode.findViewById(R.id.servicesSpinner)).getAdapter() != null);
        byCode.findViewById(R.id.okBtn).performClick();
        assertTrue(AppHost.idleUntil(() -> ids(cartable).equals(List.of("701"))));
    }

    @Test
    public void aCartableLinkOpensItsTabForOneForm() throws Exception {
        Activity home = officer();
        new Move_Intent(home, "cartable/current/14", "", "", 0, false, null, null, null);
        newKartableActivity cartable = (newKartableActivity) AppHost.next(home);
        // The form id in the cartable/current link reaches the activity as its form_id extra, and
        // the list holds only that form's item.
        assertEquals("14", cartable.getIntent().getStringExtra("form_id"));
        assertTrue(AppHost.idleUntil(() -> ids(cartable).equals(List.of("707"))));
    }

    @Test
    public void sendOnWithTheStepsFormADescriptionTheInspectorAndAnSms() throws Exception {
        newKartableActivity cartable = drawerCartable(officer());
        Dialog detail = open(cartable, "701");
        ((Custom_EditText) detail.findViewById(R.id.relative_6).findViewWithTag("4201")).getEditText().setText("مسیر بدون مانع است.");

        detail.findViewById(R.id.preText).performClick();   // a pre-written description
        Dialog patterns = dialog(R.id.preRecycle);
        // Tapping the first pattern copies its text into the description field.
        tapRow(patterns.findViewById(R.id.preRecycle), 0);
        assertEquals("مدارک کامل است، بازدید شود.", ((EditText) detail.findViewById(R.id.description)).getText().toString());

        ((EditText) detail.findViewById(R.id.txtSearchUsers)).setText("کریمی");   // the inspector to send to
        detail.findViewById(R.id.searchUsers).performClick();
        // The first user found is picked, and the search field then shows that user's display
        // name.
        tapRow(dialog(R.id.usersRecycle).findViewById(R.id.usersRecycle), 0);
        assertEquals("حسین کریمی (بازرس)", ((EditText) detail.findViewById(R.id.txtSearchUsers)).getText().toString());

        detail.getWindow().getDecorView().findViewWithTag("111").performClick();   // the SMS to the citizen is asked for
        Spinner sms = detail.findViewById(R.id.spinnerSms);
        assertTrue(AppHost.idleUntil(() -> sms.getAdapter() != null && sms.getAdapter().getCount() == 3));
        // Picking an SMS text is what sends the item; no further tap follows.
        sms.setSelection(1);

        CartableEndpoints.Item item = server.inbox.items.get("701");
        // Sending moves the item from step 11 to step 12, held by user:s1.
        assertTrue(AppHost.idleUntil(() -> item.step.equals("12")));
        assertEquals("user:s1", item.holder);
        // The last history entry records who acted, the description, the SMS text, the signature
        // flag and the step form's value.
        JsonObject done = item.last();
        assertEquals("officer", done.get("by").getAsString());
        assertEquals("مدارک کامل است، بازدید شود.", done.get("description").getAsString());
        assertEquals("درخواست شما برای بازدید ارسال شد.", done.get("sms").getAsString());
        assertEquals("t", done.get("sign").getAsString());
        assertEquals("مسیر بدون مانع است.", done.getAsJsonArray("form").get(0).getAsJsonObject().get("value").getAsString());
        // The item leaves the officer's cartable on the backend once it is sent on.
        assertNull(row(server.user("officer"), "701"));
        assertTrue(AppHost.idleUntil(() -> AppHost.toasts().contains("عملیات با موفقیت انجام شد.")));
        // After success the cartable switches to radio2 and lists the sent item first.
        assertTrue(AppHost.idleUntil(() -> ids(cartable).indexOf("701") == 0));   // now first in the completed tab
        assertTrue(((RadioButton) cartable.findViewById(R.id.radio2)).isChecked());
    }

    @Test
    public void anEmptyInspectorOrDescriptionIsRefusedBeforeSending() throws Exception {
        newKartableActivity cartable = drawerCartable(officer());
        Dialog detail = open(cartable, "701");
        ((Custom_EditText) detail.findViewById(R.id.relative_6).findViewWithTag("4201")).getEditText().setText("مسیر بدون مانع است.");
        View send = detail.getWindow().getDecorView().findViewWithTag("111");
        // Send is tapped with the inspector still empty; the SMS spinner still appears, and the
        // check runs only once an SMS text is picked.
        send.performClick();
        Spinner sms = detail.findViewById(R.id.spinnerSms);
        assertTrue(AppHost.idleUntil(() -> sms.getAdapter() != null && sms.getAdapter().getCount() == 3));
        sms.setSelection(1);
        AppHost.idleUntil(() -> true);
        EditText inspector = detail.findViewById(R.id.txtSearchUsers);
        // The empty inspector gets the required-field error first.
        assertEquals("پر کردن این فیلد الزامی است", String.valueOf(inspector.getError()));

        inspector.setText("کریمی");
        detail.findViewById(R.id.searchUsers).performClick();
        tapRow(dialog(R.id.usersRecycle).findViewById(R.id.usersRecycle), 0);
        // With the inspector filled, the same send now stops at the empty description.
        send.performClick();
        assertEquals("پر کردن این فیلد الزامی است", String.valueOf(((EditText) detail.findViewById(R.id.description)).getError()));
        // The never-true wait runs the main looper for the whole wait, so any request that had
        // been sent would have reached the backend.
        AppHost.idleUntil(() -> false);
        // The step unchanged and an empty history show nothing was sent.
        assertEquals("11", server.inbox.items.get("701").step);
        assertEquals(0, server.inbox.items.get("701").history.size());
    }

    @Test
    public void referBackToAnEarlierStepOnly() throws Exception {
        newKartableActivity cartable = drawerCartable(officer());
        Dialog detail = open(cartable, "706");
        detail.findViewById(R.id.radioDetails5).performClick();
        Spinner to = detail.findViewById(R.id.spinnerTo);
        // The refer-back spinner offers five steps.
        assertTrue(AppHost.idleUntil(() -> to.getAdapter() != null && to.getAdapter().getCount() == 5));
        ((EditText) detail.findViewById(R.id.description10)).setText("بازدید دوباره انجام شود.");
        to.setSelection(4);   // its own step
        AppHost.idleUntil(() -> true);
        detail.findViewById(R.id.ok10).performClick();
        // Referring to the item's own step is refused with a toast, and the step stays at 14.
        assertTrue(AppHost.idleUntil(() -> AppHost.toasts().contains("ارجاع تنها به مراحل پیشین ممکن است.")));
        assertEquals("14", server.inbox.items.get("706").step);

        to.setSelection(2);   // the site inspection
        AppHost.idleUntil(() -> true);
        detail.findViewById(R.id.ok10).performClick();
        CartableEndpoints.Item item = server.inbox.items.get("706");
        // A refer to an earlier step moves the item back to step 12, held by user:s1, and records
        // status refer with the description.
        assertTrue(AppHost.idleUntil(() -> item.step.equals("12")));
        assertEquals("user:s1", item.holder);
        assertEquals("refer", item.last().get("status").getAsString());
        assertEquals("بازدید دوباره انجام شود.", item.last().get("description").getAsString());
        // The detail dialog closes after a successful refer.
        assertTrue(AppHost.idleUntil(() -> !detail.isShowing()));
    }

    @Test
    public void freeAssignmentToAnotherUser() throws Exception {
        newKartableActivity cartable = drawerCartable(officer());
        Dialog detail = open(cartable, "701");
        detail.findViewById(R.id.radioDetails6).performClick();
        AutoCompleteTextView free = detail.findViewById(R.id.spinnerFree);
        free.setText("موسوی");
        // The typed name narrows the suggestions to exactly one.
        assertTrue(AppHost.idleUntil(() -> free.getAdapter() != null && free.getAdapter().getCount() == 1));
        // The item-click listener is called directly for position 0, as a tap on the single
        // suggestion would, with null passed for the parent and the view.
        free.getOnItemClickListener().onItemClick(null, null, 0, 0);
        ((EditText) detail.findViewById(R.id.description11)).setText("به بازرس منطقه ۲ سپرده شد.");
        detail.findViewById(R.id.ok11).performClick();

        CartableEndpoints.Item item = server.inbox.items.get("701");
        // Free assignment changes only the holder: the step stays 11, and the officer's row goes
        // away.
        assertTrue(AppHost.idleUntil(() -> item.holder.equals("user:s2")));
        assertEquals("11", item.step);
        assertEquals("ارجاع آزاد به زهرا موسوی (بازرس)", item.last().get("title").getAsString());
        assertNull(row(server.user("officer"), "701"));
    }

    @Test
    public void theCitizenPaysItsRequestAndSeesItGoOn() throws Exception {
        // A browser must resolve http VIEW intents, or the payment page has no activity to open
        // in.
        browser();
        Activity home = AppHost.logIn("citizen", "Citizen#1403");
        newKartableActivity cartable = drawerCartable(home);
        assertEquals(List.of("703", "702"), ids(cartable));
        Dialog detail = open(cartable, "703");
        // The cost is shown grouped by thousands with a trailing space.
        assertEquals("1,500,000 ریال ", text(detail, R.id.payCost));
        detail.findViewById(R.id.pay).performClick();
        assertTrue(AppHost.idleUntil(() -> shadowOf(cartable).peekNextStartedActivity() != null));
        // The started intent carries the page's own intent under EXTRA_INTENT, and that page's URL
        // names the payment.
        Intent page = shadowOf(cartable).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String url = page.getDataString();
        // The payment id is the URL's last path segment; a URL ending in /p7 would give p7.
        PortalServer.Payment payment = server.payments.get(url.substring(url.lastIndexOf('/') + 1));
        assertEquals("1500000", payment.amount);
        // Starting a payment does not advance the item: it stays at step 13 until the bank's
        // answer.
        assertEquals("13", server.inbox.items.get("703").step);

        server.pay(payment.id);   // the bank's answer
        // The answer moves it to step 14, held by chart:5, and tracking then shows the new status.
        assertEquals("14", server.inbox.items.get("703").step);
        assertEquals("chart:5", server.inbox.items.get("703").holder);
        Dialog tracked = track(home, "140312347");
        assertEquals("وضعیت: صدور مجوز", text(tracked, R.id.status));
    }

    @Test
    public void theCitizenCorrectsTheRequestReferredBackToIt() throws Exception {
        newKartableActivity cartable = drawerCartable(AppHost.logIn("citizen", "Citizen#1403"));
        // Item 702, referred back to its creator, opens as its form rather than as a detail
        // dialog.
        tap(cartable, "702");
        formView form = (formView) AppHost.next(cartable);
        assertEquals("702", form.getIntent().getStringExtra("cartable_id"));
        // The form is filled in from the stored record before it is edited.
        assertTrue(AppHost.idleUntil(() -> text(form, "4002").getText().toString().equals("قم، بلوار امین، کوچه ۳")));

        text(form, "4002").setText("قم، بلوار امین، کوچه ۳، پلاک ۱۸");
        field(form, "4004").performClick();
        CartableEndpoints.Item item = server.inbox.items.get("702");
        // Resending returns the item to step 11, held by chart:6, with the new address in its
        // record; the form then closes and the officer has the row again.
        assertTrue(AppHost.idleUntil(() -> item.step.equals("11")));
        assertEquals("chart:6", item.holder);
        assertEquals("قم، بلوار امین، کوچه ۳، پلاک ۱۸", item.record.values.get("address").getAsString());
        assertTrue(AppHost.idleUntil(form::isFinishing));
        assertNotNull(row(server.user("officer"), "702"));
    }

    @Test
    public void aRequestIsTrackedByTheCodeItsLinkCarries() throws Exception {
        Activity home = AppHost.home();
        // The cartable/view link carries a tracking code, and opening it shows that request's
        // detail.
        new Move_Intent(home, "cartable/view/140312351", "", "", 0, false, null, null, null);
        AppHost.next(home);
        assertTrue(AppHost.idleUntil(() -> detail() != null && text(detail(), R.id.status).equals("وضعیت: پاسخ به شکایت")));

        Dialog detail = track(home, "140312345");
        assertEquals("وضعیت: بررسی کارشناس شهرسازی", text(detail, R.id.status));
        // The tracked view shows the code in Persian digits, hides radioDetails1 and starts on
        // radioDetails2.
        assertEquals("۱۴۰۳۱۲۳۴۵", text(detail, R.id.trackingCode));
        assertEquals(View.GONE, detail.findViewById(R.id.radioDetails1).getVisibility());
        assertTrue(((RadioButton) detail.findViewById(R.id.radioDetails2)).isChecked());
    }

    @Test
    public void trackingFromTheHomeTileRefusesAnEmptyOrUnknownCode() throws Exception {
        Activity home = AppHost.home();
        // The tr link opens the tracking screen.
        new Move_Intent(home, "tr", "", "", 0, false, null, null, null);
        Activity proceed = AppHost.next(home);
        EditText code = proceed.findViewById(R.id.code);
        // Searching with an empty code only sets the required-field error on the code field.
        proceed.findViewById(R.id.search).performClick();
        assertEquals(proceed.getString(R.string.error_field_required), String.valueOf(code.getError()));

        code.setText("140399999");
        proceed.findViewById(R.id.search).performClick();
        // An unknown code gives a snackbar and opens no detail.
        assertEquals("درخواستی با این کد پیگیری یافت نشد.", AppHost.snackbar(proceed));
        assertNull(detail());

        // A code typed in Persian digits is found just as a Latin one is.
        code.setText("۱۴۰۳۱۲۳۵۱");
        proceed.findViewById(R.id.search).performClick();
        assertTrue(AppHost.idleUntil(() -> detail() != null));
        assertEquals("وضعیت: پاسخ به شکایت", text(detail(), R.id.status));
    }

    // ---- helpers ----

    // the officer logged in, with the second step's SMS code: the home screen
    private Activity officer() throws ClassNotFoundException {
        return officer(server);
    }

    /**
     * Static, taking the server, so that it can be called without a test instance.
     */
    static Activity officer(PortalServer server) throws ClassNotFoundException {
        Activity login = AppHost.signIn("officer", "Officer#1403");
        // The second step's layout is waited for before the code the backend last sent to the
        // officer's number is typed.
        AppHost.idleUntil(() -> login.findViewById(R.id.verificationLayout).isShown());
        AppHost.typeCode(login, server.lastCode("09351234567"));
        return AppHost.next(login);
    }

    // the cartable from the home drawer, its current tab loaded
    private static newKartableActivity drawerCartable(Activity home) throws ClassNotFoundException {
        // The drawer entry lin_edit opens the cartable.
        home.findViewById(R.id.lin_edit).performClick();
        newKartableActivity cartable = (newKartableActivity) AppHost.next(home);
        // The list counts as loaded once the adapter's items are not empty.
        assertTrue(AppHost.idleUntil(() -> !ids(cartable).isEmpty()));
        return cartable;
    }

    // a tab picked, and its first page loaded
    private static void tab(newKartableActivity cartable, int radio) {
        ((RadioButton) cartable.findViewById(radio)).performClick();
        // First waits for the progress bar to go, then the never-true wait lets any later replies
        // of the tab land before the list is read.
        AppHost.idleUntil(() -> cartable.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        AppHost.idleUntil(() -> false);
    }

    // the ids of the items the cartable lists (the adapter's items)
    private static List<String> ids(Activity cartable) {
        return ids((RecyclerView) cartable.findViewById(R.id.myrecyclerview));
    }

    @SuppressWarnings("unchecked")
    private static List<String> ids(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // An unset adapter gives an empty list, so the waits can poll before the first reply.
        if (list.getAdapter() == null) return out;
        try {
            // Reads the adapter's ITEMS field, so it gives every loaded item and not only the
            // laid-out rows.
            java.lang.reflect.Field items = list.getAdapter().getClass().getDeclaredField("ITEMS");
            items.setAccessible(true);
            for (K_ITEMS k : (List<K_ITEMS>) items.get(list.getAdapter())) out.add(k.getId());
        } catch (ReflectiveOperationException e) {
            // Any reflection failure is turned into an AssertionError, which fails the test.
            throw new AssertionError(e);
        }
        return out;
    }

    // the item tapped and its detail dialog
    private static Dialog open(Activity cartable, String id) {
        tap(cartable, id);
        // Waits until a detail dialog is showing, then returns it.
        assertTrue(AppHost.idleUntil(() -> detail() != null));
        return detail();
    }

    // the item's row tapped, once it has been there a second (the row takes no tap before)
    private static void tap(Activity cartable, String id) {
        RecyclerView list = cartable.findViewById(R.id.myrecyclerview);
        // Scrolling to the item first makes its view holder exist before it is looked up.
        list.scrollToPosition(ids(list).indexOf(id));
        // The wall-clock deadline is 1100 ms ahead, a little over the second the row ignores taps
        // for, and the wait runs until it has passed.
        long tappable = System.currentTimeMillis() + 1100;
        AppHost.idleUntil(() -> System.currentTimeMillis() > tappable);
        list.findViewHolderForAdapterPosition(ids(list).indexOf(id)).itemView.performClick();
    }

    // the request's detail, from its tracking link opened on the home screen
    private static Dialog track(Activity home, String code) throws ClassNotFoundException {
        // A detail still showing from before is kept, so the wait below takes only a newly shown
        // detail that has its tracking code filled in.
        Dialog before = detail();   // a detail the test opened before is not this one
        new Move_Intent(home, "track_requests/" + code, "", "", 0, false, null, null, null);
        AppHost.next(home);
        assertTrue(AppHost.idleUntil(() -> detail() != null && detail() != before && ((TextView) detail().findViewById(R.id.trackingCode)).getText().length() > 0));
        return detail();
    }

    // the cartable's search dialog
    private static Dialog search(newKartableActivity cartable) {
        cartable.findViewById(R.id.search).performClick();
        // The search dialog is recognised by its OK button.
        return dialog(R.id.okBtn);
    }

    // the dialog showing that holds this view
    private static Dialog dialog(int id) {
        assertTrue(AppHost.idleUntil(() -> shown(id) != null));
        return shown(id);
    }

    private static Dialog shown(int id) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(id) != null) found = d;
        return found;
    }

    // a row of a list in a dialog tapped, once it is there
    private static void tapRow(RecyclerView list, int position) {
        // Waits for the row's holder to exist, and after the tap lets the looper run once.
        assertTrue(AppHost.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppHost.idleUntil(() -> true);
    }

    // a browser is installed (a payment page opens in it)
    static void browser() {
        // Registers a browser activity with a default VIEW filter for the http scheme in
        // Robolectric's package manager.
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(pm).addIntentFilterForActivity(browser, filter);
    }

    // the item's detail dialog showing
    private static Dialog detail() {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.radioGroupDetails) != null) found = d;
        return found;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Gathers the non-empty text of every TextView under the view, through ListTest.all.
        for (TextView t : ListTest.all(view, TextView.class)) if (t.getText().length() > 0) out.add(t.getText().toString());
        return out;
    }

    // the user's cartable row of this item (count_all counts the unseen ones)
    private static JsonObject row(PortalServer.User u, String id) {
        // Returns null when the user has no row for the item, which the tests use to check that a
        // row was removed.
        for (JsonElement e : u.cartable)
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    private static EditText text(Activity form, String id) {
        // A form field is a Custom_EditText found by its tag, and its inner EditText is what is
        // typed into.
        return ((Custom_EditText) field(form, id)).getEditText();
    }

    private static View field(Activity form, String id) {
        View root = form.getWindow().getDecorView();
        // Waits for the field to be built, since the form's fields appear after its reply.
        AppHost.idleUntil(() -> root.findViewWithTag(id) != null);
        return root.findViewWithTag(id);
    }

}
