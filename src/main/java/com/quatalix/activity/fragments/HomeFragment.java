/*
 * Fills the home screen's static views with data that newHome and the adapters pass in.
 * setServices and setItemRecycler1 first store their lists in static fields and return early if
 * the views do not exist yet; onCreateView applies the stored lists once it has found the views.
 * The widget grid is a new RecyclerView whose GridLayoutManager gets its column counts from the
 * screen size; calendar, slider and rectangle widgets span more columns. Prayer-time coordinates
 * are looked up only when the grid holds a calendar widget and no coordinates exist yet.
 * onGuarantee repeats the lookup and redraws the grid.
 */
package com.quatalix.activity.fragments;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;
import com.quatalix.activity.newHome;
import com.quatalix.adapter.LazyAdapterModelLast;
import com.quatalix.adapter.LazyAdapterNotificationNew;
import com.quatalix.function.CheckPermission;
import com.quatalix.function.CoordinatePray;
import com.quatalix.function.GpsTracker;
import com.quatalix.function.PrayTimesCalculator;
import com.quatalix.function.SharedPref;
import com.quatalix.item.MODEL;
import com.quatalix.item.PermissionItem;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.ratintech.behkha.persiandatepicker.FormatHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// Home dashboard inside newHome (the fragment form of activity/widgets): wallet balance, cartable badge, the "home"
// services strip, the widget grid (newHome's v1/widget/model1 categories, one level at a time), standby banner ads and
// the prayer-time state the calendar widget uses. newHome and the adapters call it through new, unattached instances,
// so the views it fills are static; lists that arrive before the view exists are shown when it is created.
public class HomeFragment extends Fragment {
    static Context context;
    /**
     * Chosen in onCreateView from the screen size and read by the span lookup each time a row is
     * laid out.
     */
    public static int allColumn = 2, calendarColumn = 2, widgetColumn = 1;
    public static TextView mojudy, cBadge;
    public static PersianCalendar persianCalendar;
    public static CoordinatePray coordinate;
    public static Calendar calendarN = Calendar.getInstance();
    public static PrayTimesCalculator prayTimesCalculator = new PrayTimesCalculator();
    static LinearLayout layoutRecycler;
    static RecyclerView servicesRecycler;
    static WebView adsView;
    /**
     * The last lists passed in, kept so that onCreateView can show data that arrived before the
     * view existed.
     */
    private static List<MODEL> lastResults;
    private static int lastIsHome;
    private static ArrayList<MODEL> lastServices;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_screen, container, false);
        context = getActivity();
        layoutRecycler = rootView.findViewById(R.id.layoutRecycler);
        servicesRecycler = rootView.findViewById(R.id.servicesRecycler);
        servicesRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        servicesRecycler.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        adsView = rootView.findViewById(R.id.adsView);
        adsView.setOnClickListener(v -> adsView.setVisibility(View.GONE));
        mojudy = rootView.findViewById(R.id.mojudy);
        cBadge = rootView.findViewById(R.id.cBadge);

        // The balance is shown only when both cas_id and userCash are non-empty; userCash must
        // parse as a double.
        if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")
                && SharedPref.getDefaults("userCash", context) != null && !SharedPref.getDefaults("userCash", context).equals(""))
            mojudy.setText("موجودی : " + LazyAdapterNotificationNew.fmt(Double.parseDouble(SharedPref.getDefaults("userCash", context))) + " ریال ");
        // The badge is hidden when there is no count or the count is "0"; otherwise it shows in
        // Persian digits.
        if (newHome.cartableBadge != null && !newHome.cartableBadge.equals("0")) {
            cBadge.setVisibility(View.VISIBLE);
            cBadge.setText(FormatHelper.toPersianNumber(newHome.cartableBadge));
        } else {
            cBadge.setVisibility(View.GONE);
        }

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The width is compared in dp. For example, 1200 px at density 2.0 is exactly 600 dp,
        // which is not above 600, so that screen gets 2 columns unless its layout size is large or
        // more.
        if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE || dm.widthPixels / dm.density > 600) {
            allColumn = 4;
            calendarColumn = 4;
            widgetColumn = 2;
        } else {
            allColumn = 2;
            calendarColumn = 2;
            widgetColumn = 1;
        }

        // Lists stored while the view was missing are applied now that the views are found.
        if (lastServices != null)
            setServices(lastServices);
        if (lastResults != null)
            setItemRecycler1(lastResults, newHome.isWeather, newHome.weatherLink, lastIsHome);
        return rootView;
    }

    // the calendar widget shows prayer times for the user's place
    private static void requestLocation() {
        // setCoordinate runs only when both checks return true; because of &&, the coarse-location
        // check runs only after the fine-location check returns true.
        if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "موقعیت مکانی", R.drawable.permission_ic_location, "برای نمایش اوقات شرعی شهر شما، به اجازه دسترسی مکان نیاز است.", 1), 1)
                && CheckPermission.permission(context, new PermissionItem(Manifest.permission.ACCESS_COARSE_LOCATION, "مکان", R.drawable.permission_ic_location, "برای نمایش اوقات شرعی شهر شما، به اجازه دسترسی مکان نیاز است.", 2), 2))
            setCoordinate();
    }

    private static void setCoordinate() {
        GpsTracker gps = new GpsTracker(context);
        gps.getLocation();
        double lat = gps.getLatitude();
        double lng = gps.getLongitude();
        // A zero latitude or longitude counts as no fix; then the saved lat and lng prefs are
        // used, if they are non-empty.
        if ((lat == 0 || lng == 0) && !SharedPref.getDefaults("lat", context).equals("") && !SharedPref.getDefaults("lng", context).equals("")) {
            lat = Double.parseDouble(SharedPref.getDefaults("lat", context));
            lng = Double.parseDouble(SharedPref.getDefaults("lng", context));
        }
        // When both values are still zero, coordinate stays null, so the next grid with a calendar
        // asks for the location again.
        if (lat != 0 && lng != 0)
            coordinate = new CoordinatePray(lat, lng, 0);
    }

    /**
     * Returns if no view has ever been created. It redraws only when a coordinate was found and a
     * grid list is stored.
     */
    public void onGuarantee(String permission, int witch) {
        if (context == null)
            return;
        setCoordinate();
        if (coordinate != null && lastResults != null)
            setItemRecycler1(lastResults, newHome.isWeather, newHome.weatherLink, lastIsHome);
    }

    public static void setAds() {
        // adsStandBy is an index into newHome.ads; an index past the end, or a missing view, shows
        // nothing.
        if (adsView == null || newHome.ads.size() <= newHome.adsStandBy)
            return;
        adsView.setVisibility(View.VISIBLE);
        // The ad body is loaded as HTML text with an empty base URL, not fetched from an address.
        adsView.loadDataWithBaseURL("", newHome.ads.get(newHome.adsStandBy).getBody(), "text/html", "UTF-8", "");
    }

    public void setServices(ArrayList<MODEL> services) {
        lastServices = services;
        if (servicesRecycler == null)
            return;
        // The services strip uses the adapter's "horizontal" mode inside the RTL horizontal layout
        // set in onCreateView.
        servicesRecycler.setAdapter(new LazyAdapterModelLast(context, services, "horizontal", false, null, null, null, null, null, null, 0, 1));
        servicesRecycler.setVisibility(services.size() > 0 ? View.VISIBLE : View.GONE);
    }

    public void setItemRecycler1(List<MODEL> results, boolean isWeather, String weatherLink, int isHome) {
        // Both newHome loaders are hidden even when results is null.
        if (newHome.progressBar1 != null)
            newHome.progressBar1.setVisibility(View.GONE);
        if (newHome.progressBar != null)
            newHome.progressBar.dismiss();
        if (results == null)
            return;
        lastResults = results;
        lastIsHome = isHome;
        if (layoutRecycler == null)
            return;
        // Location is requested at most once per call, on the first calendar model, and only while
        // no coordinate is set.
        if (coordinate == null) {
            for (MODEL model : results) {
                if (model.getType() != null && model.getType().equals("calendar")) {
                    requestLocation();
                    break;
                }
            }
        }
        layoutRecycler.removeAllViews();
        // A new RecyclerView replaces the previous one on each call.
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        LazyAdapterModelLast adapter = new LazyAdapterModelLast(context, results, "list", false, null, null, null, null, null, null, isHome, 1);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, allColumn);
        // Wide widget types take calendarColumn spans and the others take widgetColumn. With 2
        // columns a calendar fills a row and other widgets sit two to a row; with 4 columns the
        // counts are 4 and 2.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                if (type == R.layout.layout_calendar || type == R.layout.layout_slider || type == R.layout.widget_rectangle_main)
                    return calendarColumn;
                return widgetColumn;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // Nested scrolling is disabled on the grid, which is placed inside layoutRecycler.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        layoutRecycler.addView(recyclerView);
    }
}
