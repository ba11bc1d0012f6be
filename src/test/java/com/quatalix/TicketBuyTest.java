/*
 * Drives an event's purchase screens against the portal server inherited from AppTest. Each test
 * acts on the views, then checks both what the screen shows and what the server recorded: wallet,
 * tickets, payments, seats and sessions. The helpers must run in order. event waits for the page's
 * price before it picks the buy tab, buy presses that tab's button and takes the next screen, and
 * pay returns the ticket list only once it shows a row. Guests instead go through askCode and then
 * typeCode on a quick-login dialog.
 */
package com.quatalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialogFa;
import com.quatalix.activity.TicketBuy;
import com.quatalix.activity.TicketView;
import com.quatalix.activity.boughtTicketList;
import com.quatalix.activity.profileInquiry;
import com.quatalix.activity.svgActivity;
import com.quatalix.function.SharedPref;
import com.quatalix.function.show_fast_register;
import com.quatalix.function.show_fast_register_email;
import com.quatalix.server.PortalServer;

import org.junit.After;
import org.junit.Test;

import java.time.Duration;

// Buying tickets of an event: by count, by session, by date range, by seat; a discount code; from the wallet or
// online; a guest's quick login and an event that needs the buyer's identity checked first.
public class TicketBuyTest extends AppTest {

    /**
     * Runs after every test, so a minimum set by a date-range test cannot restrict the date
     * dialogs of later tests.
     */
    @After
    public void forgetTheMinimumDate() {
        DatePickerDialogFa.minD = null;     // the date dialogs share it (static in the picker library)
    }

