/*
 * Tests the map screens by opening each through a tile, a link or an Intent, acting through taps
 * and typed text, and then checking the osmdroid overlays. Markers, polygons and polylines are
 * read by type in overlay order, and centres and points count as equal within 10 m. Several
 * activities expose state as static fields: OsmActivityMap.map, mapJson and renCode,
 * PanoramaFragment.webView, and show_apartment.d. The tests read those directly, and openMap
 * resets mapJson because a static value outlives a test. A tap on the map draws the map first,
 * turns a GeoPoint into pixels through its projection, and then sends touch events. Views are
 * found by the text they show, and a click goes to the nearest ancestor that has a click listener.
 */
package com.quatalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import com.quatalix.activity.DetailNew;
import com.quatalix.activity.NewOsmActivity;
import com.quatalix.activity.OsmActivity;
import com.quatalix.activity.OsmActivityBus;
import com.quatalix.activity.OsmActivityMap;
import com.quatalix.activity.fragments.PanoramaFragment;
import com.quatalix.adapter.LazyAdapterKartablSubject;
import com.quatalix.custom_view.Custom_Location;
import com.quatalix.custom_view.Custom_Location_Reno;
import com.quatalix.function.Move_Intent;
import com.quatalix.function.show_apartment;
import com.quatalix.item.HolderViewKartableSubject;
import com.quatalix.item.TASK;
import com.quatalix.item.VALUES;

import org.junit.Test;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

