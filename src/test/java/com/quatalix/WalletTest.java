/*
 * Robolectric tests of the wallet and payment screens, almost all run as one citizen whose wallet
 * starts at 250000 and whose main card holds 80000. Each test reaches a screen by a home tile, a
 * link passed to Move_Intent or a taxi scan. It types into and taps the screen, then polls with
 * AppHost.idleUntil. It checks what the screen shows and what the server recorded: wallet, cards,
 * cars, payees, payments and attendance. Online payments end in a chooser wrapping a browser
 * intent. Before each test a browser activity is registered, so that intent resolves, and camera
 * and location are granted. server.pay then stands for the bank completing a payment.
 */
package com.quatalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.quatalix.activity.DecreaseAmount;
import com.quatalix.activity.PayPlatte;
import com.quatalix.activity.RenovationActivity;
import com.quatalix.activity.SimpleScannerActivity;
import com.quatalix.activity.chargeSim;
import com.quatalix.activity.formTab;
import com.quatalix.activity.formView;
import com.quatalix.activity.fragments.HomeFragment;
import com.quatalix.activity.fragments.PayTaxiCashFragment;
import com.quatalix.activity.newHome;
import com.quatalix.activity.parkingList;
import com.quatalix.activity.payBills;
import com.quatalix.activity.platte_charge;
import com.quatalix.activity.platte_charge_services;
import com.quatalix.activity.present;
import com.quatalix.activity.qomcart;
import com.quatalix.activity.walletList;
import com.quatalix.function.Move_Intent;
import com.quatalix.function.SharedPref;
import com.quatalix.server.PortalServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

// The wallet and payment jobs: top-up online and the return link, the RF citizen card, paying a QR code from the
// wallet, the wallet history, my cars and their parking, citizen cards, renovation dues, SIM and bills, attendance.
public class WalletTest extends AppTest {

    /**
     * The citizen's login and the serial of the card the card tests charge and check.
     */
    private static final String CITIZEN = "citizen", PASSWORD = "Citizen#1403", CARD = "6037991100223344";