    @Test
    public void ticketsBoughtByCountArePaidFromTheWallet() throws Exception {
        // Event 301 sells at 100000 a ticket, and the wallet starts at 250000 (the online test
        // shows it unchanged). Two tickets therefore leave 250000 - 200000 = 50000.
        TicketBuy buy = buy(AppHost.logIn("citizen", "Citizen#1403"), "301");
        Spinner number = buy.findViewById(R.id.numberSpinner);
        assertEquals(5, number.getAdapter().getCount());             // up to the event's limit per purchase
        number.setSelection(1, false);   // picked once: each pick asks the stand-in whether that many are left
        // The count label changes only after the server answers the pick, so it is polled rather
        // than read at once.
        assertTrue(AppHost.idleUntil(() -> TicketBuy.count.getText().toString().equals("2 عدد")));

        boughtTicketList list = pay(buy, R.id.wallet, R.id.payBank);
        assertEquals("50000", server.user("citizen").wallet);
        JsonObject ticket = last();
        assertEquals("2", ticket.get("count").getAsString());
        // The ticket's price field holds the purchase total, not the unit price.
        assertEquals("200000", ticket.get("price").getAsString());
        assertTrue(ticket.get("paid").getAsBoolean());
        JsonObject debit = server.user("citizen").history.get(0).getAsJsonObject();   // in the wallet's history
        assertEquals("خرید بلیط کنسرت موسیقی سنتی/200000", debit.get("title").getAsString() + "/" + debit.get("price").getAsString());
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(list).contains("کنسرت موسیقی سنتی")));
    }

    @Test
    public void aCountPastWhatIsLeftOrPastTheWalletIsRefused() throws Exception {
        // This covers one ticket of 100000 but not two.
        server.user("citizen").wallet = "150000";
        TicketBuy buy = buy(AppHost.logIn("citizen", "Citizen#1403"), "301");
        Spinner number = buy.findViewById(R.id.numberSpinner);
        number.setSelection(2, false);                                // 3: two are left
        assertEquals("تنها 2 بلیط باقی مانده است.", AppHost.snackbar(buy));
        // After the refused pick, the spinner falls back to its first entry, one ticket.
        assertTrue(AppHost.idleUntil(() -> number.getSelectedItemPosition() == 0));
        // Advances the main looper's clock four seconds so delayed work posted by the refusal runs
        // before the next pick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        number.setSelection(1, false);
        assertTrue(AppHost.idleUntil(() -> TicketBuy.count.getText().toString().equals("2 عدد")));
        buy.findViewById(R.id.wallet).performClick();
        buy.findViewById(R.id.payBank).performClick();
        // Two tickets cost 200000, which is above the 150000 held, so nothing is debited and no
        // ticket is added.
        assertEquals("موجودی کیف پول شما کافی نیست.", AppHost.snackbar(buy));
        assertEquals("150000", server.user("citizen").wallet);
        assertEquals(1, server.tickets.size());                        // the one seeded
    }

    @Test
    public void aDiscountCodeLowersThePrice() throws Exception {
        TicketBuy buy = buy(AppHost.logIn("citizen", "Citizen#1403"), "301");
        // The default of one ticket is awaited first, so the discount applies to 100000.
        assertTrue(AppHost.idleUntil(() -> TicketBuy.count.getText().toString().equals("1 عدد")));
        discount(buy, "QOM20");
        TextView result = buy.findViewById(R.id.disResultTxt1);
        assertTrue(AppHost.idleUntil(() -> result.isShown()));
        assertEquals("تخفیف شما، 20000ریال می باشد.", result.getText().toString());

        pay(buy, R.id.wallet, R.id.payBank);
        // 100000 less the 20000 discount is 80000, which leaves 250000 - 80000 = 170000.
        assertEquals("170000", server.user("citizen").wallet);
        assertEquals("80000", last().get("price").getAsString());
    }

    @Test
    public void anEmptyOrUnknownDiscountCodeIsRefused() throws Exception {
        TicketBuy buy = buy(AppHost.logIn("citizen", "Citizen#1403"), "301");
        // An empty code is marked as an error on the code field itself.
        discount(buy, "");
        assertNotNull(((EditText) buy.findViewById(R.id.discountText1)).getError());

        discount(buy, "QOM99");
        assertEquals("کد تخفیف معتبر نیست.", AppHost.snackbar(buy));
        // An unknown code leaves the result text empty.
        assertEquals("", ((TextView) buy.findViewById(R.id.disResultTxt1)).getText().toString());
    }

    @Test
    public void anOnlinePurchaseWaitsForItsPaymentThenShowsInMyTickets() throws Exception {
        Activity home = AppHost.logIn("citizen", "Citizen#1403");
        TicketBuy buy = buy(home, "301");
        ((Spinner) buy.findViewById(R.id.numberSpinner)).setSelection(1, false);
        assertTrue(AppHost.idleUntil(() -> TicketBuy.count.getText().toString().equals("2 عدد")));
        // A browser that resolves ACTION_VIEW for http is registered with the shadow package
        // manager, so the payment page's intent has an activity to resolve to.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browse");
        shadowOf(buy.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(buy.getPackageManager()).addIntentFilterForActivity(browser, web);

        buy.findViewById(R.id.online).performClick();
        buy.findViewById(R.id.payBank).performClick();
        assertTrue(AppHost.idleUntil(() -> shadowOf(buy).peekNextStartedActivity() != null));
        // The started intent wraps the page intent under EXTRA_INTENT, the extra a chooser
        // carries. The page intent itself is addressed to the registered browser's package.
        Intent page = shadowOf(buy).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        PortalServer.Payment payment = server.payments.values().iterator().next();
        assertEquals(server.url() + "payment/" + payment.id, page.getDataString());
        assertEquals("org.example.browser", page.getPackage());
        // The payment is for the two tickets, and the ticket stays unpaid until server.pay settles
        // it.
        assertEquals("200000", payment.amount);
        assertFalse(last().get("paid").getAsBoolean());

        server.pay(payment.id);
        assertTrue(last().get("paid").getAsBoolean());
        // An online purchase leaves the wallet at its starting 250000.
        assertEquals("250000", server.user("citizen").wallet);
        boughtTicketList mine = (boughtTicketList) TicketTest.open(home, "ticket/history");
        RecyclerView rows = mine.findViewById(R.id.recycler);
        // The two rows are the ticket seeded on the server and this purchase.
        assertTrue(AppHost.idleUntil(() -> rows.getAdapter().getItemCount() == 2));
        assertEquals("خرید موفق", ((TextView) rows.getChildAt(0).findViewById(R.id.payStatus)).getText().toString());
    }

    @Test
    public void aSessionsTicketShowsItsDayAndTime() throws Exception {
        // Event 302 lists two sessions, and the first starts at 18:00.
        TicketView event = event(AppHost.logIn("citizen", "Citizen#1403"), "302");
        RecyclerView sessions = event.findViewById(R.id.recyclerSubSans);
        assertTrue(AppHost.idleUntil(() -> sessions.getChildCount() == 2));
        assertEquals("18:00", ((TextView) sessions.getChildAt(0).findViewById(R.id.title)).getText().toString());

        sessions.getChildAt(0).findViewById(R.id.buy).performClick();
        TicketBuy buy = (TicketBuy) AppHost.next(event);
        // The purchase screen shows the chosen session's date and time.
        assertEquals("1404/02/10", ((TextView) buy.findViewById(R.id.date)).getText().toString());
        assertEquals("18:00", ((TextView) buy.findViewById(R.id.time)).getText().toString());
        assertTrue(buy.findViewById(R.id.date).isShown());

        pay(buy, R.id.wallet, R.id.payBank);
        // Session 411 costs 250000 - 160000 = 90000.
        assertEquals("160000", server.user("citizen").wallet);
        assertEquals("411", last().get("sans_id").getAsString());
        assertEquals("18:00", last().get("sans_title_sub").getAsString());
    }

    @Test
    public void aStayIsPaidForTheNightsOfItsDateRange() throws Exception {
        // Level 3 is what the identity check leaves on the profile (see the last test). With it
        // set, event 303 opens its purchase screen directly.
        server.user("citizen").profile.addProperty("level", "3");
        TicketBuy buy = buy(AppHost.logIn("citizen", "Citizen#1403"), "303");
        // The picker's months count from zero, so month 1 shows as 02.
        AppHost.pickDate(buy.findViewById(R.id.entryDate), 1400, 1, 10);
        AppHost.pickDate(buy.findViewById(R.id.exitDate), 1400, 1, 12);
        // After the entry is picked, the exit dialog's earliest allowed day is the entry's day.
        assertEquals(1, DatePickerDialogFa.minD.getPersianMonth());    // the exit's earliest day: the entry's
        assertEquals(10, DatePickerDialogFa.minD.getPersianDay());
        assertEquals("1400/02/10", ((TextView) buy.findViewById(R.id.entryDate)).getText().toString());
        assertEquals("1400/02/12", ((TextView) buy.findViewById(R.id.exitDate)).getText().toString());
        buy.findViewById(R.id.checkDate).performClick();
        TextView price = buy.findViewById(R.id.priceDays);
        // From the 10th to the 12th is two nights, at 100000 each, which gives 200000. The label
        // ends with a space.
        assertTrue(AppHost.idleUntil(() -> price.getText().toString().equals("200000 ریال ")));
        assertEquals("2 روز", ((TextView) buy.findViewById(R.id.days)).getText().toString());

        // The date-range screen has its own second pair of wallet and pay buttons.
        pay(buy, R.id.wallet2, R.id.payBank2);
        assertEquals("50000", server.user("citizen").wallet);
        assertEquals("1400/02/10", last().get("date_start").getAsString());
        assertEquals("1400/02/12", last().get("date_end").getAsString());
    }

    @Test
    public void aRangeEndingBeforeItStartsIsRefused() throws Exception {
        server.user("citizen").profile.addProperty("level", "3");
        TicketBuy buy = buy(AppHost.logIn("citizen", "Citizen#1403"), "303");
        // Checking with no dates picked marks the entry field with an error.
        buy.findViewById(R.id.checkDate).performClick();
        assertNotNull(((TextView) buy.findViewById(R.id.entryDate)).getError());

        AppHost.pickDate(buy.findViewById(R.id.entryDate), 1400, 1, 10);
        // An exit on the same day as the entry is refused: the exit must be strictly later.
        AppHost.pickDate(buy.findViewById(R.id.exitDate), 1400, 1, 10);
        buy.findViewById(R.id.checkDate).performClick();
        assertEquals("تاریخ خروج باید بعد از تاریخ ورود باشد.", AppHost.snackbar(buy));
    }

    @Test
    public void seatsPickedOnTheHallsMapAreBought() throws Exception {
        TicketView event = event(AppHost.logIn("citizen", "Citizen#1403"), "304");
        event.findViewById(R.id.set).performClick();
        svgActivity hall = (svgActivity) AppHost.next(event);
        ViewGroup rows = hall.findViewById(R.id.seatGrid);
        // Two rows load, each holding a title followed by its seats.
        assertTrue(AppHost.idleUntil(() -> rows.getChildCount() == 2));
        seat(rows, 1, 1).performClick();
        seat(rows, 2, 1).performClick();
        TextView count = hall.findViewById(R.id.countText);
        assertTrue(AppHost.idleUntil(() -> count.getText().toString().equals("۲ جایگاه")));
        // Picking a seat already reserves it for the user on the server, before any payment. Row
        // 2, seat 1 is entry (2-1)*3+1-1 = 3.
        assertEquals("citizen", seatHolder("304", 2, 1));

        hall.findViewById(R.id.continueBuy).performClick();
        TicketBuy buy = (TicketBuy) AppHost.next(hall);
        assertEquals("2 جایگاه برای شما", ((TextView) buy.findViewById(R.id.sitsText)).getText().toString());
        boughtTicketList list = pay(buy, R.id.wallet, R.id.payBank);
        RecyclerView tickets = list.findViewById(R.id.recycler);
        assertTrue(AppHost.idleUntil(() -> tickets.getAdapter().getItemCount() == 2));
        // The two seats cost 250000 - 70000 = 180000.
        assertEquals("70000", server.user("citizen").wallet);
        // Entry 3 is row 2, seat 1, which the purchase turns from held to sold.
        assertEquals("sold", server.event("304").getAsJsonArray("pattern").get(0).getAsJsonObject()
                .getAsJsonArray("seats").get(3).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void aSeatTakenMeanwhileIsRefusedAndNoSeatBuysNothing() throws Exception {
        TicketView event = event(AppHost.logIn("citizen", "Citizen#1403"), "304");
        event.findViewById(R.id.set).performClick();
        svgActivity hall = (svgActivity) AppHost.next(event);
        ViewGroup rows = hall.findViewById(R.id.seatGrid);
        assertTrue(AppHost.idleUntil(() -> rows.getChildCount() == 2));
        // With no seat picked, continuing shows a toast and opens nothing.
        hall.findViewById(R.id.continueBuy).performClick();
        assertTrue(AppHost.toasts().contains("جایگاهی انتخاب نشده است."));

        // Entry 1, row 1 seat 2, is given to another holder on the server before the user clicks
        // it. The click is refused, and the count stays at zero.
        server.event("304").getAsJsonArray("pattern").get(0).getAsJsonObject().getAsJsonArray("seats").get(1)
                .getAsJsonObject().addProperty("holder", "officer");
        seat(rows, 1, 2).performClick();
        assertEquals("این جایگاه قبلا انتخاب شده است.", AppHost.snackbar(hall));
        assertEquals("۰ جایگاه", ((TextView) hall.findViewById(R.id.countText)).getText().toString());
    }

    @Test
    public void aGuestLogsInByACodeToTheirMobileAndGoesOnToBuy() throws Exception {
        // AppHost.home() is not logged in, so "buy" opens the quick-login dialog instead of the
        // purchase screen.
        TicketView event = event(AppHost.home(), "301");
        Dialog dialog = askCode(event.findViewById(R.id.set), R.id.mobile, "09131112233");

        typeCode(dialog, server.lastCode("09131112233"));
        TicketBuy buy = (TicketBuy) AppHost.next(event);
        // Event 301's purchase type is carried into the screen opened after the login.
        assertEquals("numberWithout", buy.getIntent().getStringExtra("type"));
        PortalServer.User buyer = server.user("09131112233");
        // Logging in by code creates a user keyed by the mobile number.
        assertEquals("09131112233", buyer.p("mobile"));
        // The session id saved on the device is the server's first session for that user.
        assertEquals(server.sessions("09131112233").get(0).id, SharedPref.getDefaults("cas_id", buy));
    }

    @Test
    public void aGuestsChosenSessionIsBoughtAfterTheQuickLogin() throws Exception {
        TicketView event = event(AppHost.home(), "302");
        RecyclerView sessions = event.findViewById(R.id.recyclerSubSans);
        assertTrue(AppHost.idleUntil(() -> sessions.getChildCount() == 2));
        // The second session, at 20:30 with id 412, is the one chosen.
        Dialog dialog = askCode(sessions.getChildAt(1).findViewById(R.id.buy), R.id.mobile, "09131112233");

        typeCode(dialog, server.lastCode("09131112233"));
        TicketBuy buy = (TicketBuy) AppHost.next(event);
        assertEquals("20:30", ((TextView) buy.findViewById(R.id.time)).getText().toString());
        // The new user starts without funds, so the wallet is filled before paying the 120000
        // session.
        server.user("09131112233").wallet = "200000";
        pay(buy, R.id.wallet, R.id.payBank);
        assertEquals("412", last().get("sans_id").getAsString());
        assertEquals("120000", last().get("price").getAsString());
    }

    @Test
    public void aWrongQuickLoginCodeIsRefused() throws Exception {
        TicketView event = event(AppHost.home(), "301");
        Dialog dialog = askCode(event.findViewById(R.id.set), R.id.mobile, "09131112233");

        // The typed code differs from the one the server sent.
        typeCode(dialog, AppHost.wrongCode(server.lastCode("09131112233")));
        assertTrue(AppHost.idleUntil(() -> AppHost.toasts().contains("کد وارد شده اشتباه است.")));
        assertEquals("", SharedPref.getDefaults("cas_id", event));
        // A failed code creates no user and saves no session id.
        assertEquals(null, server.user("09131112233"));
    }

    @Test
    public void aGuestLogsInByACodeToTheirEmailAndGoesOnToTheSeats() throws Exception {
        TicketView event = event(AppHost.home(), "304");
        // After this login, event 304 goes on to its seat map and not to the purchase screen.
        Dialog dialog = askCode(event.findViewById(R.id.set), R.id.email, "sara@example.com");

        typeCode(dialog, server.lastCode("sara@example.com"));
        svgActivity hall = (svgActivity) AppHost.next(event);
        assertEquals("304", hall.getIntent().getStringExtra("ticketId"));
        assertEquals("sara@example.com", server.user("sara@example.com").p("email"));
        // The e-mail address becomes the saved username.
        assertEquals("sara@example.com", SharedPref.getDefaults("username", hall));
    }

    @Test
    public void anEventThatNeedsIdentityChecksItThenGoesOnToBuy() throws Exception {
        // Without level 3 on the profile, event 303's "buy" opens the identity inquiry first.
        TicketView event = event(AppHost.logIn("citizen", "Citizen#1403"), "303");
        event.findViewById(R.id.set).performClick();
        profileInquiry inquiry = (profileInquiry) AppHost.next(event);
        ((EditText) inquiry.findViewById(R.id.code)).setText("0012345679");
        ((TextView) inquiry.findViewById(R.id.birthDate)).setText("۱۳۶۵/۰۴/۱۲");
        // Submitting the national code and birth date moves straight on to the purchase screen.
        inquiry.findViewById(R.id.edit).performClick();

        TicketBuy buy = (TicketBuy) AppHost.next(inquiry);
        assertEquals("303", buy.getIntent().getStringExtra("ticketId"));
        assertEquals("date", buy.getIntent().getStringExtra("type"));
        // A passed inquiry sets the profile's level to 3.
        assertEquals("3", server.user("citizen").p("level"));
    }

    // the event's page (ticket/view/<id>) once loaded, on its "buy" tab
    static TicketView event(Activity home, String id) throws ClassNotFoundException {
        // Opens the event through TicketTest.open's ticket/view/<id> route.
        TicketView event = (TicketView) TicketTest.open(home, "ticket/view/" + id);
        TextView price = event.findViewById(R.id.priceSet);
        // The tabs are filled from the server's answer, so the price is awaited before tab index 1
        // is selected.
        assertTrue(AppHost.idleUntil(() -> price.getText().length() > 0));
        ((TabLayout) event.findViewById(R.id.tablayout)).getTabAt(1).select();
        return event;
    }

    // the event's "buy": its purchase screen
    static TicketBuy buy(Activity home, String id) throws ClassNotFoundException {
        TicketView event = event(home, id);
        // For a logged-in user whose event needs no inquiry, this opens the purchase screen.
        // Callers that expect another screen use event and AppHost.next themselves.
        event.findViewById(R.id.set).performClick();
        return (TicketBuy) AppHost.next(event);
    }

    // the way of payment chosen and "pay": the purchase's tickets
    static boughtTicketList pay(TicketBuy buy, int way, int button) throws ClassNotFoundException {
        // way selects the payment method, and button submits it. The range screen passes its own
        // second pair.
        buy.findViewById(way).performClick();
        buy.findViewById(button).performClick();
        boughtTicketList list = (boughtTicketList) AppHost.next(buy);
        RecyclerView rows = list.findViewById(R.id.recycler);
        // The list loads from the server, so it is returned only after a row shows.
        assertTrue(AppHost.idleUntil(() -> rows.getChildCount() > 0));
        return list;
    }

    private JsonObject last() {
        // The server's newest ticket. One is seeded, so the list is not empty, and calling this on
        // an empty list would throw.
        return server.tickets.get(server.tickets.size() - 1);
    }

    private String seatHolder(String event, int row, int number) {
        JsonObject seat = server.event(event).getAsJsonArray("pattern").get(0).getAsJsonObject().getAsJsonArray("seats")
                .get((row - 1) * 3 + number - 1).getAsJsonObject();
        // A seat with no holder gives null.
        return seat.has("holder") ? seat.get("holder").getAsString() : null;
    }

    // the seat of the hall's grid (each row: its title, then its seats)
    private static View seat(ViewGroup rows, int row, int number) {
        // Child 0 of each row is its title, so seat n is child n.
        return ((ViewGroup) rows.getChildAt(row - 1)).getChildAt(number);
    }

    private static void discount(TicketBuy buy, String code) {
        // The discount box is opened only when it is hidden, so a second call does not click the
        // toggle again.
        if (!buy.findViewById(R.id.boxDiscount1).isShown()) buy.findViewById(R.id.dis1).performClick();
        ((EditText) buy.findViewById(R.id.discountText1)).setText(code);
        buy.findViewById(R.id.discountCheck1).performClick();
    }

    // a guest's "buy" (the event's or a session's): the quick-login dialog the event offers, the mobile or e-mail address
    // (field) typed and sent, once the stand-in has sent its code
    private Dialog askCode(View buy, int field, String address) {
        buy.performClick();
        // The mobile and e-mail quick-login dialogs are each kept in their class's static field d,
        // and field decides which one is used.
        Dialog dialog = field == R.id.mobile ? show_fast_register.d : show_fast_register_email.d;
        ((EditText) dialog.findViewById(field)).setText(address);
        dialog.findViewById(R.id.set).performClick();
        // Waits until the server has issued a code to the address, which typeCode then needs.
        assertTrue(AppHost.idleUntil(() -> server.lastCode(address) != null));
        return dialog;
    }

    // a code typed into the five boxes of a quick-login dialog, once they show
    private static void typeCode(Dialog dialog, String code) {
        int[] boxes = {R.id.txtVerifyCode1, R.id.txtVerifyCode2, R.id.txtVerifyCode3, R.id.txtVerifyCode4, R.id.txtVerifyCode5};
        // The code boxes show only after the address is sent.
        assertTrue(AppHost.idleUntil(() -> dialog.findViewById(boxes[0]).isShown()));
        // One character goes into each box, so a code shorter than five characters would throw.
        for (int i = 0; i < boxes.length; i++) ((EditText) dialog.findViewById(boxes[i])).setText(code.substring(i, i + 1));
    }
}
