/*
 * Drives forms' location elements under Robolectric. Each test logs in as the citizen account,
 * opens a form through its link, moves or taps a map or presses a look-up button, and waits
 * through AppHost.idleUntil for the asynchronous answer to reach the named fields. Where a form is
 * sent, the checks read the submission PortalServer recorded, so both the on-screen text and the
 * sent values are compared. The tap, point and assertAt helpers turn geographic points into pixel
 * touches and compare points within ten metres, which absorbs the rounding of pixel positions.
 */
package com.quatalix;

import static com.quatalix.FormTest.assertValues;
import static com.quatalix.FormTest.field;
import static com.quatalix.FormTest.open;
import static com.quatalix.FormTest.text;
import static com.quatalix.FormTest.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.quatalix.activity.NewOsmActivity;
import com.quatalix.activity.formView;
import com.quatalix.custom_view.Custom_Location_In;
import com.quatalix.custom_view.Custom_Location_Reno;
import com.quatalix.server.PortalServer;

import org.junit.Before;
import org.junit.Test;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.stream.Stream;

// Forms' location fields: a point picked on the map screen (location_external) or on the map inside the form
// (location_internal), each filling the address field it names from the map host's reverse look-up; a parcel's
// renovation code looked up (codesharsazi); a route's origin and destination (routing). The map host is the stand-in.
public class FormLocationTest extends AppTest {

    @Before
    public void locationAllowed() {
        // Runs before every test and grants both location permissions on the application's shadow,
        // so each map element starts with location access already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void pointPickedOnTheMapScreenIsSentAndItsAddressFillsTheFieldItNames() throws Exception {
        // Field 3601 is the map-screen element: clicking it starts NewOsmActivity, which
        // AppHost.next returns as the activity started from the form.
        formView form = open(AppHost.logIn("citizen", "Citizen#1403"), "form/36");
        field(form, "3601").performClick();
        NewOsmActivity pick = (NewOsmActivity) AppHost.next(form);
        pick.findViewById(R.id.set).performClick();   // the point under the marker: where the field starts the map
        // The address is only asserted once the map screen is finishing, since its result is what
        // fills field 3602.
        assertTrue(AppHost.idleUntil(pick::isFinishing));
        assertEquals("قم، خیابان ارم، بیمارستان کامکار", text(form, "3602").getText().toString());

        field(form, "3610").performClick();
        // Field 3610 sends the form; the request is recorded asynchronously, hence the wait on the
        // count before reading the first submission.
        assertTrue(AppHost.idleUntil(() -> server.submissions.size() == 1));
        PortalServer.Submission sent = server.submissions.get(0);
        assertValues(sent, "address", "قم، خیابان ارم، بیمارستان کامکار");
        // The sent location keeps latitude in value1 and longitude in value, so the point is built
        // from them in that order.
        JsonObject location = FormTest.sent("location", sent);
        assertAt(34.6402, 50.8762, new GeoPoint(location.get("value1").getAsDouble(), location.get("value").getAsDouble()));
    }

    @Test
    public void pointMovedOnTheFormsOwnMapFillsTheAddressFieldItNames() throws Exception {
        formView form = open(AppHost.logIn("citizen", "Citizen#1403"), "form/37");
        // The form's own map is added once the form is built, so the test waits for a MapView
        // inside field 3701 before taking the first one.
        assertTrue(AppHost.idleUntil(() -> !FormTest.all(field(form, "3701"), MapView.class).isEmpty()));
        MapView map = FormTest.all(field(form, "3701"), MapView.class).get(0);
        long t = SystemClock.uptimeMillis();   // the map dragged and let go where it shows
        // A press and a release at the same pixel, (40, 40), 50 ms apart, with no movement between
        // them.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 40, 40, 0));
        assertTrue(AppHost.idleUntil(() -> text(form, "3702").getText().toString().equals("قم، خیابان غدیر، بوستان غدیر")));
        // The expected point is read from the static Custom_Location_In.maps, keyed by the
        // element's id.
        assertAt(34.6355, 50.8712, Custom_Location_In.maps.get("3701"));
    }

    @Test
    public void renovationCodeLookedUpFillsTheParcelsOwnerFieldsAndIsSent() throws Exception {
        formView form = open(AppHost.logIn("citizen", "Citizen#1403"), "form/38");
        // Relies on the child order of Custom_Location_Reno: child 0 is the code's EditText and
        // child 2 the look-up button.
        Custom_Location_Reno code = (Custom_Location_Reno) field(form, "3801");
        ((EditText) code.getChildAt(0)).setText("10-12-7");
        code.getChildAt(2).performClick();
        // Only the file number is waited on; the other owner fields are asserted right after
        // without a wait, so they are expected to fill in the same step.
        assertTrue(AppHost.idleUntil(() -> text(form, "3802").getText().toString().equals("8801")));
        assertEquals("علی", text(form, "3804").getText().toString());
        assertEquals("0012345679", text(form, "3806").getText().toString());

        field(form, "3810").performClick();
        assertTrue(AppHost.idleUntil(() -> server.submissions.size() == 1));
        // Only the code was typed; every other value here, owner_family and both mobiles included,
        // must reach the submission without being typed.
        assertValues(server.submissions.get(0), "ren_code", "10-12-7", "file_no", "8801", "owner_name", "علی", "owner_family", "رضایی",
                "owner_code", "0012345679", "address", "قم، خیابان صفائیه، کوچه ۱۲، پلاک ۷", "owner_mobile", "09121234567",
                "applicant_mobile", "09121234567");
    }

