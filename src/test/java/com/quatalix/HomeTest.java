package com.quatalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quatalix.activity.Detail;
import com.quatalix.activity.activity_access_coop;
import com.quatalix.activity.favourite;
import com.quatalix.activity.servicelist;
import com.quatalix.activity.widgets;
import com.quatalix.function.Move_Intent;
import com.quatalix.function.CheckPermission;
import com.quatalix.function.offline;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

// The home screen (newHome with its HomeFragment) as a guest and as a citizen, its search, the favourites, the choice
// of active services and a widget page, from the stand-in's widgets (seed widgets, services, widget_pages).
public class HomeTest extends AppTest {

    @Test
    public void guestHomeShowsTheServicesAndEachModelAndACategoryOpensItsOwn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity home = AppHost.home();
        tile(home, "همه خدمات");
        List<String> texts = AppHost.texts(home);
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.servicesRecycler)).getAdapter().getItemCount());
        assertTrue(texts.containsAll(List.of("خدمات شهرسازی", "نقشه شهر", "تماس با ما", "تقویم و رویدادها")));
        assertTrue(texts.contains("آغاز طرح بهسازی خیابان صفائیه"));     // the content widget: the news of category 14
        assertTrue(texts.contains("کیسه زباله تفکیکی"));                  // the product widget
        assertEquals("", ((TextView) home.findViewById(R.id.mojudy)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.cart_badge).getVisibility());

        category(home, "تقویم و رویدادها", "برگشت به عقب");              // its slide and calendar, and a way back
        assertTrue(AppHost.idleUntil(() -> ((TextView) home.findViewById(R.id.fajr)).getText().length() > 0));   // the day's prayer times
        assertFalse(AppHost.texts(home).contains("همه خدمات"));
        tile(home, "برگشت به عقب").performClick();
        assertNotNull(tile(home, "همه خدمات"));
        CheckPermission.isShow = false;
    }

    @Test
    public void citizenHomeShowsTheBalanceAndTheBadgesOfWhatTheStandInHolds() throws Exception {
        JsonObject item = new JsonObject();
        item.addProperty("id", "703");
        item.addProperty("seen", "f");
        server.user("citizen").cartable.add(item);
        Activity home = AppHost.logIn("citizen", "Citizen#1403");
        TextView bell = home.findViewById(R.id.cart_badge);
        assertTrue(AppHost.idleUntil(() -> bell.getVisibility() == View.VISIBLE));
        assertEquals("2", bell.getText().toString());                   // the citizen's two notifications
        assertEquals("۱", ((TextView) home.findViewById(R.id.cBadge)).getText().toString());
        assertEquals("موجودی : 250,000 ریال ", ((TextView) home.findViewById(R.id.mojudy)).getText().toString());
    }

    @Test
    public void searchListsTheServicesWhoseTitleHoldsTheTextAndOpensOne() throws Exception {
        Activity home = AppHost.home();
        tile(home, "همه خدمات");
        home.findViewById(R.id.search).performClick();
        View search = home.findViewById(R.id.nav_host_fragment1);
        AppHost.idleUntil(() -> search.findViewById(R.id.searchTitle) != null);
        RecyclerView found = search.findViewById(R.id.recycler);

        ((EditText) search.findViewById(R.id.searchTitle)).setText("هواپیما");     // the home's own widgets are searched
        assertEquals(0, found.getAdapter().getItemCount());

        ((EditText) search.findViewById(R.id.searchTitle)).setText("خبر");
        assertEquals(1, found.getAdapter().getItemCount());
        tile(home, "آخرین خبر").performClick();
        Intent detail = opened(home);
        assertEquals(Detail.class.getName(), detail.getComponent().getClassName());
        assertEquals("301", detail.getStringExtra("ID_D"));
    }

    @Test
    public void aFavouriteMarkedOnTheHomeIsListedInTheFavouritesAndRemovedThere() throws Exception {
        Activity home = AppHost.logIn("citizen", "Citizen#1403");
        tile(home, "تماس با ما").findViewById(R.id.favourite).performClick();
        assertTrue(AppHost.idleUntil(() -> toasts("به علاقه مندی ها اضافه شد.") == 1));
        assertTrue(server.user("citizen").favourites.contains("105"));

        home.findViewById(R.id.lin_favourite).performClick();
        Activity list = AppHost.next(home);
        assertEquals(favourite.class, list.getClass());
        RecyclerView favourites = list.findViewById(R.id.recycler);
        assertTrue(AppHost.idleUntil(() -> favourites.getAdapter().getItemCount() == 2));
        tile(list, "شارژ کیف پول").findViewById(R.id.favourite).performClick();
        assertTrue(AppHost.idleUntil(() -> toasts("از علاقه مندی ها حذف شد.") == 1));
        assertEquals("[105]", server.user("citizen").favourites.toString());

        server.stop();   // the network lost: the star's wait ends, and a tile's tap says that it failed
        View kept = tile(list, "تماس با ما");
        kept.findViewById(R.id.favourite).performClick();
        assertTrue(AppHost.idleUntil(() -> kept.findViewById(R.id.progressBar).getVisibility() == View.GONE));
        tile(home, "تماس با ما").performClick();
        assertTrue(AppHost.idleUntil(() -> toasts("خطایی رخ داده است، لطفا دوباره تلاش کنید.") == 1));
    }

    @Test
    public void theChosenActiveServicesAreKeptForTheNextVisit() throws Exception {
        Activity home = AppHost.logIn("citizen", "Citizen#1403");
        home.findViewById(R.id.lin_setting).performClick();
        Activity setting = AppHost.next(home);
        setting.findViewById(R.id.lin_service).performClick();
        Activity services = AppHost.next(setting);
        assertEquals(servicelist.class, services.getClass());
        ListView list = services.findViewById(R.id.servicelist);
        assertTrue(AppHost.idleUntil(() -> serviceSwitch(list, "نقشه شهر") != null));
        assertFalse(serviceSwitch(list, "نقشه شهر").isChecked());

        serviceSwitch(list, "نقشه شهر").performClick();
        assertTrue(offline.read(services, "servicelist.json").contains("\"title\":\"نقشه شهر\",\"icons\""));
        services.finish();
        setting.findViewById(R.id.lin_service).performClick();
        ListView again = ((Activity) AppHost.next(setting)).findViewById(R.id.servicelist);
        assertTrue(AppHost.idleUntil(() -> serviceSwitch(again, "نقشه شهر") != null && serviceSwitch(again, "نقشه شهر").isChecked()));

        home.findViewById(R.id.lin_favourite).performClick();   // the favourites then list the chosen services
        assertNotNull(tile(AppHost.next(home), "نقشه شهر"));
    }

    @Test
    public void aWidgetPageShowsItsWidgetsAndButtonsThatOpenTheirLinks() throws Exception {
        Activity home = AppHost.home();
        service(home, "املاک من");
        Activity page = AppHost.next(home);
        assertEquals(widgets.class, page.getClass());
        assertEquals("201", page.getIntent().getStringExtra("id"));
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(page).contains("رهگیری درخواست")));
        assertEquals("املاک من", ((TextView) page.findViewById(R.id.title)).getText().toString());

        tile(page, "آخرین خبر").performClick();
        assertEquals("301", opened(page).getStringExtra("ID_D"));
        button(page, "راهنما").performClick();
        Intent guide = opened(page);
        assertEquals(Intent.ACTION_VIEW, guide.getAction());
        assertEquals(server.url() + "upload/pages/guide.html", guide.getDataString());
        button(page, "تعاونی").performClick();
        Intent coop = opened(page);
        assertEquals(activity_access_coop.class.getName(), coop.getComponent().getClassName());
        assertEquals("202", coop.getStringExtra("id"));

        new Move_Intent(page, "widget/203/302", "", "", 1, false, null, "خبرهای محله", "");   // its link's param fills a widget's
        Activity given = AppHost.next(page);
        tile(given, "گزیده هفته").performClick();
        assertEquals("302", opened(given).getStringExtra("ID_D"));
    }

    @Test
    public void aMoveButtonOpensItsWidgetPageOnceTheCooperativeCodeIsGiven() throws Exception {
        Activity home = AppHost.home();
        service(home, "املاک من");
        Activity page = AppHost.next(home);
        assertTrue(AppHost.idleUntil(() -> button(page, "تعاونی") != null));
        button(page, "تعاونی").performClick();   // link "202", sent on as the extras of the page it opens
        Activity access = AppHost.next(page);
        assertEquals(activity_access_coop.class, access.getClass());
        ((EditText) access.findViewById(R.id.coopCode)).setText("14");
        access.findViewById(R.id.set).performClick();

        Activity coop = AppHost.next(access);   // its param extra is the plain link, not a JSON array
        assertEquals(widgets.class, coop.getClass());
        assertEquals("202", coop.getIntent().getStringExtra("id"));
        assertEquals("صفحه یافت نشد.", AppHost.snackbar(coop));   // page 202 asked of the stand-in (which has none) and its reply shown
    }

    // ---- helpers the link and content tests use too ----

    // the clickable frame of the tile with this title, once the screen shows it (null if it doesn't)
    static View tile(Activity screen, String title) {
        AppHost.idleUntil(() -> find(screen.getWindow().getDecorView(), title, R.id.relmain) != null);
        return find(screen.getWindow().getDecorView(), title, R.id.relmain);
    }

    // the home's "all services" category, then the tile of the service with this title
    static void service(Activity home, String title) {
        category(home, "همه خدمات", title);
        tile(home, title).performClick();
    }

    // a category's tile tapped until the tile `shows` is there (tapped again if a later reply of the home's lists put
    // the top tiles back, as a user would)
    static void category(Activity home, String category, String shows) {
        View screen = home.getWindow().getDecorView();
        assertTrue(AppHost.idleUntil(() -> {
            if (find(screen, shows, R.id.relmain) != null) return true;
            View tile = find(screen, category, R.id.relmain);
            if (tile != null) tile.performClick();
            return false;
        }));
    }

    // the intent of the screen `from` starts next, once it starts one
    static Intent opened(Activity from) {
        assertTrue(AppHost.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null));
        return shadowOf(from).getNextStartedActivity();
    }

    // the shown view with this text, or its nearest parent with the given id (0: the view itself)
    static View find(View view, String text, int parentId) {
        if (!view.isShown())
            return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            View v = view;
            while (parentId != 0 && v != null && v.getId() != parentId)
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            return v;
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, parentId);
                if (found != null)
                    return found;
            }
        return null;
    }

    // how many of the app's toast dialogs (function.show_toast) shown so far said this
    static long toasts(String message) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.message) instanceof TextView
                && ((TextView) d.findViewById(R.id.message)).getText().toString().equals(message)).count();
    }

    private static View button(Activity screen, String title) {
        return find(screen.getWindow().getDecorView(), title, 0);
    }

    private static SwitchCompat serviceSwitch(ListView list, String title) {
        return (SwitchCompat) find(list, title, 0);
    }
}