    // a browser is installed (the payment page opens in it)
    @Before
    public void browser() throws Exception {
        // Registers an activity that handles http and https VIEW intents with the default and
        // browsable categories. Without it the payment page would have no handler to be offered in
        // the chooser.
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
        // Camera serves the scanners and fine location serves the attendance test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    // ---- 1. top-up online ----

    @Test
    public void topUpOnlineShowsTheNewBalanceOnceTheBankHasPaid() throws Exception {
        PayPlatte pay = topUp(AppHost.logIn(CITIZEN, PASSWORD), "150000");
        // The browser page names a payment that the server has recorded as 150000, not yet paid.
        PortalServer.Payment payment = payment(browsed(pay));
        assertEquals("150000", payment.amount);
        assertFalse(payment.paid);

        // Returning before the bank has paid leaves the balance at 250000. After server.pay, the
        // next return shows 250000 + 150000 = 400000 in the stored cash, the home figure and the
        // server.
        returnFromBank();
        assertTrue(AppHost.idleUntil(() -> "250000".equals(SharedPref.getDefaults("userCash", pay))));
        assertEquals("250000", digits(HomeFragment.mojudy.getText()));
        assertEquals("250000", server.user(CITIZEN).wallet);

        server.pay(payment.id);
        returnFromBank();
        assertTrue(AppHost.idleUntil(() -> "400000".equals(SharedPref.getDefaults("userCash", pay))));
        assertEquals("400000", digits(HomeFragment.mojudy.getText()));
        assertEquals("400000", server.user(CITIZEN).wallet);
    }

    @Test
    public void topUpOfNoAmountOrAnOverlongOneSendsNothing() throws Exception {
        // An empty amount is refused by a toast. An eleven-digit amount is refused too. No payment
        // is recorded and no activity is started.
        PayPlatte pay = topUp(AppHost.logIn(CITIZEN, PASSWORD), "");
        assertEquals("لطفا مبلغ شارژ را تعیین کنید.", AppHost.toast());
        ((EditText) pay.findViewById(R.id.suggestingCash)).setText("12345678901");
        pay.findViewById(R.id.btnWalletFromBank).performClick();
        assertEquals("مبلغ وارد شده غیرمجاز است.", AppHost.toast());
        assertTrue(server.payments.isEmpty());
        assertNull(shadowOf(pay).peekNextStartedActivity());
    }

    // ---- 2. the RF citizen card ----

    @Test
    public void rfCardIsChargedFromTheWalletAndOnlineAndPaysAPayee() throws Exception {
        Activity home = AppHost.logIn(CITIZEN, PASSWORD);
        // Charging 50000 from the wallet takes it from 250000 to 200000 and raises the card from
        // 80000 to 130000.
        PayPlatte charge = chargeCardFromWallet(home, "50000");
        assertTrue(AppHost.idleUntil(() -> charge.findViewById(R.id.frameResult).isShown()));
        assertEquals("50000", digits(((TextView) charge.findViewById(R.id.priceResult)).getText()));
        assertEquals("200000", server.user(CITIZEN).wallet);
        assertEquals("130000", card(CARD).get("price").getAsString());

        PayPlatte online = (PayPlatte) open(home, "rf/charge");
        ((EditText) online.findViewById(R.id.suggestingCash)).setText("20000");
        online.findViewById(R.id.btnWalletFromBank).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.selectOnline).performClick();
        // An online charge of 20000 leaves the card at 130000 until the bank pays, then takes it
        // to 150000.
        PortalServer.Payment payment = payment(browsed(online));
        assertEquals("130000", card(CARD).get("price").getAsString());
        server.pay(payment.id);
        assertEquals("150000", card(CARD).get("price").getAsString());

        // The link names a taxi payee with code 1234. Paying 30000 takes the card from 150000 to
        // 120000 and gives the payee a balance of 30000.
        DecreaseAmount decrease = (DecreaseAmount) open(home, "rf/decrease/taxi/1234");
        assertTrue(AppHost.idleUntil(() -> decrease.findViewById(R.id.linIncrease).isShown()));
        assertEquals("نام کارت: کارت شهروندی علی رضایی", ((TextView) decrease.findViewById(R.id.codeTitle)).getText().toString());
        assertEquals("150000", digits(((TextView) decrease.findViewById(R.id.credit)).getText()));
        ((EditText) decrease.findViewById(R.id.increaseAmount)).setText("30000");
        decrease.findViewById(R.id.btnIncrease).performClick();
        assertTrue(shown("پرداخت با موفقیت انجام شد."));
        assertEquals("120000", card(CARD).get("price").getAsString());
        assertEquals("30000", payee().get("balance").getAsString());
    }

    // the wallet for a card charge, the card for a payee, the wallet for a scanned code: each refused, nothing moved
    @Test
    public void paymentsBeyondABalanceAreRefusedAndMoveNothing() throws Exception {
        Activity home = AppHost.logIn(CITIZEN, PASSWORD);
        // 300000 is more than the 250000 in the wallet.
        PayPlatte charge = chargeCardFromWallet(home, "300000");
        assertEquals("موجودی حساب شهروندی کافی نیست.", AppHost.snackbar(charge));

        DecreaseAmount decrease = (DecreaseAmount) open(home, "rf/decrease/taxi/1234");
        assertTrue(AppHost.idleUntil(() -> decrease.findViewById(R.id.linIncrease).isShown()));
        ((EditText) decrease.findViewById(R.id.increaseAmount)).setText("90000");
        // 90000 is more than the card's 80000.
        decrease.findViewById(R.id.btnIncrease).performClick();
        assertEquals("موجودی کارت کافی نیست.", AppHost.snackbar(decrease));

        // 260000 is more than the wallet's 250000. After all three refusals every balance is
        // unchanged and the citizen's history is empty.
        payScannedTaxi(home, "260000");
        assertTrue(shown("موجودی حساب شهروندی کافی نیست."));
        assertEquals("250000", server.user(CITIZEN).wallet);
        assertEquals("80000", card(CARD).get("price").getAsString());
        assertEquals("0", payee().get("balance").getAsString());
        assertEquals(0, server.user(CITIZEN).history.size());
    }