    @Test
    public void renovationCodeLeftEmptyOrUnknownIsRefused() throws Exception {
        formView form = open(AppHost.logIn("citizen", "Citizen#1403"), "form/38");
        Custom_Location_Reno code = (Custom_Location_Reno) field(form, "3801");
        // With no code the refusal toast is checked at once, without a wait, so the empty case is
        // refused before any request.
        code.getChildAt(2).performClick();
        assertTrue(toasted("لطفا کد نوسازی را وارد نمایید."));
        ((EditText) code.getChildAt(0)).setText("10-77-1");
        code.getChildAt(2).performClick();
        // An unknown code needs the server's answer, so this toast is waited for, and the file
        // number must stay empty afterwards.
        assertTrue(AppHost.idleUntil(() -> toasted("اطلاعاتی یافت نشد.")));
        assertEquals("", text(form, "3802").getText().toString());
    }

    @Test
    public void routeOriginAndDestinationTappedOnTheMapFillTheFieldsItNames() throws Exception {
        formView form = open(AppHost.logIn("citizen", "Citizen#1403"), "form/39");
        assertTrue(AppHost.idleUntil(() -> !FormTest.all(field(form, "3901"), MapView.class).isEmpty()));
        MapView map = FormTest.all(field(form, "3901"), MapView.class).get(0);
        // The first tap sets the route's origin and the second its destination.
        tap(map, new GeoPoint(34.6402, 50.8762));
        tap(map, new GeoPoint(34.6421, 50.8790));
        assertTrue(AppHost.idleUntil(() -> Stream.of("3903", "3905", "3906").allMatch(id -> text(form, id).getText().length() > 0)));   // both addresses found
        // Fields 3902 and 3904 hold the points as "lat,lng" text, parsed back by point.
        assertAt(34.6402, 50.8762, point(text(form, "3902").getText().toString()));
        assertAt(34.6421, 50.8790, point(text(form, "3904").getText().toString()));
        assertEquals("قم، خیابان ارم، بیمارستان کامکار", text(form, "3903").getText().toString());
        assertEquals("قم، بلوار امین، بوستان علوی", text(form, "3905").getText().toString());

        field(form, "3910").performClick();
        assertTrue(AppHost.idleUntil(() -> server.submissions.size() == 1));
        // The duration is compared with whatever field 3906 shows, so the test fixes no value for
        // it.
        assertValues(server.submissions.get(0), "origin_address", "قم، خیابان ارم، بیمارستان کامکار", "destination_address", "قم، بلوار امین، بوستان علوی",
                "duration", text(form, "3906").getText().toString());
        assertTrue(AppHost.idleUntil(() -> toasted("درخواست بازدید با کد پیگیری " + server.submissions.get(0).tracking_code + " ثبت شد.")));

        form.onBackPressed();   // back takes the destination away, then the origin, then leaves the form
        form.onBackPressed();
        // After two presses the form is still open; only the third, with both points gone,
        // finishes it.
        assertFalse(form.isFinishing());
        form.onBackPressed();
        assertTrue(form.isFinishing());
    }

    // a finger's tap on the map at this point (the map drawn first, so that its projection is known)
    private static void tap(MapView map, GeoPoint p) {
        // Drawing the map once onto a bitmap of its own size makes it compute its projection;
        // createBitmap throws IllegalArgumentException if the map has no width or height yet.
        map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
        // toPixels gives the pixel where the map currently shows the point.
        Point at = map.getProjection().toPixels(p, null);
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
        // 400 ms is longer than Android's default double-tap timeout of 300 ms, so the gesture
        // detector settles this as a single tap before the next one arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));   // the tap confirmed (no second one)
    }

    // "lat,lng" as a point
    private static GeoPoint point(String latLng) {
        // For "34.6402,50.8762" the parts are "34.6402" and "50.8762"; text without a comma throws
        // ArrayIndexOutOfBoundsException, while spaces around the numbers are trimmed by
        // parseDouble.
        String[] parts = latLng.split(",");
        return new GeoPoint(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
    }

    // at the point (within a few pixels of the map)
    private static void assertAt(double lat, double lng, IGeoPoint at) {
        // distanceToAsDouble gives metres, so points within 10 m pass; the failure message shows
        // the actual point first.
        assertTrue(at + " is not " + lat + "," + lng, new GeoPoint(lat, lng).distanceToAsDouble(at) < 10);
    }
}
