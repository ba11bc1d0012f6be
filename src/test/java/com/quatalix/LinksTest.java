/*
 * Checks that each kind of link opens the right screen with the right extras, driving the app
 * through the helpers shared from HomeTest and through AppHost. Each test starts either at the
 * home screen (as a guest or after a login) or at Splash with an intent. It then taps, scans or
 * logs in, and checks the intent of the next activity started, mostly its component class and one
 * extra. Results depend on what the shared `server` returns, such as the short links and the
 * version reply. Static fields that persist across tests in the same process
 * (CheckPermission.isShow, PayTaxiCashFragment.link) are reset around the tests that touch them.
 */
package com.quatalix;

import static com.quatalix.HomeTest.category;
import static com.quatalix.HomeTest.opened;
import static com.quatalix.HomeTest.service;
import static com.quatalix.HomeTest.tile;
import static com.quatalix.HomeTest.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.quatalix.activity.Detail;
import com.quatalix.activity.Expert;
import com.quatalix.activity.Login;
import com.quatalix.activity.ReminderActivity;
import com.quatalix.activity.ReportActivity;
import com.quatalix.activity.SimpleScannerActivity;
import com.quatalix.activity.Splash;
import com.quatalix.activity.TicketView;
import com.quatalix.activity.archiveList;
import com.quatalix.activity.camera;
import com.quatalix.activity.favourite;
import com.quatalix.activity.formList;
import com.quatalix.activity.formView;
import com.quatalix.activity.myRequest;
import com.quatalix.activity.news;
import com.quatalix.activity.newKartableActivity;
import com.quatalix.activity.notificationActivity;
import com.quatalix.activity.proceed;
import com.quatalix.activity.taskList;
import com.quatalix.activity.update;
import com.quatalix.activity.web;
import com.quatalix.activity.fragments.PayTaxiCashFragment;
import com.quatalix.function.CheckPermission;
import com.quatalix.function.SharedPref;
import com.quatalix.function.show_not_login;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

// Opening a service by its link (function.Move_Intent): the home tiles that carry each kind of link, a link the stand-in
// resolves (v1/short_link), a deep link given to Splash, a scanned code, the in-app web page, and the forced update.
// What each target screen then does is the job of its own area: here, the screen and the extras it is started with.
public class LinksTest extends AppTest {

