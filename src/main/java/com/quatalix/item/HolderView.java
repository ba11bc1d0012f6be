/*
 * Caches the child views of one RecyclerView row so an adapter can fill them without repeated
 * lookups. The constructor serves several row layouts at once: it looks up every view any of them
 * may contain, and a view absent from the inflated layout leaves its field null. Lookups are
 * grouped in try blocks that swallow any exception, so a failure in one group does not stop later
 * groups.
 */
package com.quatalix.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.quatalix.R;
import com.daimajia.slider.library.SliderLayout;

public class HolderView extends RecyclerView.ViewHolder {

    public ConstraintLayout constraintLayout;
    public RelativeLayout mainLayout, relmain;
    public ImageView icon, face, authenticate1, authenticate2, iconr, info, favourite;
    public TextView title, temp, city, main, preTitle, count, text;
    /**
     * Not set by the constructor; both stay null until callers assign them.
     */
    public String txt, Id;
    public ProgressBar progressBar;

    public SliderLayout sliderView;
    public PagerIndicator pagerIndicator;
    public LinearLayout layoutCalendar, layoutEvents;
    public TextView fajrTextView, sunriseTextView, dhuhrTextView, asrTextView, sunsetTextView, maghribTextView, ishaTextView, midnightTextView, georgianDate, islamicDate, shamsiDate, btnReturnToday;

    public HolderView(View itemView) {
        super(itemView);

        // findViewById returns null rather than throwing for a missing id; the catch covers a view
        // whose type does not match the field, which throws ClassCastException.
        try {
            icon = itemView.findViewById(R.id.icon);
        } catch (Exception ignored) {
        }
        try {
            constraintLayout = itemView.findViewById(R.id.constraint_bg_s);
        } catch (Exception ignored) {
        }
        try {
            temp = itemView.findViewById(R.id.temp);
        } catch (Exception ignored) {
        }
        try {
            city = itemView.findViewById(R.id.city);
        } catch (Exception ignored) {
        }
        try {
            main = itemView.findViewById(R.id.main);
        } catch (Exception ignored) {
        }

        // The statements in this block run in order, so an exception at any of them leaves the
        // fields after it null. If the layout has no iconr view, the call on it throws
        // NullPointerException, which is swallowed, and the earlier lookups are kept.
        try {
            title = itemView.findViewById(R.id.title);
            preTitle = itemView.findViewById(R.id.preTitle);
            iconr = itemView.findViewById(R.id.iconr);
            face = itemView.findViewById(R.id.face);
            authenticate1 = itemView.findViewById(R.id.authenticate1);
            favourite = itemView.findViewById(R.id.favourite);
            info = itemView.findViewById(R.id.info);
            progressBar = itemView.findViewById(R.id.progressBar);
            // Registering even an empty listener marks iconr clickable.
            iconr.setOnClickListener(v -> {
            });
        } catch (Exception ignored) {
        }
        try {
            mainLayout = itemView.findViewById(R.id.mainLayout);
        } catch (Exception ignored) {

        }

        // relmain and the prayer time and date views share one outer block. The inner blocks
        // around count and the slider keep a failure there from skipping the lookups that follow.
        try {
            relmain = itemView.findViewById(R.id.relmain);
            try {
                count = itemView.findViewById(R.id.count);
            } catch (Exception ignored) {

            }
            try {
                sliderView = itemView.findViewById(R.id.slider);
                pagerIndicator = itemView.findViewById(R.id.custom_indicator);

            } catch (Exception ignored) {

            }


            text = itemView.findViewById(R.id.text);
            layoutCalendar = itemView.findViewById(R.id.layoutCalendar);
            layoutEvents = itemView.findViewById(R.id.layoutEvents);
            fajrTextView = itemView.findViewById(R.id.fajr);
            sunriseTextView = itemView.findViewById(R.id.sunrise);
            dhuhrTextView = itemView.findViewById(R.id.dhuhr);
            asrTextView = itemView.findViewById(R.id.asr);
            sunsetTextView = itemView.findViewById(R.id.sunset);
            maghribTextView = itemView.findViewById(R.id.maghrib);
            ishaTextView = itemView.findViewById(R.id.isgha);
            midnightTextView = itemView.findViewById(R.id.midnight);
            georgianDate = itemView.findViewById(R.id.georgianDate);
            islamicDate = itemView.findViewById(R.id.islamicDate);
            shamsiDate = itemView.findViewById(R.id.shamsiDate);
            btnReturnToday = itemView.findViewById(R.id.returnToday);
        } catch (Exception ignored) {

        }
    }


}