// The maps: the city map (OsmActivityMap) with its places, parcels, layers and panorama, places by category on the
// simple map (OsmActivity), route planning (OsmActivityBus), picking a location (NewOsmActivity), city cameras. No tiles
// are drawn (no tile server here): the markers and shapes are checked on the map's overlays, and drawn (native
// graphics) where a finger's tap has to find them.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest extends AppTest {

    @Test
    public void cityMapCategoriesShowTheirPlacesAndAPlaceItsPage() throws Exception {
        // The home screen is used without logging in; places and categories need no session.
        OsmActivityMap map = openMap(AppHost.home());
        click(map.findViewById(R.id.searchCategoryList), "بیمارستان‌ها");   // a marker layer from the strip under the search
        // One marker appears for this category, and its position is checked against the hospital's
        // coordinates.
        assertTrue(AppHost.idleUntil(() -> markers(OsmActivityMap.map).size() == 1));
        assertEquals(new GeoPoint(34.6402, 50.8762), markers(OsmActivityMap.map).get(0).getPosition());

        View side = sideMenu(map);
        // The side menu holds a group first; its categories appear only after the group is
        // clicked.
        click(side, "فضای سبز");
        click(side, "بوستان‌ها");
        assertTrue(AppHost.idleUntil(() -> markers(OsmActivityMap.map).size() == 2));
        // Markers come in overlay order, so get(0) is the first park and get(1), tapped below, is
        // the one whose page is checked.
        assertEquals(new GeoPoint(34.6421, 50.8790), markers(OsmActivityMap.map).get(0).getPosition());

        // Both park names must appear in the side menu as well as on the map.
        assertTrue(AppHost.idleUntil(() -> find(side, "بوستان غدیر") != null && find(side, "بوستان علوی") != null));

        // The tap lands on the marker's icon, not on its point (see tap(MapView, Marker)), and
        // fills the detail panel in the same activity.
        tap(OsmActivityMap.map, markers(OsmActivityMap.map).get(1));   // the place's page
        TextView title = map.findViewById(R.id.title1);
        assertTrue(AppHost.idleUntil(() -> title.getText().toString().equals("بوستان غدیر")));
        // The subtitle shows the category the place was reached through.
        assertEquals("بوستان‌ها", text(map.getWindow().getDecorView(), R.id.subTitleDetails));
        assertEquals("قم، خیابان غدیر، بوستان غدیر", text(map.getWindow().getDecorView(), R.id.nodeAddress));
        assertEquals("02532900102", text(map.getWindow().getDecorView(), R.id.nodeTel));
    }

    @Test
    public void cityMapSearchFindsPlacesByNameAndStreetsThroughTheMapHost() throws Exception {
        OsmActivityMap map = openMap(AppHost.home());
        EditText search = map.findViewById(R.id.txtSearch);
        ListView list = map.findViewById(R.id.list);
        // Typing alone starts the search; no search button is pressed.
        search.setText("علوی");   // "جستجوی اماکن" is chosen at the start
        assertTrue(AppHost.idleUntil(() -> list.isShown() && list.getChildCount() == 1));
        assertEquals("بوستان علوی", ((TextView) list.getChildAt(0).findViewById(R.id.placeName)).getText().toString());
        // Position 0 with id 0 acts as a tap on the only row.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Choosing the place centres the map on it, within assertAt's 10 m.
        assertAt(34.6421, 50.8790, OsmActivityMap.map.getMapCenter());
        // Exactly one marker is left for the chosen place.
        assertEquals(1, markers(OsmActivityMap.map).size());
        // its icon, fetched on a thread, is drawn from the place list before that list is searched again
        assertTrue(AppHost.idleUntil(() -> markers(OsmActivityMap.map).get(0).getIcon().getIntrinsicWidth() == 65));

        ((Spinner) map.findViewById(R.id.searchType)).setSelection(0);   // "جستجوی خیابان"
        // The spinner reports its new choice through the main looper, so without settle() the next
        // text would be searched with the previous type.
        settle();
        search.setText("غدیر");
        assertTrue(AppHost.idleUntil(() -> list.isShown() && list.getChildCount() == 1));
        // The row shows the address wrapped in double quotes, which are stripped before the
        // comparison.
        assertEquals("قم، خیابان غدیر، بوستان غدیر", ((TextView) list.getChildAt(0).findViewById(R.id.preTitle)).getText().toString().replace("\"", ""));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // A street result centres the map on the street's point, not on the park found earlier.
        assertAt(34.6355, 50.8712, OsmActivityMap.map.getMapCenter());
    }

    @Test
    public void cityMapParcelLayerFindsParcelsByRenovationOrPostalCodeAndTheirApartments() throws Exception {
        OsmActivityMap map = openMap(AppHost.home());
        // The search looks codes up in the loaded parcels, so the wait for mapJson to contain the
        // code comes before any parcel is searched.
        assertTrue(AppHost.idleUntil(() -> OsmActivityMap.mapJson.contains("10-12-9")));
        map.findViewById(R.id.layers).performClick();
        // The layers button opens a dialog, the most recent one shown, whose second tab holds the
        // parcel layer.
        View layers = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TabLayout) layers.findViewById(R.id.tablayout)).getTabAt(1).select();   // "لایه های نقشه"
        click(layers, "نوسازی");
        // The parcel layer draws two polygons, deduplicated by polygons().
        assertTrue(AppHost.idleUntil(() -> polygons(OsmActivityMap.map).size() == 2));
        // Before any search, the second parcel has the layer's plain fill; a found parcel takes a
        // different fill, 0xFF1D4ED8.
        assertEquals(0xB360A5FA, polygons(OsmActivityMap.map).get(1).getFillPaint().getColor());

        // Position 2 of the search type spinner searches renovation codes.
        search(map, 2, "10-12-9");   // "جستجوی کد نوسازی"
        // Searching 10-12-9 highlights the second polygon and centres the map on that parcel.
        Polygon second = polygons(OsmActivityMap.map).get(1);
        assertEquals(0xFF1D4ED8, second.getFillPaint().getColor());
        assertAt(34.6400, 50.8766, OsmActivityMap.map.getMapCenter());

        // Position 3 searches postal codes; the result sets renCode to the parcel's code, 10-12-7,
        // and highlights the first polygon.
        search(map, 3, "3715613333");   // "جستجوی کد پستی": the stand-in gives its renovation code
        assertTrue(AppHost.idleUntil(() -> "10-12-7".equals(OsmActivityMap.renCode)));
        Polygon first = polygons(OsmActivityMap.map).get(0);
        assertEquals(0xFF1D4ED8, first.getFillPaint().getColor());

        // This point lies on parcel 10-12-7, so the tap opens that parcel's apartment list.
        tap(OsmActivityMap.map, new GeoPoint(34.6402, 50.87625));   // the parcel's apartments (renovation code → apartments)
        // show_apartment.d is static, so it is checked for null before isShowing.
        assertTrue(AppHost.idleUntil(() -> show_apartment.d != null && show_apartment.d.isShowing()));
        // Picking an apartment extends renCode from the parcel code 10-12-7 to the apartment code
        // 10-12-7-2.
        click(show_apartment.d.getWindow().getDecorView(), "10-12-7-2");
        // its services come from v1/widget/view (the home area's), asked for this apartment
        assertEquals("10-12-7-2", OsmActivityMap.renCode);
    }

    @Test
    public void cityMapRefusesAnUnknownRenovationOrPostalCode() throws Exception {
        OsmActivityMap map = openMap(AppHost.home());
        assertTrue(AppHost.idleUntil(() -> OsmActivityMap.mapJson.contains("10-12-9")));
        // An unknown renovation code is reported as a toast, and the parcels were waited for first
        // so the refusal comes from the lookup.
        search(map, 2, "10-99-1");
        assertTrue(AppHost.idleUntil(() -> AppHost.toasts().contains("کد نوسازی جستجو شده نامعتبر است.")));

        search(map, 3, "3715699999");
        // An unknown postal code is reported as a snackbar, not as a toast.
        assertEquals("ملکی با این کد یافت نشد.", AppHost.snackbar(map));
    }

    @Test
    public void cityMapShowsMyPropertiesAndBusinesses() throws Exception {
        // The properties and businesses lists belong to a user, so this test logs in first.
        OsmActivityMap map = openMap(AppHost.logIn("citizen", "Citizen#1403"));
        View side = sideMenu(map);
        click(side, "املاک من");
        RecyclerView properties = map.findViewById(R.id.propertyRecycler);
        assertTrue(AppHost.idleUntil(() -> properties.getChildCount() == 1));
        assertEquals("علی رضایی", ((TextView) properties.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // The renovation code is shown with Persian digits.
        assertEquals("۱۰-۱۲-۷", ((TextView) properties.getChildAt(0).findViewById(R.id.renCode)).getText().toString());

        // _back returns from the properties list so the side menu's next item can be clicked.
        map.findViewById(R.id._back).performClick();
        click(side, "کسب و کار من");
        RecyclerView businesses = map.findViewById(R.id.businessRecycler);
        assertTrue(AppHost.idleUntil(() -> businesses.getChildCount() == 1));
        // For a business row, the renCode view shows the business name.
        assertEquals("نانوایی رضایی", ((TextView) businesses.getChildAt(0).findViewById(R.id.renCode)).getText().toString());
        assertTrue(AppHost.idleUntil(() -> !markers(OsmActivityMap.map).isEmpty()));   // the shop's place
        // Every marker must sit on the shop's point, not only the first one.
        for (Marker m : markers(OsmActivityMap.map)) assertEquals(new GeoPoint(34.6402, 50.8768), m.getPosition());
    }

    @Test
    public void cityMapPanoramaOpensThePanoramaPageAndFollowsTheMap() throws Exception {
        OsmActivityMap map = openPanorama(AppHost.home());
        // The panorama page opens on rel_id=0 before any point is chosen.
        assertEquals(server.url() + "panorama/index.html?layer=street&rel_id=0", shadowOf(PanoramaFragment.webView).getLastLoadedUrl());

        map.findViewById(R.id.findLocation).performClick();   // to a point by its coordinates: beside the street with rel_id 1
        Dialog find = ShadowDialog.getLatestDialog();
        ((EditText) find.findViewById(R.id.latTxt)).setText("33.2275");
        ((EditText) find.findViewById(R.id.lngTxt)).setText("50.3194");
        find.findViewById(R.id.dialog_yes).performClick();
        // The wait is on the URL's ending, and the full URL is then compared, so the layer
        // parameter is checked as well.
        assertTrue(AppHost.idleUntil(() -> shadowOf(PanoramaFragment.webView).getLastLoadedUrl().endsWith("rel_id=1")));
        assertEquals(server.url() + "panorama/index.html?layer=street&rel_id=1", shadowOf(PanoramaFragment.webView).getLastLoadedUrl());
    }

    @Test
    public void backFromThePanoramaClosesItAndStaysOnTheCityMap() throws Exception {
        OsmActivityMap map = openPanorama(AppHost.home());
        View panorama = map.findViewById(R.id.nav_host_fragment);
        assertEquals(View.VISIBLE, panorama.getVisibility());

        // Back first closes the panorama: it is hidden, the search bar shows again, the activity
        // does not finish and no other screen is started.
        map.onBackPressed();   // the panorama closes; the map stays (no home opened in its place)
        assertEquals(View.GONE, panorama.getVisibility());
        assertEquals(View.VISIBLE, map.findViewById(R.id.linSearch).getVisibility());
        assertFalse("Back left the city map", map.isFinishing());
        assertNull(shadowOf(map).getNextStartedActivity());
    }

    @Test
    public void simpleMapPlacesByCategoryOpenAPlacePageWhoseMapShowsThePlace() throws Exception {
        // The simple map is started with lat and lng extras, as its caller does.
        OsmActivity map = openSimpleMap(AppHost.home());
        MapView view = map.findViewById(R.id.mapView);
        // Before any category is chosen, all three places are shown.
        assertTrue(AppHost.idleUntil(() -> markers(view).size() == 3));   // all places
        map.findViewById(R.id.setMenu).performClick();
        View categories = map.findViewById(R.id.linearNav);
        click(categories, "درمانی");
        // The wait for this category's rows keeps the next click from landing on rows left over
        // from an earlier category.
        assertTrue(AppHost.idleUntil(() -> find(categories, "بیمارستان‌ها") != null));   // another category's rows came first
        click(categories, "فضای سبز");
        click(categories, "بوستان‌ها");
        assertTrue(AppHost.idleUntil(() -> markers(view).size() == 2));

        // Index 1 in overlay order is the park whose address, links and page are checked below.
        Marker ghadir = markers(view).get(1);
        assertEquals(new GeoPoint(34.6355, 50.8712), ghadir.getPosition());
        tap(view, ghadir);
        // The info window is drawn inside the MapView, so its address is searched for there.
        assertTrue(AppHost.idleUntil(() -> find(view, "قم، خیابان غدیر، بوستان غدیر") != null));   // its info window
        view.findViewById(R.id.routing).performClick();   // the way to the place
        // The routing button starts a geo: intent carrying the marker's coordinates.
        assertEquals("geo:34.6355,50.8712", shadowOf(map).getNextStartedActivity().getData().toString());
        view.findViewById(R.id.details).performClick();
        Activity page = AppHost.next(map);
        assertEquals(DetailNew.class, page.getClass());
        assertEquals("بوستان غدیر", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());

        MapView pageMap = page.findViewById(R.id.map);   // a tap on the page's map: the place on the simple map
        // The page's map must be drawn before a touch can be delivered to it; the tap near its
        // corner is enough to open the simple map centred on the place.
        draw(pageMap);
        tap(pageMap, 5, 5);
        OsmActivity back = (OsmActivity) AppHost.next(page);
        assertAt(34.6355, 50.8712, ((MapView) back.findViewById(R.id.mapView)).getMapCenter());
    }

    @Test
    public void simpleMapSearchFindsPlacesThroughNominatim() throws Exception {
        OsmActivity map = openSimpleMap(AppHost.home());
        MapView view = map.findViewById(R.id.mapView);
        ListView list = map.findViewById(R.id.list);
        ((EditText) map.findViewById(R.id.txtSearch)).setText("علوی");
        // This search goes through Nominatim, whose row shows the name, a comma and the address as
        // one text.
        assertTrue(AppHost.idleUntil(() -> list.isShown() && list.getChildCount() == 1));
        assertEquals("بوستان علوی, قم، بلوار امین، بوستان علوی", ((TextView) list.getChildAt(0).findViewById(R.id.placeName)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertAt(34.6421, 50.8790, view.getMapCenter());
    }

    @Test
    public void routeFromAPlaceLinkToMyLocationByCarBikeOrFoot() throws Exception {
        // The device's last known location is set at the hospital before the route screen starts.
        atMyLocation(34.6402, 50.8762);   // at the hospital
        Activity home = AppHost.home();
        // A geo: link opens the route screen with the link's point as the destination, shown by
        // its address.
        new Move_Intent(home, "geo:34.6421,50.8790", "", "", 1, false, null, "", "");   // a place's link: the park
        OsmActivityBus bus = (OsmActivityBus) AppHost.next(home);
        EditText source = bus.findViewById(R.id.sourceText), destination = bus.findViewById(R.id.destinationText);
        assertTrue(AppHost.idleUntil(() -> destination.getText().toString().equals("قم، بلوار امین، بوستان علوی")));

        // Focusing the source field first makes the "my location" button fill the source rather
        // than the destination.
        source.requestFocus();
        bus.findViewById(R.id.setMenuLeft).performClick();
        bus.findViewById(R.id.myLoc).performClick();   // "موقعیت من"
        assertTrue(AppHost.idleUntil(() -> source.getText().toString().equals("قم، خیابان ارم، بیمارستان کامکار")));
        ListView legs = bus.findViewById(R.id.searchList);
        MapView view = bus.findViewById(R.id.mapView);
        // The route arrives asynchronously: one leg row in the list and at least one polyline on
        // the map.
        assertTrue(AppHost.idleUntil(() -> legs.getChildCount() == 1 && !polylines(view).isEmpty()));
        assertEquals("\"بیمارستان کامکار\"", text(legs.getChildAt(0), R.id.from));
        assertEquals("\"بوستان علوی\"", text(legs.getChildAt(0), R.id.to));
        // along the streets' grid: north to the park's latitude, then east
        double meters = new GeoPoint(34.6402, 50.8762).distanceToAsDouble(new GeoPoint(34.6421, 50.8762))
                + new GeoPoint(34.6421, 50.8762).distanceToAsDouble(new GeoPoint(34.6421, 50.8790));
        long distance = Long.parseLong(text(legs.getChildAt(0), R.id.distance));
        assertEquals(meters, distance, 10);
        // A duration is the distance in metres times 3.6 divided by a speed in km/h, giving
        // seconds. For the car, 40 km/h gives about 468 × 3.6 / 40 ≈ 42 s.
        assertEquals(distance * 3.6 / 40, Long.parseLong(text(legs.getChildAt(0), R.id.duration)), 1);   // by car
        assertTrue(AppHost.idleUntil(() -> polylines(view).size() == 2));   // north to the corner, then east to the park
        List<Polyline> road = polylines(view);
        // Sorting by each part's first latitude puts the southern part, which starts at my
        // location, first whatever the overlay order.
        road.sort(Comparator.comparingDouble(part -> part.getActualPoints().get(0).getLatitude()));
        assertAt(34.6402, 50.8762, road.get(0).getActualPoints().get(0));   // from where I am
        assertAt(34.6421, 50.8790, last(road.get(1).getActualPoints()));

        bus.findViewById(R.id.walk).performClick();
        // On foot at 5 km/h the duration is about 337 s, so waiting for more than 100 s tells the
        // new route from the car's 42 s.
        assertTrue(AppHost.idleUntil(() -> legs.getChildCount() == 1 && Long.parseLong(text(legs.getChildAt(0), R.id.duration)) > 100));
        assertEquals(distance * 3.6 / 5, Long.parseLong(text(legs.getChildAt(0), R.id.duration)), 1);
        bus.findViewById(R.id.motor).performClick();
        // By motorbike at 15 km/h the duration is about 112 s, so waiting for less than 300 s
        // tells it from the walk's 337 s.
        assertTrue(AppHost.idleUntil(() -> legs.getChildCount() == 1 && Long.parseLong(text(legs.getChildAt(0), R.id.duration)) < 300));
        assertEquals(distance * 3.6 / 15, Long.parseLong(text(legs.getChildAt(0), R.id.duration)), 1);
    }

    @Test
    public void routeFromTheTripLinkWithPointsPickedOnTheMapOrSearched() throws Exception {
        atMyLocation(34.6402, 50.8762);
        Activity home = AppHost.home();
        new Move_Intent(home, "trip", "", "", 1, false, null, "", "");
        OsmActivityBus bus = (OsmActivityBus) AppHost.next(home);
        MapView view = bus.findViewById(R.id.mapView);
        EditText source = bus.findViewById(R.id.sourceText), destination = bus.findViewById(R.id.destinationText);
        // settle() lets the map centre on my location before set takes the centre as the origin.
        settle();
        bus.findViewById(R.id.set).performClick();   // the origin: the map's centre, where I am
        assertTrue(AppHost.idleUntil(() -> source.getText().toString().equals("قم، خیابان ارم، بیمارستان کامکار")));

        // With the destination focused, the typed name and the set button both apply to the
        // destination.
        destination.requestFocus();   // a place searched by name, its row tapped and set
        destination.setText("علوی");
        bus.findViewById(R.id.btnSearch).performClick();
        ListView list = bus.findViewById(R.id.searchList);
        // The same list later holds leg rows, so the wait requires a row that has a placeName
        // view.
        assertTrue(AppHost.idleUntil(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.placeName) != null));
        assertEquals("بوستان علوی", text(list.getChildAt(0), R.id.placeName));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertAt(34.6421, 50.8790, view.getMapCenter());
        bus.findViewById(R.id.set).performClick();
        assertTrue(AppHost.idleUntil(() -> destination.getText().toString().equals("قم، بلوار امین، بوستان علوی")));
        // Once both ends are set, the list switches to the leg, whose to field names the park.
        assertTrue(AppHost.idleUntil(() -> list.getChildCount() == 1 && !polylines(view).isEmpty()));
        assertEquals("\"بوستان علوی\"", text(list.getChildAt(0), R.id.to));
    }

    @Test
    public void tripWithTheLocationOffAsksToTurnItOn() throws Exception {
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // Both providers are turned off, so no location source is available.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Activity home = AppHost.home();
        new Move_Intent(home, "trip", "", "", 1, false, null, "", "");
        // The dialog is shown during the Move_Intent call itself; its button opens the device's
        // location settings.
        Dialog ask = ShadowDialog.getLatestDialog();
        click(ask.getWindow().getDecorView(), "روشن کردن مکان‌یاب");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void locationFieldTakesThePointPickedOnTheMap() throws Exception {
        atMyLocation(34.6402, 50.8762);
        Activity home = AppHost.home();
        // The field is built directly from a form element of type "location" on the home screen,
        // which hosts the screen it starts.
        Custom_Location field = new Custom_Location(home, field("location"));
        field.performClick();
        NewOsmActivity pick = (NewOsmActivity) AppHost.next(home);
        ((EditText) pick.findViewById(R.id.txtSearch)).setText("غدیر");   // a place searched on the map host
        ListView list = pick.findViewById(R.id.list);
        assertTrue(AppHost.idleUntil(() -> list.isShown() && list.getChildCount() == 1));
        list.performItemClick(list.getChildAt(0), 0, 0);
        pick.findViewById(R.id.set).performClick();
        assertTrue(pick.isFinishing());
        // The field takes the picked point as "lat,lng", split here and compared within 10 m.
        String[] point = field.getText().toString().split(",");
        assertAt(34.6355, 50.8712, new GeoPoint(Double.parseDouble(point[0]), Double.parseDouble(point[1])));
    }

    @Test
    public void renovationFieldTakesTheParcelAndApartmentPickedOnTheMap() throws Exception {
        atMyLocation(34.6402, 50.8762);
        Activity home = AppHost.home();
        // The renovation field's child 0 is the code's EditText and child 1 is the map button
        // beside it.
        Custom_Location_Reno field = new Custom_Location_Reno(home, field("codesharsazi"), null);
        field.getChildAt(1).performClick();   // the map button beside the code
        NewOsmActivity pick = (NewOsmActivity) AppHost.next(home);
        MapView view = pick.findViewById(R.id.mapView);
        // The picker shows the parcel layer's two polygons before any tap is made.
        assertTrue(AppHost.idleUntil(() -> polygons(view).size() == 2));   // the parcels' layer

        // The same point as in the city map test, on parcel 10-12-7.
        tap(view, new GeoPoint(34.6402, 50.87625));
        assertTrue(AppHost.idleUntil(() -> show_apartment.d != null && show_apartment.d.isShowing()));
        click(show_apartment.d.getWindow().getDecorView(), "10-12-7-3");
        // The chosen apartment's code is written into the field, and the picker closes.
        assertEquals("10-12-7-3", ((EditText) field.getChildAt(0)).getText().toString());
        assertTrue(pick.isFinishing());
    }

    @Test
    public void renovationFieldTakesATypedCodeAndRefusesAnUnknownOne() throws Exception {
        atMyLocation(34.6402, 50.8762);
        Activity home = AppHost.home();
        Custom_Location_Reno field = new Custom_Location_Reno(home, field("codesharsazi"), null);
        field.getChildAt(1).performClick();
        NewOsmActivity pick = (NewOsmActivity) AppHost.next(home);
        MapView view = pick.findViewById(R.id.mapView);
        assertTrue(AppHost.idleUntil(() -> polygons(view).size() == 2));
        EditText code = pick.findViewById(R.id.txtSearch);
        code.setText("10-77-1");
        pick.findViewById(R.id.searchReno).performClick();
        // An unknown code is refused with the same toast as on the city map.
        assertTrue(AppHost.idleUntil(() -> AppHost.toasts().contains("کد نوسازی جستجو شده نامعتبر است.")));

        code.setText("10-12-9");
        pick.findViewById(R.id.searchReno).performClick();
        // A known code highlights its polygon without a wait, and set then writes that code into
        // the field.
        assertEquals(0xFF1D4ED8, polygons(view).get(1).getFillPaint().getColor());
        pick.findViewById(R.id.set).performClick();
        assertEquals("10-12-9", ((EditText) field.getChildAt(0)).getText().toString());
        assertTrue(pick.isFinishing());
    }

    @Test
    public void cartableRoutingItemShowsItsRoute() throws Exception {
        Activity home = AppHost.home();
        // Origin and destination come from the item's first option as strings; the value field
        // holds only the origin.
        VALUES item = new Gson().fromJson("{\"title\": \"مسیر بازدید\", \"type\": \"routing\", \"value\": \"34.6402,50.8762\", \"options\": "
                + "[{\"origin_lat\": \"34.6402\", \"origin_lan\": \"50.8762\", \"destination_lat\": \"34.6421\", \"destination_lan\": \"50.8790\"}]}", VALUES.class);
        // the item's row as the cartable's subject list binds it (the cartable screens are the cartable area's)
        LazyAdapterKartablSubject adapter = new LazyAdapterKartablSubject(home, Collections.singletonList(item));
        // The FrameLayout serves only as the parent for inflation; view type 0 is the only one
        // used here.
        HolderViewKartableSubject row = adapter.onCreateViewHolder(new FrameLayout(home), 0);
        adapter.onBindViewHolder(row, 0);
        // Clicking the bound value opens a NewOsmActivity that draws the route between the
        // option's two points.
        row.value.performClick();
        NewOsmActivity route = (NewOsmActivity) AppHost.next(home);
        MapView view = route.findViewById(R.id.mapView);
        assertTrue(AppHost.idleUntil(() -> !polylines(view).isEmpty()));
        // The first polyline must run from the option's origin to its destination.
        List<GeoPoint> road = polylines(view).get(0).getActualPoints();
        assertAt(34.6402, 50.8762, road.get(0));
        assertAt(34.6421, 50.8790, last(road));
    }

    @Test
    public void cityCamerasAreListedFilteredAndAStreamPlayed() throws Exception {
        Activity home = AppHost.home();
        new Move_Intent(home, "camera", "", "", 1, false, null, "", "");
        Activity cameras = AppHost.next(home);
        RecyclerView list = cameras.findViewById(R.id.recycler);
        // Three cameras are listed before any filter is applied.
        assertTrue(AppHost.idleUntil(() -> list.getChildCount() == 3));

        Spinner types = cameras.findViewById(R.id.placeSpinner);
        // The types spinner gets its adapter only after the filter lists load, so this wait covers
        // all three spinners.
        assertTrue(AppHost.idleUntil(() -> types.getAdapter() != null));   // the filters: categories, then areas, then types
        cameras.findViewById(R.id.filterShow).performClick();
        ((Spinner) cameras.findViewById(R.id.nodeSpinner)).setSelection(0);    // "منطقه ۱"
        // This area and type combination matches none of the first category's cameras, so the
        // filtered list is empty.
        types.setSelection(1);   // "چرخان": none of the traffic cameras (category 0)
        settle();
        cameras.findViewById(R.id.filter).performClick();
        assertTrue(AppHost.idleUntil(() -> list.getChildCount() == 0));   // shown empty
        ((Spinner) cameras.findViewById(R.id.catSpinner)).setSelection(1);     // "دوربین‌های میادین"
        settle();
        cameras.findViewById(R.id.filter).performClick();   // from the first page again
        assertTrue(AppHost.idleUntil(() -> list.getChildCount() == 1));
        assertEquals("میدان مطهری", text(list.getChildAt(0), R.id.title));

        // The stream's URL is registered with media info so the shadow player accepts that data
        // source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("rtsp://127.0.0.1:8554/motahari"), new ShadowMediaPlayer.MediaInfo());   // the camera's stream
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every player the app creates is collected, so the stream screen's player can be checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        list.getChildAt(0).findViewById(R.id.rel).performClick();
        Activity stream = AppHost.next(cameras);
        SurfaceView surface = stream.findViewById(R.id.surfaceView);
        // The fake surface holder does not call its callbacks on its own, so surfaceCreated is
        // called on each of them by hand.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(surface.getHolder());   // the screen's surface is up
        // The first player created must have been given the camera's rtsp stream.
        assertEquals(DataSource.toDataSource("rtsp://127.0.0.1:8554/motahari"), players.get(0).getDataSource());
    }

    // the home screen's "city map" tile (link "maps", a short link of the portal) → the city map
    private static OsmActivityMap openMap(Activity home) throws ClassNotFoundException {
        OsmActivityMap.mapJson = "";   // no parcels loaded yet, as in a new process (static: else a wait for them is met at once)
        // The tile is found by its shown title and clicked through its clickable ancestor.
        click(home.getWindow().getDecorView(), "نقشه شهر");
        return (OsmActivityMap) AppHost.next(home);
    }

    // a form's field of this type (the forms build it from v1/form/view; here on the screen that hosts it)
    private static TASK field(String type) {
        // Only form_element_id 31 and the type carry data; the other fields are present but empty.
        return new Gson().fromJson("{\"form_element_id\": \"31\", \"type\": \"" + type + "\", \"disabled\": \"f\", \"placeholder\": \"\", "
                + "\"default\": \"\", \"rang_min\": \"\", \"rang_max\": \"\"}", TASK.class);
    }

    // the city map's side menu (the button beside the search), opened
    // the city map with its 360° panorama opened from the side menu's map settings
    private static OsmActivityMap openPanorama(Activity home) throws ClassNotFoundException {
        // Every panorama test starts from the city map's side menu.
        OsmActivityMap map = openMap(home);
        View side = sideMenu(map);
        click(side, "تنظیمات نقشه");
        click(side, "تصاویر ۳۶۰ درجه");
        // webView is set once the panorama fragment exists; until then the URL checks would have
        // nothing to read.
        assertTrue(AppHost.idleUntil(() -> PanoramaFragment.webView != null));
        return map;
    }

    private static View sideMenu(OsmActivityMap map) {
        // Each call clicks setMenuLeft again and returns sideLayout, the view the menu's items are
        // searched in.
        map.findViewById(R.id.setMenuLeft).performClick();
        return map.findViewById(R.id.sideLayout);
    }

    // the simple map, as the workflow dashboard (ReportActivity, on the location permission) starts it: at the user's place
    private static OsmActivity openSimpleMap(Activity from) throws ClassNotFoundException {
        // The coordinates are passed as strings, as the extras are read back by their keys.
        return (OsmActivity) AppHost.start(new Intent(from, OsmActivity.class).putExtra("lat", "34.6399443").putExtra("lng", "50.8759419"));
    }

    // the device's location, with the location permission granted
    private static void atMyLocation(double lat, double lng) {
        // Both location permissions are granted, GPS is enabled, and a fix timed now is stored as
        // GPS's last known location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static <T> T last(List<T> list) {
        // The last element is read by index, so an empty list throws here.
        return list.get(list.size() - 1);
    }

    // the screen's pending work done (a spinner's choice reported...)
    private static void settle() {
        // Advancing the main looper's clock by 300 ms runs every task due within that time,
        // including spinner selection callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    // a tap on the text shown (its row's or button's click)
    private static void click(View in, String text) {
        // The message names the missing text if it never appears.
        assertTrue(text + " is shown", AppHost.idleUntil(() -> find(in, text) != null));
        View view = find(in, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    private static View find(View view, String text) {
        // Hidden branches are skipped, so a hidden copy of the same text is never returned; the
        // first match in depth-first order wins.
        if (!view.isShown()) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    // a search of the given type (the spinner's position) for the text, sent with the search button
    private static void search(OsmActivityMap map, int type, String text) {
        ((Spinner) map.findViewById(R.id.searchType)).setSelection(type);
        settle();
        ((EditText) map.findViewById(R.id.txtSearch)).setText(text);
        map.findViewById(R.id.searchBtn).performClick();
    }

    private static List<Polygon> polygons(MapView map) {
        List<Polygon> out = new ArrayList<>();
        // A polygon present twice among the overlays is counted once, so the sizes checked are
        // counts of distinct parcels.
        for (Overlay o : map.getOverlays()) if (o instanceof Polygon && !out.contains(o)) out.add((Polygon) o);
        return out;
    }

    private static List<Polyline> polylines(MapView map) {
        List<Polyline> out = new ArrayList<>();
        // Polylines are not deduplicated; each overlay counts once for every place it appears.
        for (Overlay o : map.getOverlays()) if (o instanceof Polyline) out.add((Polyline) o);
        return out;
    }

    // at the point (within a few pixels of the map)
    private static void assertAt(double lat, double lng, IGeoPoint at) {
        // Two points count as equal when they are less than 10 m apart.
        assertTrue(at + " is not " + lat + "," + lng, new GeoPoint(lat, lng).distanceToAsDouble(at) < 10);
    }

    private static List<Marker> markers(MapView map) {
        List<Marker> out = new ArrayList<>();
        for (Overlay o : map.getOverlays()) if (o instanceof Marker) out.add((Marker) o);
        return out;
    }

    // a finger's tap on the marker's icon (drawn above its point)
    private static void tap(MapView map, Marker marker) {
        draw(map);
        // The point is the marker's anchor, and the icon is drawn above it, so the tap moves up by
        // half the icon's height; a 40 px icon gives a tap 20 px above the point.
        Point at = map.getProjection().toPixels(marker.getPosition(), null);
        tap(map, at.x, at.y - marker.getIcon().getIntrinsicHeight() / 2);
    }

    // a finger's tap on the map at this point
    private static void tap(MapView map, GeoPoint p) {
        draw(map);
        // The projection gives correct pixels only after the map has been drawn.
        Point at = map.getProjection().toPixels(p, null);
        tap(map, at.x, at.y);
    }

    private static void tap(MapView map, int x, int y) {
        // Both events share one down time, and the up comes 50 ms after the down, which makes a
        // short tap.
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling 400 ms goes past Android's 300 ms double-tap timeout, so a single tap waiting for
        // that timeout gets delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    // the map drawn as the screen shows it (where its markers stand is known from then on)
    private static void draw(MapView map) {
        // The map is drawn into an offscreen bitmap of its own size, so nothing appears on screen.
        map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