    // ---- 3. pay by QR from the wallet ----

    @Test
    public void scannedTaxiCodeIsPaidFromTheWallet() throws Exception {
        Activity home = AppHost.logIn(CITIZEN, PASSWORD);
        // A fare of 40000 leaves the wallet at 250000 - 40000 = 210000 on screen, on the server
        // and in the stored userCash, and gives the payee 40000.
        View result = payScannedTaxi(home, "40000");
        assertTrue(AppHost.idleUntil(() -> result.findViewById(R.id.framePayTaxiResult).isShown()));
        assertEquals("210000", digits(((TextView) result.findViewById(R.id.resultTaxiCash)).getText()));
        assertEquals("210000", server.user(CITIZEN).wallet);
        assertEquals("40000", payee().get("balance").getAsString());
        assertEquals("210000", SharedPref.getDefaults("userCash", home));
    }

    // on a phone set to Persian the fare the "+" button sets shows as "۵۰٬۰۰۰": it is paid, and the result shows the
    // wallet less the fare
    @Test
    @Config(qualifiers = "fa")
    public void scannedTaxiFareSetByThePlusButtonIsPaidFromTheWallet() throws Exception {
        View panel = scanTaxi(AppHost.logIn(CITIZEN, PASSWORD));
        // The plus button sets a fare that digits reads as 50000 whatever digit script is shown,
        // so the wallet goes from 250000 to 200000.
        panel.findViewById(R.id.increase).performClick();
        assertEquals("50000", digits(((EditText) panel.findViewById(R.id.txtPayTaxiCash)).getText()));
        panel.findViewById(R.id.btnPayFromWallet).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.selectWallet).performClick();
        assertTrue(AppHost.idleUntil(() -> panel.findViewById(R.id.framePayTaxiResult).isShown()));
        assertEquals("200000", digits(((TextView) panel.findViewById(R.id.resultTaxiCash)).getText()));
        assertEquals("200000", server.user(CITIZEN).wallet);
        assertEquals("50000", payee().get("balance").getAsString());
    }

    // ---- 4. wallet history ----

    @Test
    public void walletHistoryListsTheTopUpsAndPayments() throws Exception {
        Activity home = AppHost.logIn(CITIZEN, PASSWORD);
        // A paid top-up of 100000 takes the wallet to 350000, and a card charge of 50000 then
        // takes it to 300000. The poll waits for the card charge to be recorded before history is
        // opened.
        server.pay(payment(browsed(topUp(home, "100000"))).id);
        chargeCardFromWallet(home, "50000");
        assertTrue(AppHost.idleUntil(() -> "300000".equals(server.user(CITIZEN).wallet)));

        walletList history = (walletList) open(home, "wallet/report");
        RecyclerView rows = history.findViewById(R.id.recycler);
        // The newest entry, the card charge, is row 0, and the wallet top-up is row 1.
        assertTrue(AppHost.idleUntil(() -> count(rows) == 2 && row(rows, 1) != null));
        assertEquals("شارژ کارت شهروندی علی رضایی", text(row(rows, 0), R.id.title));
        assertEquals("50000", digits(text(row(rows, 0), R.id.price)));
        assertEquals("شارژ حساب شهروندی", text(row(rows, 1), R.id.title));
        assertFalse(AppHost.toasts().contains("لینک معتبر نیست."));   // wallet/report goes to the history only, not on to a short link

        TabLayout tabs = history.findViewById(R.id.tablayout);
        // Tab 2 narrows the list to the top-up alone.
        tabs.getTabAt(2).select();   // charges
        assertTrue(AppHost.idleUntil(() -> count(rows) == 1 && row(rows, 0) != null));
        assertEquals("100000", digits(text(row(rows, 0), R.id.price)));
    }

    // ---- 5. my cars and parking ----

    @Test
    public void myCarsShowTheirBalancesTheirAutoPaymentAndServices() throws Exception {
        Activity home = AppHost.logIn(CITIZEN, PASSWORD);
        platte_charge cars = (platte_charge) open(home, "payment_park");
        RecyclerView rows = cars.findViewById(R.id.recyclerPlatte);
        // each car's row is drawn again once its balance has come
        assertTrue(AppHost.idleUntil(() -> count(rows) == 2 && row(rows, 1) != null && digits(text(row(rows, 1), R.id.mojudy)).equals("35000")
                && digits(text(row(rows, 0), R.id.mojudy)).equals("120000")));
        assertEquals("پژو ۲۰۶ سفید", text(row(rows, 0), R.id.title));

        SwitchCompat first = row(rows, 0).findViewById(R.id.switch_auto);
        // The switch is marked pressed before the click, as a user's touch would leave it.
        first.setPressed(true);
        first.performClick();
        // Turning auto payment on asks for confirmation. Turning it off, as with the second car,
        // needs none.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(AppHost.idleUntil(() -> "true".equals(car("121634567").get("isAutoPayedField").getAsString()) && first.isChecked()));
        SwitchCompat second = row(rows, 1).findViewById(R.id.switch_auto);
        assertTrue(second.isChecked());
        second.setPressed(true);
        second.performClick();
        assertTrue(AppHost.idleUntil(() -> "false".equals(car("550177721").get("isAutoPayedField").getAsString())));

        row(rows, 0).performClick();
        platte_charge_services services = (platte_charge_services) AppHost.next(cars);
        services.findViewById(R.id.platte).performClick();
        // assertStarted consumes each started intent, so these two checks see the plate screen's
        // two starts in order.
        assertStarted(services, formTab.class, "id", "4", "param3", "121634567");
        services.findViewById(R.id.edit).performClick();
        assertStarted(services, formView.class, "id", "77", "plate", "121634567");
        services.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Once the delete is confirmed the services screen finishes and the server keeps only the
        // other car, id 902.
        assertTrue(AppHost.idleUntil(services::isFinishing));
        assertEquals(1, server.user(CITIZEN).cars.size());
        assertEquals("902", server.user(CITIZEN).cars.get(0).getAsJsonObject().get("idField").getAsString());

        // Button 3503 sends the form with field 3501 set to the title and field 3502 set to the
        // plate. Reopening the list shows the new car as its second row.
        add(cars, "3503", "3501", "سمند مشکی", "3502", "451277788");
        RecyclerView listed = ((platte_charge) open(home, "payment_park")).findViewById(R.id.recyclerPlatte);
        assertTrue(AppHost.idleUntil(() -> count(listed) == 2 && row(listed, 1) != null && text(row(listed, 1), R.id.title).equals("سمند مشکی")));
    }

    @Test
    public void parkingHistoryIsFilteredByPlateAndEntryDates() throws Exception {
        parkingList parking = (parkingList) open(AppHost.logIn(CITIZEN, PASSWORD), "parking");
        RecyclerView rows = parking.findViewById(R.id.recycler);
        // The three rows are the parking visits of both of the citizen's cars.
        assertTrue(AppHost.idleUntil(() -> count(rows) == 3));   // of the citizen's two cars

        // The plate view's boxes are filled from child 6 down to child 0. The text boxes at 6, 2
        // and 0 each sit inside a container, while child 4 is the letter's own edit field.
        ViewGroup plate = (ViewGroup) ((LinearLayout) parking.findViewById(R.id.layoutPlate1)).getChildAt(0);
        ((EditText) ((ViewGroup) plate.getChildAt(6)).getChildAt(0)).setText("12");
        ((EditText) plate.getChildAt(4)).setText("ش");
        ((EditText) ((ViewGroup) plate.getChildAt(2)).getChildAt(0)).setText("345");
        ((EditText) ((ViewGroup) plate.getChildAt(0)).getChildAt(0)).setText("67");
        AppHost.pickDate(parking.findViewById(R.id.fromDate), 1403, 2, 1);
        AppHost.pickDate(parking.findViewById(R.id.toDate), 1403, 2, 29);
        // The entry radio button makes the date range apply to entry times, which leaves one visit
        // for plate 121634567.
        parking.findViewById(R.id.rdEntry).performClick();
        parking.findViewById(R.id.btnFilter).performClick();
        assertTrue(AppHost.idleUntil(() -> count(rows) == 1 && row(rows, 0) != null));
        assertEquals("پارکینگ بلوار امین", text(row(rows, 0), R.id.card_name));
        assertEquals("121634567", text(row(rows, 0), R.id.plateNumber));
    }

    // ---- 6. citizen cards ----

    @Test
    public void citizenCardsShowTheirBalancesAndAreFoundAndDeleted() throws Exception {
        Activity home = AppHost.logIn(CITIZEN, PASSWORD);
        qomcart cards = (qomcart) open(home, "qomcart");
        RecyclerView rows = cards.findViewById(R.id.recyclerPlatte);
        // each card's row is drawn again once its balance has come
        assertTrue(AppHost.idleUntil(() -> count(rows) == 2 && row(rows, 1) != null && digits(text(row(rows, 1), R.id.mojudy)).equals("15000")
                && digits(text(row(rows, 0), R.id.mojudy)).equals("80000")));

        row(rows, 0).performClick();
        // Tapping a card opens formTab with form id 5 and the card's serial and title as extras.
        assertStarted(cards, formTab.class, "id", "5", "Serial", CARD, "Title", "کارت شهروندی علی رضایی");

        cards.findViewById(R.id.lin_search).performClick();
        ((EditText) cards.findViewById(R.id.serial)).setText("5566");
        // Searching 5566 leaves the one card whose serial contains it. Deleting that card empties
        // the list and leaves the server with the main card alone.
        cards.findViewById(R.id.search).performClick();
        assertTrue(AppHost.idleUntil(() -> count(rows) == 1 && row(rows, 0) != null && text(row(rows, 0), R.id.serial_num).equals("6037991100556677")));
        row(rows, 0).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(AppHost.idleUntil(() -> count(rows) == 0));
        assertEquals(1, server.user(CITIZEN).cards.size());
        assertEquals(CARD, server.user(CITIZEN).cards.get(0).getAsJsonObject().get("serialField").getAsString());

        // Button 6803 sends the form with field 6801 set to the title and field 6802 set to the
        // serial.
        add(cards, "6803", "6801", "کارت همسر", "6802", "6037991100778899");
        RecyclerView listed = ((qomcart) open(home, "qomcart")).findViewById(R.id.recyclerPlatte);
        assertTrue(AppHost.idleUntil(() -> count(listed) == 2 && row(listed, 1) != null && text(row(listed, 1), R.id.serial_num).equals("6037991100778899")));
    }

    // ---- 7. renovation dues ----

    @Test
    public void renovationDuesArePaidOnlineForAPropertyCode() throws Exception {
        // Sends the property code's seven parts; the found property shows dues of 1850000 and a
        // name ending with the citizen's.
        RenovationActivity dues = renovation(AppHost.logIn(CITIZEN, PASSWORD), "3", "112", "00451", "12", "1", "10", "0");
        assertTrue(AppHost.idleUntil(() -> dues.findViewById(R.id.frameSelectPayType).isShown()));
        assertEquals("1850000", digits(((TextView) dues.findViewById(R.id.price)).getText()));
        assertTrue(((TextView) dues.findViewById(R.id.name)).getText().toString().endsWith("علی رضایی"));

        dues.findViewById(R.id.pay).performClick();
        String page = browsed(dues);
        assertTrue(page.startsWith(server.url() + "set_payment.php?p_id="));
        // The payment id is the p_id query parameter of the page the browser was given.
        PortalServer.Payment payment = server.payments.get(Uri.parse(page).getQueryParameter("p_id"));
        assertEquals("1850000", payment.amount);
        assertFalse(payment.paid);

        server.pay(payment.id);
        // Once the bank has paid, cancelling and asking again shows that the dues are already
        // paid.
        dues.findViewById(R.id.cancel2).performClick();
        dues.findViewById(R.id.btnInformation).performClick();
        assertTrue(shown("عوارض نوسازی این ملک پرداخت شده است."));
    }

    @Test
    public void renovationOfAnUnknownPropertyCodeShowsTheServersMessage() throws Exception {
        RenovationActivity dues = renovation(AppHost.logIn(CITIZEN, PASSWORD), "3", "112", "00999", "12", "", "", "");
        // For an unknown code the server's own message is shown and the pay-type frame stays
        // hidden.
        assertTrue(shown("ملکی با این کد نوسازی یافت نشد."));
        assertFalse(dues.findViewById(R.id.frameSelectPayType).isShown());
    }

    // ---- 8. SIM top-up and bills: their screens send nothing ----

    @Test
    public void simTopUpAndBillScreensDoWhatTheirCodeDoes() throws Exception {
        Activity home = AppHost.logIn(CITIZEN, PASSWORD);
        chargeSim sim = (chargeSim) open(home, "pay/sim");
        sim.findViewById(R.id.code_charge).performClick();
        // Code charge shows the dial code text. Direct charge hides that text and shows the phone
        // input.
        assertTrue(((TextView) sim.findViewById(R.id.text_codeDastory)).getText().toString().contains("*140*"));
        sim.findViewById(R.id.direct_charge).performClick();
        assertTrue(sim.findViewById(R.id.textInput_phone).isShown());
        assertFalse(sim.findViewById(R.id.text_codeDastory).isShown());

        payBills bills = (payBills) open(home, "bills");
        bills.findViewById(R.id.scan).performClick();
        SimpleScannerActivity scanner = (SimpleScannerActivity) AppHost.next(bills);
        // The scanned text is three parts joined. The bills screen reopens with the first seven
        // characters as the payment id and the last seven as the bill id. No payment is recorded
        // by either screen.
        scanner.handleResult(new Result("4400123" + "00000" + "9876543", null, null, BarcodeFormat.QR_CODE));
        payBills scanned = (payBills) AppHost.next(scanner);
        assertEquals("4400123", ((EditText) scanned.findViewById(R.id.payId)).getText().toString());
        assertEquals("9876543", ((EditText) scanned.findViewById(R.id.billId)).getText().toString());
        assertTrue(server.payments.isEmpty());
    }

    // ---- 9. staff attendance ----

    @Test
    public void attendanceClocksInAndOutWithTheDevicesPlace() throws Exception {
        present screen = (present) open(AppHost.logIn(CITIZEN, PASSWORD), "present");
        // The simulated place is set before each tap, so each clock event reads the latest fix.
        locate(34.6412, 50.8791);
        screen.findViewById(R.id.enter).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.normalEnter).performClick();
        assertTrue(shown("ثبت ورود با موفقیت انجام شد."));

        locate(38.0800, 46.2919);   // outside the province: the stored place is sent
        screen.findViewById(R.id.exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.missionExit).performClick();
        assertTrue(shown("ثبت خروج با موفقیت انجام شد."));

        com.google.gson.JsonArray entries = server.user(CITIZEN).presence;
        assertEquals(2, entries.size());
        JsonObject in = entries.get(0).getAsJsonObject(), out = entries.get(1).getAsJsonObject();
        // The first entry holds its type, type value and the place given. The server names the
        // longitude field lan.
        assertEquals("entry/typical/34.6412/50.8791", in.get("type").getAsString() + "/" + in.get("type_value").getAsString()
                + "/" + in.get("lat").getAsString() + "/" + in.get("lan").getAsString());
        assertEquals("exit/mission", out.get("type").getAsString() + "/" + out.get("type_value").getAsString());
        // The exit's coordinates must equal those stored in SharedPref, within 1e-9, not the
        // simulated far place.
        assertEquals(Double.parseDouble(SharedPref.getDefaults("lat", screen)), Double.parseDouble(out.get("lat").getAsString()), 1e-9);
        assertEquals(Double.parseDouble(SharedPref.getDefaults("lng", screen)), Double.parseDouble(out.get("lan").getAsString()), 1e-9);
    }

    // ---- the ways there ----

    // the screen a home tile's link opens
    private static Activity open(Activity home, String link) throws ClassNotFoundException {
        // Unlike TicketTest's helper, this passes empty strings rather than nulls as the last two
        // arguments.
        new Move_Intent(home, link, "", "", 1, false, null, "", "");
        return AppHost.next(home);
    }

    // home's "increase" → PayPlatte, the amount typed and sent to the bank
    private static PayPlatte topUp(Activity home, String amount) throws ClassNotFoundException {
        // The home's increase tile opens PayPlatte. Typing and tapping the bank button starts the
        // online top-up, or a toast if the amount is refused.
        home.findViewById(R.id.layoutIncrease).performClick();
        PayPlatte pay = (PayPlatte) AppHost.next(home);
        ((EditText) pay.findViewById(R.id.suggestingCash)).setText(amount);
        pay.findViewById(R.id.btnWalletFromBank).performClick();
        return pay;
    }

    // rf/charge → PayPlatte, the amount typed, paid from the wallet
    private static PayPlatte chargeCardFromWallet(Activity home, String amount) throws ClassNotFoundException {
        // After the button, a dialog offers the source; picking the wallet pays at once.
        PayPlatte pay = (PayPlatte) open(home, "rf/charge");
        ((EditText) pay.findViewById(R.id.suggestingCash)).setText(amount);
        pay.findViewById(R.id.btnWalletFromBank).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.selectWallet).performClick();
        return pay;
    }

    // the home's taxi tile → the scanner; the taxi's QR code (its short link's path) scanned; the payment panel's view
    private static View scanTaxi(Activity home) {
        new Move_Intent(home, "taxi", "", "", 1, false, null, "", "");
        // The taxi link loads PayTaxiCashFragment into the home's host. The wait is for its cash
        // frame to be shown before a scan is fed.
        assertTrue(AppHost.idleUntil(() -> scanner(home) != null && scanner(home).getView() != null
                && scanner(home).getView().findViewById(R.id.framePayTaxiCash).isShown()));
        PayTaxiCashFragment first = scanner(home);
        // The scanned text is a short-link path. After it the host holds a new fragment instance
        // showing the pay frame, so the wait compares against the first instance.
        first.handleResult(new Result("taxi/d7f3a", null, null, BarcodeFormat.QR_CODE));
        assertTrue(AppHost.idleUntil(() -> scanner(home) != first && scanner(home).getView() != null
                && scanner(home).getView().findViewById(R.id.framePayTaxi).isShown()));
        return scanner(home).getView();
    }

    // the taxi scanned, the fare typed and paid from the wallet; the payment panel's view
    private static View payScannedTaxi(Activity home, String fare) {
        View panel = scanTaxi(home);
        // The payee's name and code must show before a fare is typed.
        assertEquals("حسن کریمی(1234)", ((TextView) panel.findViewById(R.id.userFullName)).getText().toString());
        ((EditText) panel.findViewById(R.id.txtPayTaxiCash)).setText(fare);
        panel.findViewById(R.id.btnPayFromWallet).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.selectWallet).performClick();
        return panel;
    }

    private static PayTaxiCashFragment scanner(Activity home) {
        // Reads the framework fragment manager of the home; the cast throws if another fragment
        // type sits in the host.
        return (PayTaxiCashFragment) home.getFragmentManager().findFragmentById(R.id.nav_host_fragment1);
    }

    // the list's "add": its form (formView) filled (field id, text, ...) and sent by its button
    private static void add(Activity list, String button, String... fields) throws ClassNotFoundException {
        list.findViewById(R.id.add_car).performClick();
        formView form = (formView) AppHost.next(list);
        // Fields come as id and text pairs, so an odd count runs past the array's end.
        for (int i = 0; i < fields.length; i += 2) FormTest.text(form, fields[i]).setText(fields[i + 1]);
        FormTest.field(form, button).performClick();
    }

    // fixed_avarez_nosazi → RenovationActivity, the code's seven parts typed and sent
    private static RenovationActivity renovation(Activity home, String... code) throws ClassNotFoundException {
        RenovationActivity dues = (RenovationActivity) open(home, "fixed_avarez_nosazi/p/83");
        // Requires at least seven code parts, one per box in order.
        int[] boxes = {R.id.code1, R.id.code2, R.id.code3, R.id.code4, R.id.code5, R.id.code6, R.id.code7};
        for (int i = 0; i < boxes.length; i++) ((EditText) dues.findViewById(boxes[i])).setText(code[i]);
        dues.findViewById(R.id.btnInformation).performClick();
        return dues;
    }

    // the page the screen handed to the browser (through the chooser)
    private static String browsed(Activity screen) {
        assertTrue(AppHost.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null));
        // The started activity is a chooser; the page intent it wraps must target the registered
        // browser's package.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent page = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.android.browser", page.getPackage());
        return page.getDataString();
    }

    private PortalServer.Payment payment(String page) {
        // The payment key is the text after the page's last slash, so a page ending in /17 looks
        // up 17; an unknown key fails the assertion.
        PortalServer.Payment p = server.payments.get(page.substring(page.lastIndexOf('/') + 1));
        assertNotNull(p);
        return p;
    }

    // the bank sends the browser back to the app: the return link, resolved by Android to the app's screen
    private static Activity returnFromBank() throws ClassNotFoundException {
        // Resolving the return link by the package manager checks that exactly one activity of the
        // app claims it. That activity is started explicitly, and the screen it leads to must be
        // newHome.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("quatalix://open")).addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> apps = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0);
        assertEquals(1, apps.size());
        link.setClassName(RuntimeEnvironment.getApplication(), apps.get(0).activityInfo.name);
        Activity back = AppHost.next(AppHost.start(link));
        assertEquals(newHome.class, back.getClass());
        return back;
    }

    private static void locate(double lat, double lng) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        // Enables the GPS provider and gives it a fix timed now with the given coordinates.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
    }

    // ---- what it shows, what the stand-in holds ----

    // the next activity the screen started is of this class with these extras (name, value, ...)
    private static void assertStarted(Activity screen, Class<?> cls, String... extras) {
        // Takes the next started intent off the queue and compares its class and each name and
        // value pair of string extras.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) assertEquals(extras[i + 1], next.getStringExtra(extras[i]));
    }

    private JsonObject card(String serial) {
        // Returns the citizen's card with this serial, or null when none matches.
        for (com.google.gson.JsonElement e : server.user(CITIZEN).cards)
            if (e.getAsJsonObject().get("serialField").getAsString().equals(serial)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject car(String plate) {
        // Returns the citizen's car with this plate, or null when none matches.
        for (com.google.gson.JsonElement e : server.user(CITIZEN).cars)
            if (e.getAsJsonObject().get("pelakField").getAsString().equals(plate)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject payee() {
        // The first payee on the server, the taxi paid in these tests.
        return server.payees.get(0).getAsJsonObject();
    }

    // the app's toast dialog has shown this message (a later one, such as the guest home's delayed call to log in,
    // may have replaced it since)
    private static boolean shown(String message) {
        // Polls the list of toasts shown so far, so a later toast does not hide an earlier match.
        return AppHost.idleUntil(() -> AppHost.toasts().contains(message));
    }

    private static int count(RecyclerView list) {
        // Gives -1 before an adapter is set, so an empty list, 0, is told apart from one not yet
        // filled.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    // the row laid out at this position, null if none is
    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // the number a text shows, in Latin digits without separators
    private static String digits(CharSequence text) {
        StringBuilder out = new StringBuilder();
        // Character.isDigit also accepts Persian and other scripts' digits, and getNumericValue
        // maps them to 0 to 9, so "۵۰٬۰۰۰" becomes "50000"; separators are dropped.
        for (char ch : text.toString().toCharArray()) if (Character.isDigit(ch)) out.append(Character.getNumericValue(ch));
        return out.toString();
    }
}