    @Test
    public void eachKindOfLinkATileCarriesOpensItsScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity home = AppHost.logIn("citizen", "Citizen#1403");
        // The category is tapped until the table's first tile shows, so every row below can be
        // found on the same screen without reopening it.
        category(home, "همه خدمات", "درخواست مجوز حفاری");
        // Each row holds a tile title, the activity class it must start, and an extra key with its
        // expected value, or nulls when only the screen is checked.
        Object[][] links = {   // tile, the screen, an extra and its value
            {"درخواست مجوز حفاری", formView.class, "id", "10"},                      // form/10
            {"فهرست پروانه ها", formList.class, "id", "7"},                          // list/7
            {"آخرین خبر", Detail.class, "ID_D", "301"},                               // content/301
            {"معرفی محله", Detail.class, "ID_D", "302"},                              // node/302
            {"بایگانی اخبار", news.class, "id", "14"},                                // category/14
            {"خدمات محبوب من", favourite.class, null, null},                          // fav
            {"کارتابل من", newKartableActivity.class, "form_id", "3"},               // cartable/current/3
            {"رهگیری درخواست", proceed.class, "code", "140312345"},                 // track_requests/140312345
            {"جشنواره فرهنگی", TicketView.class, "ID_D", "5"},                       // ticket/view/5
            {"درخواست های پشتیبانی", myRequest.class, null, null},                   // madad/request_list
            {"گفتگو با کارشناس", Expert.class, null, null},                          // chat/list
            {"یادآور زباله", ReminderActivity.class, null, null},                     // alarm
            {"اسناد من", archiveList.class, null, null},                              // archives
            {"دوربین های شهر", camera.class, null, null},                             // camera
            {"گزارش گردش کار", ReportActivity.class, null, null},                     // report_workflowe
            {"وظایف من", taskList.class, null, null},                                 // task/list
            {"پیام های من", notificationActivity.class, null, null},                  // message
            {"طرح ترافیک", Detail.class, "ID_D", "301"},                              // s/Q7K2, which v1/short_link resolves
        };
        for (Object[] link : links) {
            // opened() consumes the started intent with getNextStartedActivity, so each row reads
            // only the intent its own tap started, not one left over from the row before.
            tile(home, (String) link[0]).performClick();
            Intent intent = opened(home);
            // The tile title is the assertion message, so a failure names the row that broke.
            assertEquals((String) link[0], ((Class<?>) link[1]).getName(), intent.getComponent().getClassName());
            // get() returns the raw Object, so the type matters as well as the value: a String
            // "10" expected against an Integer 10 extra fails.
            if (link[2] != null)
                assertEquals((String) link[0], link[3], intent.getExtras().get((String) link[2]));
        }
        // isShow is static and outlives this test; setting it back to false keeps it from carrying
        // into the next test.
        CheckPermission.isShow = false;
    }

    @Test
    public void aGuestOnALinkThatNeedsALoginIsAskedToLogInAndSentToTheLogin() throws Exception {
        Activity home = AppHost.home();
        service(home, "کارتابل من");
        // show_not_login.d is a static dialog; the test waits until the tap on a login-only link
        // has built and shown it.
        assertTrue(AppHost.idleUntil(() -> show_not_login.d != null && show_not_login.d.isShowing()));

        show_not_login.ok.performClick();
        Intent login = opened(home);
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        // The login screen receives the refused link, here cartable/current/3, as its "link"
        // extra.
        assertEquals("cartable/current/3", login.getStringExtra("link"));
    }

    @Test
    public void aDeepLinkGivenToTheStartOpensItsScreenOnce() throws Exception {
        Activity splash = AppHost.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.cityportal.example/content/302"))
                .setClass(RuntimeEnvironment.getApplication(), Splash.class));
        Intent detail = opened(splash);
        assertEquals(Detail.class.getName(), detail.getComponent().getClassName());
        assertEquals("302", detail.getStringExtra("ID_D"));
        // opened() has already taken the Detail intent, so a null here shows that Splash started
        // only that one screen.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        Activity shortLink = AppHost.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://my.cityportal.example/s/Q7K2"))
                .setClass(RuntimeEnvironment.getApplication(), Splash.class));   // resolved by v1/short_link
        // The short link has no id of its own; the 301 comes from the server's answer.
        assertEquals("301", opened(shortLink).getStringExtra("ID_D"));
    }

    @Test
    public void aNotificationsLinkGivenToTheStartOpensItsScreen() throws Exception {
        Activity home = AppHost.logIn("citizen", "Citizen#1403");
        Intent message = opened(AppHost.start(new Intent(home, Splash.class).putExtra("link", "messages/view/5")));
        assertEquals(notificationActivity.class.getName(), message.getComponent().getClassName());
        // Here ID_D is read as an int, defaulting to 0, so a missing extra or one stored as a
        // String would give 0 and fail.
        assertEquals(5, message.getIntExtra("ID_D", 0));

        Intent cartable = opened(AppHost.start(new Intent(home, Splash.class).putExtra("link", "cartable/view")));
        assertEquals(newKartableActivity.class.getName(), cartable.getComponent().getClassName());
    }

    @Test
    public void aScannedCodeIsResolvedByTheStandInAndAnUnknownOneRefused() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // This field is static, so a value left by an earlier test would persist; it is cleared
        // before the scan is handled.
        PayTaxiCashFragment.link = "";   // no payment under way (as in a new process)
        Activity home = AppHost.home();
        service(home, "اسکن کد");
        Activity scanner = AppHost.next(home);
        assertEquals(SimpleScannerActivity.class, scanner.getClass());

        ((SimpleScannerActivity) scanner).handleResult(new Result("https://my.cityportal.example/s/P3M9", null, null, BarcodeFormat.QR_CODE));
        Intent place = opened(scanner);
        assertEquals(Detail.class.getName(), place.getComponent().getClassName());
        assertEquals("302", place.getStringExtra("ID_D"));

        ((SimpleScannerActivity) scanner).handleResult(new Result("https://my.cityportal.example/s/ZZ00", null, null, BarcodeFormat.QR_CODE));
        // toasts() counts every app toast dialog shown so far, so exactly 1 means only this
        // refusal was shown.
        assertTrue(AppHost.idleUntil(() -> toasts("لینک معتبر نیست.") == 1));
        CheckPermission.isShow = false;
    }

    @Test
    public void aLinkPageLinkOpensTheInAppWebPageOnItsWholeAddress() throws Exception {
        Activity home = AppHost.home();
        service(home, "راهنمای سامانه");
        Activity page = AppHost.next(home);
        assertEquals(web.class, page.getClass());
        // The WebView must load the server base plus the page path, that is, the whole address,
        // not the relative path alone.
        assertEquals(server.url() + "upload/pages/guide.html", shadowOf((WebView) page.findViewById(R.id.txt)).getLastLoadedUrl());
    }

    @Test
    public void aLoginWhoseReplyMakesThisVersionObsoleteLeadsToTheUpdateScreen() throws Exception {
        Activity login = AppHost.enter(AppHost.home());
        // An obsolete value of 2 is above this build's version of 1, so the login reply marks the
        // build as out of date.
        server.version().addProperty("obsolete", "2");   // this build is version 1
        AppHost.typeLogin(login, "citizen", "Citizen#1403");
        Activity screen = AppHost.next(login);
        assertEquals(update.class, screen.getClass());
        // The login screen is finishing, so it does not stay under the update screen.
        assertTrue(login.isFinishing());
        // The updateUrl from the version reply is saved in the default shared preferences, where
        // the update screen can read it.
        assertEquals(server.version().get("updateUrl").getAsString(), SharedPref.getDefaults("updateUrl", screen));
    }
}
