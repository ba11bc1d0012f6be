/*
 * A RecyclerView adapter that draws a list of MODEL items, choosing a layout for each item: plain
 * icon or title tiles, a weather card, a Persian calendar with prayer times, or a slider of
 * banners, news or products. getItemViewType returns a layout resource id, onCreateViewHolder
 * inflates that id directly, and onBindViewHolder repeats the same alias and type checks to fill
 * the matching views. Tile clicks pass through setbtn, which checks view_authentication, the
 * stored "cas_id" and "level" preferences and the item's users_level before onclick runs the
 * version check, category or back navigation, and widget click counting. setFavourite,
 * setClickCount and weather send Volley POST requests with a "token" header. On status 2, -2 or
 * -3, setFavourite and setClickCount copy adapter state into static fields of setLogin or setToken
 * and call their Connect with a request code.
 */
package com.quatalix.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caverock.androidsvg.SVG;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.quatalix.R;
import com.quatalix.activity.Detail;
import com.quatalix.activity.Splash;
import com.quatalix.activity.fragments.HomeFragment;
import com.quatalix.activity.newHome;
import com.quatalix.activity.profileInquiry;
import com.quatalix.activity.show_product;
import com.quatalix.function.Clock;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.IsInBackground;
import com.quatalix.function.Log;
import com.quatalix.function.Move_Intent;
import com.quatalix.function.MyApplication;
import com.quatalix.function.PrayTime;
import com.quatalix.function.SharedPref;
import com.quatalix.activity.boughtTicketList;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_fast_register;
import com.quatalix.function.show_fast_register_email;
import com.quatalix.function.show_not_login;
import com.quatalix.function.show_toast;
import com.quatalix.function.show_update;
import com.quatalix.function.svg;
import com.quatalix.item.CSS;
import com.quatalix.item.HolderView;
import com.quatalix.item.MODEL;
import com.quatalix.item.STYLE_CSS;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.ratintech.behkha.persiandatepicker.CivilDate;
import com.ratintech.behkha.persiandatepicker.DateConverter;
import com.ratintech.behkha.persiandatepicker.FormatHelper;
import com.ratintech.behkha.persiandatepicker.FormatHelperEn;
import com.ratintech.behkha.persiandatepicker.IslamicDate;
import com.ratintech.behkha.persiandatepicker.PersianDatePicker;
import com.ratintech.behkha.persiandatepicker.PersianDatePray;
import com.ratintech.behkha.persiandatepicker.adapters.DaysRecyclerViewAdapter;
import com.ratintech.behkha.persiandatepicker.models.Calendar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class LazyAdapterModelLast extends RecyclerView.Adapter<HolderView> {

    /**
     * Connection dialog used by setFavourite and setClickCount. Only the full constructor creates
     * it, so those two methods need an adapter built with that constructor.
     */
    private show_connection showConnection;
    /**
     * Values received from the constructor. This class only stores them and copies them into
     * setLogin or setToken when a request answers with status 2, -2 or -3.
     */
    private String param2, param3, param4, param5, param6;
    /**
     * Live list read by position on every bind and click. Changes made here, such as setStyle,
     * setFavourite or clear() in onclick, show up in the list passed in by the caller.
     */
    public List<MODEL> picList;
    /**
     * Layout mode string. setbtn compares it with "list" and "horizontal", and the default-style
     * block compares it with "horizontal" and "grid", so it must not be null when a tile with a
     * link or without a style is bound.
     */
    private String type;
    public final Context context;
    /**
     * Taken from the isSinglePackage argument. When true, tile icons load from getIcons_search
     * instead of getIcons.
     */
    boolean isMore;
    /**
     * Compared with 2 to decide whether favourite, info and count views show. It is also forwarded
     * as pos or as the witch argument of Move_Intent.
     */
    private int witch = 0;
    /**
     * Optional JSON array. When it is not null, its toString() goes to the fast-register dialogs;
     * it is also passed as is to show_not_login and Move_Intent.
     */
    private JSONArray param;
    /**
     * Controls the info, favourite and count visibility rules in onBindViewHolder. Values 0 and 2
     * get the fuller display; any other value hides info and count.
     */
    private int isHome;
    public static boolean isSearching;
    /**
     * Holds the first_lighter theme colour resolved during a calendar bind. It is reused as the
     * picker's default item background.
     */
    TypedValue typedValue;

    /**
     * Sets only the context. picList stays null, so getItemCount returns 0, and showConnection,
     * type and the other fields keep their default values.
     */
    public LazyAdapterModelLast(Context context) {
        this.context = context;
    }


    /**
     * Full constructor. isSinglePackage is stored as isMore, par as param, and p2 to p6 as param2
     * to param6. Nothing is copied, so the adapter shares picList with the caller.
     */
    public LazyAdapterModelLast(Context context, List<MODEL> picList, String type, boolean isSinglePackage, JSONArray par, String p2, String p3, String p4, String p5, String p6, int isHome, int witch) {
        this.context = context;
        // Built once per adapter so the same dialog can be shown and dismissed across repeated
        // connection checks.
        showConnection = new show_connection(context);
        this.type = type;
        this.picList = picList;
        this.witch = witch;
        param2 = p2;
        param3 = p3;
        param4 = p4;
        param5 = p5;
        param6 = p6;
        isMore = isSinglePackage;
        param = par;
        this.isHome = isHome;
    }

    /**
     * The viewType argument is the layout resource id returned by getItemViewType, so it can go
     * straight to inflate. onBindViewHolder null-checks some holder fields, such as mainLayout,
     * title and icon, before using them.
     */
    @NonNull
    @Override
    public HolderView onCreateViewHolder(@NonNull ViewGroup parent, int itemView) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemView, parent, false);
        return new HolderView(view);

    }

    /**
     * The checks run in order and the first match wins. An empty title picks model_icon whatever
     * the alias or type, and "slide", "content" and "product" all share layout_slider. getTitle()
     * must not be null, because equals is called on it directly.
     */
    @Override
    public int getItemViewType(int position) {
        if (picList.get(position).getTitle().equals(""))
            return R.layout.model_icon;
        else if (picList.get(position).getAlias() != null && picList.get(position).getAlias().equals("weather"))
            return R.layout.widget_rectangle_main;
        else if (picList.get(position).getType() != null && picList.get(position).getType().equals("calendar"))
            return R.layout.layout_calendar;
        else if (picList.get(position).getType() != null && picList.get(position).getType().equals("slide"))
            return R.layout.layout_slider;
        else if (picList.get(position).getType() != null && picList.get(position).getType().equals("content"))
            return R.layout.layout_slider;
        else if (picList.get(position).getType() != null && picList.get(position).getType().equals("product"))
            return R.layout.layout_slider;
        else
            return R.layout.model_new;
    }

    /**
     * Defers to RecyclerView's default, which returns NO_ID unless stable ids are set up.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Binds by branching on alias "weather", then on type "slide", "calendar", "content" and
     * "product", and treats everything else as a tile. A tile's title decides its layout in
     * getItemViewType, but plays no part in choosing the bind branch.
     */
    @Override
    public void onBindViewHolder(final HolderView holderView, final int position) {
        // Visible "f" dims the row to 30% alpha. The else branch puts alpha back to 1.0 because a
        // recycled holder may still carry the dimmed value from an earlier item.
        if (holderView.mainLayout != null) {
            if (picList.get(position).getVisible() != null && picList.get(position).getVisible().equals("f"))
                holderView.mainLayout.setAlpha(0.3f);
            else
                holderView.mainLayout.setAlpha(1.0f);
        }
        if (holderView.constraintLayout != null) {
            if (picList.get(position).getVisible() != null && picList.get(position).getVisible().equals("f"))
                holderView.constraintLayout.setAlpha(0.3f);
            else
                holderView.constraintLayout.setAlpha(1.0f);
        }
        // The item's link is sent as the "alias" parameter of the weather request; the reply fills
        // city, temperature, description and icon later, on the Volley callback.
        if (picList.get(position).getAlias() != null && picList.get(position).getAlias().equals("weather")) {
            weather(picList.get(position).getLink(), holderView, picList.get(position));
        } else if (picList.get(position).getType() != null && picList.get(position).getType().equals("slide")) {
            Picasso mPicasso;
            // Old slides are removed first because the holder may be recycled from another slide
            // row; without this, banners would pile up on each rebind.
            holderView.sliderView.removeAllSliders();
            // One DefaultSliderView per entry of getSlide(), showing that entry's banner. Every
            // slide's click handler reads the parent item's link, not a link from the slide
            // itself.
            for (int l = 0; l < picList.get(position).getSlide().size(); l++) {
                mPicasso = Picasso.with(context);
                // The slider view is built with the static newHome.context, not the adapter's
                // context; Picasso is attached separately on the next lines.
                final DefaultSliderView sliderView = new DefaultSliderView(newHome.context);
                sliderView.image(picList.get(position).getSlide().get(l).getBanner()).description("");
                // image() returns the slider view, so a second call on the same banner is used
                // here to reach setScaleType and fit the image into the view.
                sliderView.image(picList.get(position).getSlide().get(l).getBanner()).setScaleType(BaseSliderView.ScaleType.Fit);
                sliderView.setPicasso(mPicasso);
                sliderView.setOnSliderClickListener(slider -> {
                    try {
                        String link = picList.get(position).getLink();
                        // Any link containing "http" opens as an ACTION_VIEW intent.
                        // resolveActivity is checked first, so a missing handler app leads to a
                        // toast instead of an ActivityNotFoundException.
                        if (link.contains("http")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(picList.get(position).getLink()));
                            if (intent.resolveActivity(context.getPackageManager()) != null)
                                ((Activity) context).startActivity(intent);
                            else
                                show_toast.show(context, "کاربر گرامی!", "برنامه ای برای اجرای این امکان یافت نشد.", 1);
                        } else {
                            // The page name is the text before the first "/"; for example,
                            // "message/15" gives "message".
                            String page_name = link.split("/")[0];
                            Intent intent = null;
                            switch (page_name) {
                                case "message":
                                    break;
                                case "business_category":
                                    break;
                                case "business_view":
                                    break;
                                default:
                                    break;
                            }
                            ((Activity) context).startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                holderView.sliderView.addSlider(sliderView);
                holderView.sliderView.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        } else if (picList.get(position).getType() != null && picList.get(position).getType().equals("calendar")) {
            // Calendar branch. The static HomeFragment.persianCalendar is set to a fixed start
            // date, and its long date string becomes the input of the Calendar that supplies the
            // picker's year-month list.
            HomeFragment.persianCalendar = new PersianCalendar(new Date().getTime());
            // These PersianCalendar flags are static, so setting them here affects every
            // PersianCalendar user in the process, not just this row.
            PersianCalendar.setNewFormat = false;
            HomeFragment.persianCalendar.setPersianDate(1380, 0, 1);
            PersianCalendar.daySet = true;
            // The previous picker is removed before a new one is added, so a rebind does not stack
            // pickers in layoutCalendar.
            holderView.layoutCalendar.removeAllViews();
            holderView.layoutCalendar.invalidate();
            typedValue = new TypedValue();
            // The first_lighter theme attribute is resolved into typedValue.data, which becomes
            // the picker's default item background colour further down.
            context.getTheme().resolveAttribute(R.attr.first_lighter, typedValue, true);
            PersianDatePicker picker = new PersianDatePicker(context);
            // layoutEvents is cleared and gets exactly one new TextView. The day-selection
            // listener below writes that day's joined event titles into this same view.
            holderView.layoutEvents.removeAllViews();
            TextView eventTextView = new TextView(context);
            eventTextView.setTypeface(ResourcesCompat.getFont(context, R.font.iransansweb_fanum), Typeface.NORMAL);
            eventTextView.setLines(1);
            eventTextView.setTextSize(10);
            TypedValue typedValue1 = new TypedValue();
            // light_dark holds the event text colour for days that are not holidays; holidays use
            // #fe0155 instead.
            context.getTheme().resolveAttribute(R.attr.light_dark, typedValue1, true);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            // LayoutParams margins are in pixels, so this leaves 10 px on the right edge, next to
            // the right-aligned text.
            lp.setMargins(0, 0, 10, 0);
            eventTextView.setGravity(Gravity.RIGHT);
            eventTextView.setLayoutParams(lp);
            holderView.layoutEvents.addView(eventTextView);
            // On each day selection, the listener writes the day heading into shamsiDate,
            // recomputes prayer times through setPray, and rebuilds the event line when the day
            // has events.
            picker.setYearMonths(new Calendar(HomeFragment.persianCalendar.getPersianLongDate()).getYearMonths()).setListener((yearMonth, dayOfSelected) -> {
                String clickDay = dayOfSelected.getDay();
                // The heading is laid out as day, space, day number, space, month, comma, year,
                // and the whole string is converted to Persian digits.
                holderView.shamsiDate.setText(FormatHelper.toPersianNumber(clickDay + " " + dayOfSelected.getNumber() + " " + yearMonth.getMonth() + "," + yearMonth.getYear()));
                // getMonthNumber() is parsed as an int. A non-numeric value throws
                // NumberFormatException, and nothing inside the listener catches it.
                int month = Integer.parseInt(yearMonth.getMonthNumber());
                // The selected Persian date is converted to a civil date, which setPray uses for
                // the prayer-time calculation and the Gregorian and Islamic date labels.
                setPray(DateConverter.persianToCivil(new PersianDatePray(yearMonth.getYear(), month, dayOfSelected.getNumber())), holderView);
                // When getEvents() is null, the event text and colour keep whatever the last day
                // with events set.
                if (dayOfSelected.getEvents() != null) {
                    final String[] title = {""};
                    boolean status_holiday = false;
                    // Titles are joined with " * " and the last one gets no separator; for events
                    // A, B and C the result is "A * B * C". The day counts as a holiday if any
                    // event has getHoliday() == 1.
                    for (int i = 0; i < dayOfSelected.getEvents().size(); i++) {
                        if (i == dayOfSelected.getEvents().size() - 1)
                            title[0] = title[0] + dayOfSelected.getEvents().get(i).getTitle();
                        else
                            title[0] = title[0] + dayOfSelected.getEvents().get(i).getTitle() + " * ";
                        if (dayOfSelected.getEvents().get(i).getHoliday() == 1)
                            status_holiday = true;
                    }
                    // The joined text is not set on the view here. It is passed, together with
                    // eventTextView and this adapter, to a
                    // LazyAdapterModelLastAnimateEventsRunnable on a new thread.
                    new Thread(new LazyAdapterModelLastAnimateEventsRunnable(this, eventTextView, title[0])).start();
                    if (status_holiday)
                        eventTextView.setTextColor(android.graphics.Color.parseColor("#fe0155"));
                    else
                        eventTextView.setTextColor(typedValue1.data);
                }
            }).setSelectedItemBackgroundColor(Color.parseColor("#fe0155")).setSelectedItemBackground(R.drawable.box).setDefaultItemBackgroundColor(typedValue.data).hasAnimation(false).load();
            // After load, the static calendar is reset to the current date. The initial selection
            // and the return-today button both read it.
            HomeFragment.persianCalendar = new PersianCalendar();
            // The selection key has the form year-MM-dd. getPersianMonth() is zero-based, hence
            // the +1; month index 0 and day 7 give "-01-07" after the year.
            picker.setItemSelected(HomeFragment.persianCalendar.getPersianYear() + "-" + String.format(Locale.getDefault(), "%02d", HomeFragment.persianCalendar.getPersianMonth() + 1) + "-" + String.format(Locale.getDefault(), "%02d", HomeFragment.persianCalendar.getPersianDay()));
            holderView.layoutCalendar.addView(picker);
            // The button reads HomeFragment.persianCalendar when clicked, not when bound, so it
            // uses whatever date another bind last stored there. It resets
            // DaysRecyclerViewAdapter.firstTime to 0 before selecting.
            holderView.btnReturnToday.setOnClickListener(v -> {
                DaysRecyclerViewAdapter.firstTime = 0;
                picker.setItemSelected(HomeFragment.persianCalendar.getPersianYear() + "-" + String.format(Locale.getDefault(), "%02d", HomeFragment.persianCalendar.getPersianMonth() + 1) + "-" + String.format(Locale.getDefault(), "%02d", HomeFragment.persianCalendar.getPersianDay()));
            });
            // Clicking programmatically right away selects today on first bind, which runs the day
            // listener and fills the heading, events and prayer times.
            holderView.btnReturnToday.performClick();
        } else if (picList.get(position).getType() != null && picList.get(position).getType().equals("content")) {
            Picasso mPicasso;
            // Both the position bound and a non-null content list are checked; if either fails,
            // the branch binds nothing and the holder keeps its old slides.
            if (picList.size() > position && picList.get(position).getContent() != null) {
                holderView.sliderView.removeAllSliders();
                for (int k = 0; k < picList.get(position).getContent().size(); k++) {
                    mPicasso = Picasso.with(context);
                    final DefaultSliderView sliderView = new DefaultSliderView(newHome.context);
                    // finalK is an effectively final copy of the loop index, so the anonymous
                    // classes and lambdas below can capture it.
                    int finalK = k;
                    // Overriding getView makes the slider library show this news card in place of
                    // a plain image slide. The card is built each time the library calls getView.
                    BaseSliderView baseSliderView = new BaseSliderView(context) {
                        @Override
                        public View getView() {
                            View icon = LayoutInflater.from(getContext()).inflate(R.layout.model_news, null);
                            ImageView target = icon.findViewById(R.id.icon);
                            TextView title = icon.findViewById(R.id.title);
                            // The bounds are checked again inside getView because it runs whenever
                            // the slider library asks for the view, and by then the list may be
                            // shorter.
                            if (picList.size() > position && picList.get(position).getContent().size() > finalK)
                                title.setText(picList.get(position).getContent().get(finalK).getTitle());
                            TextView date = icon.findViewById(R.id.date);
                            if (picList.size() > position && picList.get(position).getContent().size() > finalK)
                                date.setText(FormatHelper.toPersianNumber(picList.get(position).getContent().get(finalK).getDate()));
                            TextView count = icon.findViewById(R.id.seenCount);
                            if (picList.size() > position && picList.get(position).getContent().size() > finalK)
                                count.setText(FormatHelper.toPersianNumber(picList.get(position).getContent().get(finalK).getCount()));
                            TextView description = icon.findViewById(R.id.description);
                            RelativeLayout rel = icon.findViewById(R.id.rel);
                            // Tapping the card opens Detail with the content entry's id as "ID_D".
                            // This handler does not repeat the bounds check used for the text
                            // fields.
                            rel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, Detail.class);
                                    intent.putExtra("ID_D", picList.get(position).getContent().get(finalK).getId());
                                    context.startActivity(intent);
                                }
                            });
                            if (picList.size() > position && picList.get(position).getContent().size() > finalK)
                                description.setText(picList.get(position).getContent().get(finalK).getTitleFa());
                            try {
                                if (picList.size() > position && picList.get(position).getContent().size() > finalK) {
                                    // An icon string containing "svg" is parsed off the main
                                    // thread and the picture is set back on the UI thread with
                                    // runOnUiThread, which requires the context to be an Activity.
                                    // Any other string is loaded with Picasso and rounded by
                                    // ImageRoundCorners.
                                    if (picList.get(position).getContent().get(finalK).getIcons().contains("svg")) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    SVG svg11;
                                                    String tag = picList.get(position).getContent().get(finalK).getIcons();
                                                    // svg.setSvg turns the stored icon string into the
                                                    // text that SVG.getFromString parses. A parse
                                                    // failure is caught and printed, and the placeholder
                                                    // stays.
                                                    tag = svg.setSvg(tag);
                                                    svg11 = SVG.getFromString(tag);
                                                    ((Activity) context).runOnUiThread(() -> target.setImageDrawable(new PictureDrawable(svg11.renderToPicture())));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).start();

                                    } else {
                                        String url = picList.get(position).getContent().get(finalK).getIcons();
                                        Picasso
                                                .with(context)
                                                .load(url)
                                                .placeholder(R.drawable.name)
                                                .error(R.drawable.name)
                                                .transform(new ImageRoundCorners())
                                                .into(target);
                                    }
                                }
                            } catch (Exception e) {
                                target.setImageResource(R.drawable.name);
                            }
                            return icon;
                        }
                    };
                    // The slide's image is the parent item's icon; the card drawn by getView is
                    // what actually shows.
                    baseSliderView.image(picList.get(position).getIcons());
                    // A tap on the slide itself also opens Detail with the same content id as a
                    // tap on the card.
                    baseSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            Intent intent = new Intent(context, Detail.class);
                            intent.putExtra("ID_D", picList.get(position).getContent().get(finalK).getId());
                            context.startActivity(intent);
                        }
                    });
                    sliderView.setPicasso(mPicasso);
                    sliderView.setOnSliderClickListener(slider -> {
                        try {
                            String link = picList.get(position).getLink();
                            if (link.contains("http")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(picList.get(position).getLink()));
                                if (intent.resolveActivity(context.getPackageManager()) != null)
                                    ((Activity) context).startActivity(intent);
                                else
                                    show_toast.show(context, "کاربر گرامی!", "برنامه ای برای اجرای این امکان یافت نشد.", 1);
                            } else {
                                String page_name = link.split("/")[0];
                                Intent intent = null;
                                switch (page_name) {
                                    case "message":
                                        break;
                                    case "business_category":
                                        break;
                                    case "business_view":
                                        break;
                                    default:
                                        break;
                                }
                                ((Activity) context).startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                    // Only the custom BaseSliderView goes into the slider; one is added for each
                    // content entry.
                    holderView.sliderView.addSlider(baseSliderView);
                    holderView.sliderView.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                }
            }
        } else if (picList.get(position).getType() != null && picList.get(position).getType().equals("product")) {
            Picasso mPicasso;
            // Same guard as the content branch: nothing is rebuilt unless the position is in range
            // and getProduct() is not null.
            if (picList.size() > position && picList.get(position).getProduct() != null) {
                holderView.sliderView.removeAllSliders();
                for (int k = 0; k < picList.get(position).getProduct().size(); k++) {
                    mPicasso = Picasso.with(context);
                    final DefaultSliderView sliderView = new DefaultSliderView(newHome.context);
                    int finalK = k;
                    BaseSliderView baseSliderView = new BaseSliderView(context) {
                        @Override
                        public View getView() {
                            View icon = LayoutInflater.from(getContext()).inflate(R.layout.model_product, null);
                            ImageView target = icon.findViewById(R.id.icon);
                            TextView title = icon.findViewById(R.id.title);
                            // The view with id date holds the struck-through older price and the
                            // view with id description holds the current price; both get a "ریال"
                            // suffix.
                            TextView oldPrice = icon.findViewById(R.id.date);
                            TextView newPrice = icon.findViewById(R.id.description);
                            // A tap on the card is bounds-checked, then opens show_product with
                            // the product's id as "ID_BUS" and its business_node_id.
                            icon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (picList.size() > position && picList.get(position).getProduct().size() > finalK) {
                                        Intent intent = new Intent(context, show_product.class);
                                        intent.putExtra("ID_BUS", picList.get(position).getProduct().get(finalK).getId());
                                        intent.putExtra("business_node_id", picList.get(position).getProduct().get(finalK).getBusiness_node_id());
                                        ((Activity) context).startActivity(intent);
                                    }
                                }
                            });
                            if (picList.size() > position && picList.get(position).getProduct().size() > finalK)
                                title.setText(picList.get(position).getProduct().get(finalK).getTitle());
                            if (picList.size() > position && picList.get(position).getProduct().size() > finalK)
                                newPrice.setText(picList.get(position).getProduct().get(finalK).getPrice() + "  " + "ریال");
                            if (picList.size() > position && picList.get(position).getProduct().size() > finalK)
                                oldPrice.setText(picList.get(position).getProduct().get(finalK).getPirice_percent() + " " + "ریال");
                            // OR-ing the flag adds the strike-through and keeps any paint flags
                            // the layout already set.
                            oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            try {
                                if (picList.size() > position && picList.get(position).getProduct().size() > finalK) {
                                    // Icons are loaded as in the content branch: strings
                                    // containing "svg" are rendered on a worker thread, others go
                                    // through Picasso with ImageRoundCorners.
                                    if (picList.get(position).getProduct().get(finalK).getIcons().contains("svg")) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    SVG svg11;
                                                    String tag = picList.get(position).getProduct().get(finalK).getIcons();
                                                    tag = svg.setSvg(tag);
                                                    svg11 = SVG.getFromString(tag);
                                                    ((Activity) context).runOnUiThread(() -> target.setImageDrawable(new PictureDrawable(svg11.renderToPicture())));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).start();

                                    } else {
                                        String url = picList.get(position).getProduct().get(finalK).getIcons();
                                        Picasso
                                                .with(context)
                                                .load(url)
                                                .placeholder(R.drawable.name)
                                                .error(R.drawable.name)
                                                .transform(new ImageRoundCorners())
                                                .into(target);
                                    }
                                }
                            } catch (Exception e) {
                                target.setImageResource(R.drawable.name);
                            }
                            return icon;
                        }
                    };
                    baseSliderView.image(picList.get(position).getIcons());
                    // Tapping the slide outside the card starts show_product with no extras,
                    // unlike the card's own listener.
                    baseSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            Intent intent = new Intent(context, show_product.class);
                            ((Activity) context).startActivity(intent);
                        }
                    });
                    sliderView.setPicasso(mPicasso);
                    sliderView.setOnSliderClickListener(slider -> {
                        try {
                            String link = picList.get(position).getLink();
                            if (link.contains("http")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(picList.get(position).getLink()));
                                if (intent.resolveActivity(context.getPackageManager()) != null)
                                    ((Activity) context).startActivity(intent);
                                else
                                    show_toast.show(context, "کاربر گرامی!", "برنامه ای برای اجرای این امکان یافت نشد.", 1);
                            } else {
                                String page_name = link.split("/")[0];
                                Intent intent = null;
                                switch (page_name) {
                                    case "message":
                                        break;
                                    case "business_category":
                                        break;
                                    case "business_view":
                                        break;
                                    default:
                                        break;
                                }
                                ((Activity) context).startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                    // As in the content branch, only the custom card slide is added, one for each
                    // product.
                    holderView.sliderView.addSlider(baseSliderView);
                    holderView.sliderView.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                }
            }
        } else {
            if (holderView.title != null)
                holderView.title.setText(picList.get(position).getTitle());

            if (holderView.icon != null)
                try {
                    // The tag is cleared and later set to the link an SVG thread is rendering.
                    // When the thread finishes, it sets the picture only if the tag still matches,
                    // so a recycled holder does not show an earlier item's icon.
                    holderView.icon.setTag(null);
                    // Untitled tiles (model_icon) use a 20 px rounded Picasso load or SVG
                    // rendering; titled tiles below load without rounding, resized to 80 x 80.
                    if (picList.get(position).getTitle().equals("")) {
                        String link = picList.get(position).getIcons();
                        // With isMore set, the search icon replaces the normal icon for both
                        // untitled and titled tiles.
                        if (isMore) link = picList.get(position).getIcons_search();

                        String finalLink = link;
                        // Any link containing "svg", anywhere in the string, takes the SVG path.
                        if (finalLink.contains("svg")) {

                            holderView.icon.setTag(finalLink);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        SVG svg11;
                                        svg11 = SVG.getFromString(svg.setSvg(finalLink));
                                        ((Activity) context).runOnUiThread(() -> {
                                            if (finalLink.equals(holderView.icon.getTag()))
                                                holderView.icon.setImageDrawable(new PictureDrawable(svg11.renderToPicture()));
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();

                        } else {
                            Picasso
                                    .with(context)
                                    .load(finalLink)
                                    .placeholder(R.drawable.name)
                                    .error(R.drawable.name)
                                    .transform(new ImageRoundCorners1())
                                    .into(holderView.icon);
                        }
                    } else {
                        // This path reads the item through getAdapterPosition() instead of the
                        // bound position, unlike the rest of the method.
                        String link = picList.get(holderView.getAdapterPosition()).getIcons();
                        if (isMore)
                            link = picList.get(holderView.getAdapterPosition()).getIcons_search();

                        String finalLink = link;
                        if (!finalLink.contains("svg")) {

                            Picasso
                                    .with(context)
                                    .load(finalLink)
                                    .placeholder(R.drawable.name)
                                    .error(R.drawable.name)
                                    .resize(80, 80)
                                    .into(holderView.icon);
                        } else {

                            holderView.icon.setTag(finalLink);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        SVG svg11;
                                        // Links containing either of these two icon paths are
                                        // shown with the ic_bazar drawable instead of being
                                        // parsed.
                                        if (finalLink.contains("/upload/icons/other/fields.svg") || finalLink.contains("upload/icons/related/registration_in_mobile_markets.svg")) {
                                            holderView.icon.setImageResource(R.drawable.ic_bazar);
                                        } else {
                                            svg11 = SVG.getFromString(svg.setSvg(finalLink));
                                            // The rendered picture is applied only if the icon's
                                            // tag still equals this link when the UI-thread task
                                            // runs.
                                            Log.e("svg11", finalLink);
                                            ((Activity) context).runOnUiThread(() -> {
                                                if (finalLink.equals(holderView.icon.getTag()))
                                                    holderView.icon.setImageDrawable(new PictureDrawable(svg11.renderToPicture()));
                                            });
                                        }
                                    } catch (ArrayIndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                    }
                } catch (Exception e) {
                    holderView.icon.setImageResource(R.drawable.name);
                }
            // holderView.count is used without a null check, so every tile layout must provide it.
            holderView.count.setText(picList.get(position).getCount());
            // The face badge shows only for view_authentication "face" and is hidden otherwise,
            // which also resets recycled holders.
            if (picList.get(position).getView_authentication() != null && picList.get(position).getView_authentication().equals("face"))
                holderView.face.setVisibility(View.VISIBLE);
            else
                holderView.face.setVisibility(View.GONE);
            // The authenticate badge shows when the item requires "users" and no cas_id is stored,
            // whether null or empty.
            if (picList.get(position).getView_authentication() != null && picList.get(position).getView_authentication().equals("users") && (SharedPref.getDefaults("cas_id", context) == null || SharedPref.getDefaults("cas_id", context).equals("")))
                holderView.authenticate1.setVisibility(View.VISIBLE);
            else
                holderView.authenticate1.setVisibility(View.GONE);
            // Badge tap: if the user is logged in, a stored level below 3 with users_level of 3 or
            // more opens profileInquiry with level "3"; otherwise a level below 2 with users_level
            // of 2 or more opens it with "2". Example: level "1" and users_level "2" fail the
            // first test and pass the second.
            holderView.authenticate1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (picList.get(position).getUsers_level() != null) {
                        if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                            if (SharedPref.getDefaults("level", context) != null && !SharedPref.getDefaults("level", context).equals("") && Integer.parseInt(SharedPref.getDefaults("level", context)) < 3 && Integer.parseInt(picList.get(position).getUsers_level()) >= 3) {
                                Intent intent = new Intent(context, profileInquiry.class);
                                intent.putExtra("type", picList.get(position).getLink());
                                intent.putExtra("level", "3");
                                context.startActivity(intent);
                            } else if (SharedPref.getDefaults("level", context) != null && !SharedPref.getDefaults("level", context).equals("") && Integer.parseInt(SharedPref.getDefaults("level", context)) < 2 && Integer.parseInt(picList.get(position).getUsers_level()) >= 2) {
                                Intent intent = new Intent(context, profileInquiry.class);
                                intent.putExtra("type", picList.get(position).getLink());
                                intent.putExtra("level", "2");
                                context.startActivity(intent);
                            }
                        } else if ((Integer.parseInt(picList.get(position).getUsers_level()) == 1)) {
                            if (param != null) {
                                show_fast_register_email.show(context, picList.get(position).getLink(), param.toString(), 1);
                            } else
                                show_fast_register_email.show(context, picList.get(position).getLink(), null, 1);
                        } else if ((Integer.parseInt(picList.get(position).getUsers_level()) == 2)) {
                            if (param != null) {
                                show_fast_register.show(context, picList.get(position).getLink(), param.toString(), 1);
                            } else
                                show_fast_register.show(context, picList.get(position).getLink(), null, 1);
                        } else if ((Integer.parseInt(picList.get(position).getUsers_level()) == 3))
                            new show_not_login(context, picList.get(position).getLink(), false, param);

                    } else
                        new show_not_login(context, picList.get(position).getLink(), false, param);


                }
            });
            // Fav null hides the star. "t" shows the filled star and marks the model favourite;
            // any other value shows the empty star. The model flag set here is what the star's
            // click listener reads to choose "on" or "off".
            if (picList.get(position).getFav() == null) {
                holderView.favourite.setVisibility(View.GONE);
            } else if (picList.get(position).getFav().equals("t")) {
                holderView.favourite.setVisibility(View.VISIBLE);
                holderView.favourite.setImageResource(R.drawable.ic_star_on);
                picList.get(position).setFavourite(true);
            } else {
                holderView.favourite.setImageResource(R.drawable.star_new);
                holderView.favourite.setVisibility(View.VISIBLE);
                picList.get(position).setFavourite(false);
            }
            // Example: isHome 1, witch 0, type "service" enters the first block (it is not the
            // case that isHome is 0 or 2 while witch is not 2), so info and count are hidden. The
            // same item with isHome 0 goes to the else block. getType() must not be null here.
            if (picList.get(position).getType().equals("category") || !((isHome == 0 || isHome == 2) && witch != 2)) {
                if (picList.get(position).getType().equals("category"))
                    holderView.favourite.setVisibility(View.GONE);
                // With witch 2, only favourite is hidden and info and count keep their previous
                // visibility. Otherwise info and count are hidden, and favourite keeps the state
                // set above unless the item is a category.
                if (witch == 2)
                    holderView.favourite.setVisibility(View.GONE);
                else {
                    holderView.info.setVisibility(View.GONE);
                    holderView.count.setVisibility(View.GONE);
                }
            } else {
                // isHome 0 shows info and shows favourite only when a cas_id is stored; count is
                // shown for logged-in users unless the type is "back".
                if (isHome == 0) {
                    holderView.info.setVisibility(View.VISIBLE);
                    if (SharedPref.getDefaults("cas_id", context) == null || SharedPref.getDefaults("cas_id", context).equals("")) {
                        holderView.favourite.setVisibility(View.GONE);
                    } else {
                        holderView.favourite.setVisibility(View.VISIBLE);
                        if (!picList.get(position).getType().equals("back"))
                            holderView.count.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The remaining case here is isHome 2 with witch not 2. It shows info, hides
                    // favourite at the end in every case, and shows count only when logged in and
                    // the type is not "back".
                    holderView.info.setVisibility(View.VISIBLE);
                    if (SharedPref.getDefaults("cas_id", context) == null || SharedPref.getDefaults("cas_id", context).equals("")) {
                        holderView.favourite.setVisibility(View.GONE);
                        holderView.count.setVisibility(View.GONE);
                    } else {
                        if (!picList.get(position).getType().equals("back"))
                            holderView.count.setVisibility(View.VISIBLE);
                    }
                    holderView.favourite.setVisibility(View.GONE);
                }
            }
            // The star toggles from the model's current favourite flag: a favourite sends "off",
            // anything else sends "on". setFavourite updates the flag and icon only when the
            // server answers with status 8.
            holderView.favourite.setOnClickListener(view -> {
                if (picList.get(position).getFavourite())
                    setFavourite(picList.get(position).getId(), "off", position, holderView);
                else
                    setFavourite(picList.get(position).getId(), "on", position, holderView);
            });
            // "back" tiles hide favourite, info and count after all the rules above, so this
            // always wins for them.
            if (picList.get(position).getType().equals("back")) {
                holderView.favourite.setVisibility(View.GONE);
                holderView.info.setVisibility(View.GONE);
                holderView.count.setVisibility(View.GONE);
            }
            // Info opens a dialog built from this item's code, title and s1 to s5 fields.
            holderView.info.setOnClickListener(view -> {
                showInfo(context, picList.get(position));
            });
            // Default style for a visible title on an item without a style. The style is stored on
            // the model, so later binds of the same item skip this block.
            if (holderView.title != null && holderView.title.getVisibility() == View.VISIBLE && holderView.title.getText() != null && (picList.get(position).getStyle() == null || picList.get(position).getStyle().size() == 0)) {
                STYLE_CSS styleCss = new STYLE_CSS();
                styleCss.setType("normal");
                CSS css = new CSS();
                css.setColor("#000000");
                css.setMargin("5px");
                // Horizontal and grid tiles get 12px centred text; every other type gets 16px
                // right-aligned text. Both use black, a 5px margin, normal style and the
                // iransansweb_fanum_medium font.
                if (type.equals("horizontal") || type.equals("grid")) {
                    css.setFont_size("12px");
                    css.setText_align("center");
                } else {
                    css.setFont_size("16px");
                    css.setText_align("right");
                }
                css.setFont_style("normal");
                css.setFont_family("iransansweb_fanum_medium.ttf");
                styleCss.setCss(css);
                picList.get(position).setStyle(styleCss);
            }
            // Items with a link get real handlers. Items without one get empty listeners so that
            // handlers left on a recycled holder by an earlier item do not fire.
            if (picList.get(position).getLink() != null) {
                setbtn(holderView, picList, position);
            } else {
                holderView.relmain.setOnClickListener(v -> {
                });
                if (holderView.iconr != null)
                    holderView.iconr.setOnClickListener(v -> {
                    });
                if (holderView.icon != null)
                    holderView.icon.setOnClickListener(v -> {
                    });
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list, as with the one-argument constructor, counts as empty.
        if (picList != null)
            return picList.size();
        return 0;
    }

    /**
     * A single static dialog shared by all adapters; showInfo dismisses any dialog still open here
     * before building a new one.
     */
    static Dialog d;

    /**
     * Wires tile clicks. action and version are read once at bind time, while view_authentication,
     * users_level and visibility are read again on each click.
     */
    private void setbtn(HolderView holderView, List<MODEL> list, int i) {
        Log.e("setbtn", "setbtn");
        String action = list.get(i).getLink();
        String version = list.get(i).getVersion();

        if (holderView.relmain != null)
            holderView.relmain.setOnClickListener(v -> {
                // First case: the item requires "users" and no cas_id is stored. users_level then
                // picks the dialog: 1 shows the email fast-register dialog, 2 shows fast-register,
                // 3 creates show_not_login, and null creates show_not_login.
                if (list.get(i).getView_authentication() != null && list.get(i).getView_authentication().equals("users") && (SharedPref.getDefaults("cas_id", context) == null || SharedPref.getDefaults("cas_id", context).equals(""))) {
                    if (list.get(i).getUsers_level() != null) {
                        if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                            if (SharedPref.getDefaults("level", context) != null && !SharedPref.getDefaults("level", context).equals("") && Integer.parseInt(SharedPref.getDefaults("level", context)) < 3 && Integer.parseInt(list.get(i).getUsers_level()) >= 3) {
                                Intent intent = new Intent(context, profileInquiry.class);
                                intent.putExtra("type", list.get(i).getLink());
                                intent.putExtra("level", "3");
                                context.startActivity(intent);
                            } else if (SharedPref.getDefaults("level", context) != null && !SharedPref.getDefaults("level", context).equals("") && Integer.parseInt(SharedPref.getDefaults("level", context)) < 2 && Integer.parseInt(list.get(i).getUsers_level()) >= 2) {
                                Intent intent = new Intent(context, profileInquiry.class);
                                intent.putExtra("type", list.get(i).getLink());
                                intent.putExtra("level", "2");
                                context.startActivity(intent);
                            }
                        } else if ((Integer.parseInt(list.get(i).getUsers_level()) == 1)) {
                            if (param != null) {
                                show_fast_register_email.show(context, list.get(i).getLink(), param.toString(), 1);
                            } else
                                show_fast_register_email.show(context, list.get(i).getLink(), null, 1);
                        } else if ((Integer.parseInt(list.get(i).getUsers_level()) == 2)) {
                            if (param != null) {
                                show_fast_register.show(context, list.get(i).getLink(), param.toString(), 1);
                            } else
                                show_fast_register.show(context, list.get(i).getLink(), null, 1);
                        } else if ((Integer.parseInt(list.get(i).getUsers_level()) == 3))
                            new show_not_login(context, list.get(i).getLink(), false, param);

                    } else
                        new show_not_login(context, list.get(i).getLink(), false, param);
                } else if (list.get(i).getView_authentication() != null && list.get(i).getView_authentication().equals("users") && list.get(i).getUsers_level() != null) {
                    if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")) {
                        // Example: stored level "2" and users_level "3" pass the first test and
                        // open profileInquiry with level "3". Level "3" and users_level "3" fail
                        // both tests and fall through to onclick.
                        if (SharedPref.getDefaults("level", context) != null && !SharedPref.getDefaults("level", context).equals("") && Integer.parseInt(SharedPref.getDefaults("level", context)) < 3 && Integer.parseInt(list.get(i).getUsers_level()) >= 3) {
                            Intent intent = new Intent(context, profileInquiry.class);
                            intent.putExtra("type", list.get(i).getLink());
                            intent.putExtra("level", "3");
                            context.startActivity(intent);
                        } else if (SharedPref.getDefaults("level", context) != null && !SharedPref.getDefaults("level", context).equals("") && Integer.parseInt(SharedPref.getDefaults("level", context)) < 2 && Integer.parseInt(list.get(i).getUsers_level()) >= 2) {
                            Intent intent = new Intent(context, profileInquiry.class);
                            intent.putExtra("type", list.get(i).getLink());
                            intent.putExtra("level", "2");
                            context.startActivity(intent);
                        } else if (list.get(i).getVisible() == null || (list.get(i).getVisible() != null && !list.get(i).getVisible().equals("f")))
                            onclick(v, action, version, list.get(i).getVisible(), i);
                    } else if ((Integer.parseInt(list.get(i).getUsers_level()) == 1)) {
                        if (param != null) {
                            show_fast_register_email.show(context, list.get(i).getLink(), param.toString(), 1);
                        } else
                            show_fast_register_email.show(context, list.get(i).getLink(), null, 1);
                    } else if ((Integer.parseInt(list.get(i).getUsers_level()) == 2)) {
                        if (param != null) {
                            show_fast_register.show(context, list.get(i).getLink(), param.toString(), 1);
                        } else
                            show_fast_register.show(context, list.get(i).getLink(), null, 1);
                    } else if ((Integer.parseInt(list.get(i).getUsers_level()) == 3))
                        new show_not_login(context, list.get(i).getLink(), false, param);
                } else {
                    if (list.get(i).getVisible() == null || (list.get(i).getVisible() != null && !list.get(i).getVisible().equals("f")))
                        onclick(v, action, version, list.get(i).getVisible(), i);
                }
            });
        // In "list" mode the iconr view, and in "horizontal" mode the icon view, call onclick
        // directly with the same action and version.
        if (type.equals("list")) {
            if (holderView.iconr != null)
                holderView.iconr.setOnClickListener(v -> onclick(v, action, version, list.get(i).getVisible(), i));
        } else if (type.equals("horizontal")) {
            if (holderView.icon != null)
                holderView.icon.setOnClickListener(v -> onclick(v, action, version, list.get(i).getVisible(), i));
        }
    }

    /**
     * Handles a tile click. It counts widget clicks, checks the app version against the item's
     * required version, and then navigates categories, goes back a level, or marks the click for
     * setClickCount's success handler.
     */
    private void onclick(View v, String action, String version, String visible, int position) {
        // preventTwoClick is called on the tapped view before anything else runs.
        boughtTicketList.preventTwoClick(v);
        // The count request is queued before the "clicked" flag is reset below; its response
        // arrives later, on the Volley callback, after this method has returned.
        if (picList.get(position).getType().equals("widget"))
            setClickCount(picList.get(position).getId(), position);
        // "clicked" starts at "0" and becomes "1" only at the end, for items that are neither
        // category nor back. setClickCount's status 8 handler navigates only when it reads "1", so
        // a click that shows the update dialog does not navigate.
        SharedPref.setDefaults("clicked", "0", context);
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The dots are stripped and the rest is read as one number; for example, versionName
        // "2.1.5" becomes 215. An item version of "216" is greater, so show_update is shown
        // instead of navigating.
        int result_this_version = Integer.parseInt(versionName.replace(".", ""));
        if (version != null && !version.equals("") && result_this_version < Integer.parseInt(version)) {
            new show_update(context);
        } else {
            if (action != null && !action.equals(""))
                Log.e("getAction", action);
            else
                Log.e("getAction", "null");
            Log.e("category", picList.get(position).getType());
            // Category tiles load the child list stored in newHome.positionMap under the item's id
            // and increase newHome.level. If there is no entry, a toast is shown.
            if (picList.get(position).getType().equals("category")) {
                HomeFragment fragment = new HomeFragment();

                if (newHome.positionMap.get(picList.get(position).getId()) != null) {
                    newHome nh = new newHome();
                    // The current list is kept as lastPic on a newly created newHome before the
                    // fragment gets the child list with last argument 1.
                    nh.lastPic = picList;
                    newHome.level++;
                    fragment.setItemRecycler1(newHome.positionMap.get(picList.get(position).getId()), newHome.isWeather, newHome.weatherLink, 1);
                } else if (picList.get(0).getCategory().get(0).getId().equals("c0") && (newHome.positionMap.get(picList.get(position).getId())) != null) {
                    newHome nh = new newHome();
                    nh.lastPic = picList;
                    newHome.level++;
                    fragment.setItemRecycler1(newHome.positionMap.get(picList.get(position).getId()), newHome.isWeather, newHome.weatherLink, 0);
                    picList.clear();
                } else
                    show_toast.show(context, "کاربر گرامی!", "موردی برای نمایش وجود ندارد.", 1);
            } else if (picList.get(position).getType().equals("back")) {
                if (newHome.level > 0) {
                    newHome.level--;
                    HomeFragment fragment = new HomeFragment();
                    if (picList.size() == 0 || newHome.level == 0)
                        fragment.setItemRecycler1(newHome.positionMap.get("c0"), newHome.isWeather, newHome.weatherLink, 0);
                    else if ((!newHome.catList1.get(newHome.parentMap.get(picList.get(0).getCategory().get(0).getId())).getId().contains("c")) && ((newHome.positionMap.get(newHome.catList1.get(newHome.parentMap.get(picList.get(0).getCategory().get(0).getId())).getCategory().get(0).getId()).size()) <= 0 || !newHome.positionMap.get(newHome.catList1.get(newHome.parentMap.get(picList.get(0).getCategory().get(0).getId())).getCategory().get(0).getId()).get(0).getId().contains("c")))
                        fragment.setItemRecycler1(newHome.positionMap.get(newHome.catList1.get(newHome.parentMap.get(picList.get(0).getCategory().get(0).getId())).getCategory().get(0).getId()), newHome.isWeather, newHome.weatherLink, 1);
                    else
                        fragment.setItemRecycler1(newHome.positionMap.get(newHome.catList1.get(newHome.parentMap.get(picList.get(0).getCategory().get(0).getId())).getCategory().get(0).getId()), newHome.isWeather, newHome.weatherLink, newHome.level);
                }
            } else {
                // Only items that are neither category nor back reach this branch, so only they
                // allow setClickCount's status 8 handler to navigate.
                SharedPref.setDefaults("clicked", "1", context);
            }
        }
    }

    /**
     * Fills a full-screen, transparent-background info dialog. Each field is appended to the label
     * text the layout already holds, and is hidden when the model value is null or empty.
     */
    public void showInfo(Context context, MODEL model) {
        // The static dialog is dismissed first, so a second tap never leaves two info dialogs
        // open.
        if (d != null) {
            if (d.isShowing())
                d.dismiss();
        }
        d = new Dialog(context);
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(true);
        Objects.requireNonNull(d.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        d.setContentView(R.layout.dialog_info);
        d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        TextView code = d.findViewById(R.id.code);
        TextView title = d.findViewById(R.id.title);
        TextView s1 = d.findViewById(R.id.s1);
        TextView s2 = d.findViewById(R.id.s2);
        TextView s3 = d.findViewById(R.id.s3);
        TextView s4 = d.findViewById(R.id.s4);
        TextView s5 = d.findViewById(R.id.s5);

        // Example: a label already reading "Code: " and a model code "A12" display "Code: A12".
        if (model.getTitle() != null && !model.getTitle().equals(""))
            title.setText(title.getText().toString() + model.getTitle());
        else
            title.setVisibility(View.GONE);
        if (model.getCode() != null && !model.getCode().equals(""))
            code.setText(code.getText().toString() + model.getCode());
        else
            code.setVisibility(View.GONE);
        if (model.getS1() != null && !model.getS1().equals(""))
            s1.setText(s1.getText().toString() + model.getS1());
        else
            s1.setVisibility(View.GONE);
        if (model.getS2() != null && !model.getS2().equals(""))
            s2.setText(s2.getText().toString() + model.getS2());
        else
            s2.setVisibility(View.GONE);
        if (model.getS3() != null && !model.getS3().equals(""))
            s3.setText(s3.getText().toString() + model.getS3());
        else
            s3.setVisibility(View.GONE);
        if (model.getS4() != null && !model.getS4().equals(""))
            s4.setText(s4.getText().toString() + model.getS4());
        else
            s4.setVisibility(View.GONE);
        if (model.getS5() != null && !model.getS5().equals(""))
            s5.setText(s5.getText().toString() + model.getS5());
        else
            s5.setVisibility(View.GONE);
        TextView cancel = d.findViewById(R.id.cancel);
        cancel.setOnClickListener(view -> {
            d.dismiss();
        });
        // The dialog animation style is applied only when the window exists.
        if (d.getWindow() != null)
            d.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        // The dialog is shown only when IsInBackground.isBackground() reports false; otherwise it
        // is built but stays hidden.
        if (!IsInBackground.isBackground())
            d.show();
    }

    /**
     * Sends a favourite on or off request. Without a connection it shows the connection dialog,
     * and that dialog's check button dismisses it and calls this method again with the same
     * arguments.
     */
    public void setFavourite(String id, String type_value, int position, HolderView holderView) {
        if (!hasConnection.isConnected(context)) {
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                setFavourite(id, type_value, position, holderView);
            });
        } else {
            // The connection dialog may still be open from an earlier failed attempt, so it is
            // dismissed before the request goes out.
            if (showConnection.isShowing()) showConnection.dismiss();
            holderView.progressBar.setVisibility(View.VISIBLE);
            // The current time in milliseconds is appended as the "t" query value, so each request
            // URL differs.
            final String URL = GlobalVariables._Servername + GlobalVariables._fav_ + "?t=" + System.currentTimeMillis();
            Map<String, String> params = new HashMap<>();
            // The body holds the stored cas_id, the item id and the "on" or "off" value as a JSON
            // object.
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("id", id);
            params.put("type", type_value);

            JSONObject parameters = new JSONObject(params);

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    URL, parameters, response -> {
                // The spinner is hidden on both success and error; a JSONException in the reply is
                // ignored and leaves the star as it was.
                holderView.progressBar.setVisibility(View.GONE);
                try {

                    // Status 2 copies the adapter state into setLogin's static fields and calls
                    // Connect with code 81. Its type field receives the adapter's layout type,
                    // while type_value carries "on" or "off".
                    if (response.getInt("status") == 2) {
                        setLogin.id = id;
                        setLogin.type = type;
                        setLogin.type_value = type_value;
                        setLogin.picList = picList;
                        setLogin.isMore = isMore;
                        setLogin.holderView = holderView;
                        setLogin.position = position;
                        setLogin.isHome = isHome;
                        setLogin.param2 = param2;
                        setLogin.param3 = param3;
                        setLogin.param4 = param4;
                        setLogin.param5 = param5;
                        setLogin.param6 = param6;
                        setLogin.pos=witch;
                        new setLogin().Connect(context, 81);
                    } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                        setToken.id = id;
                        setToken.pos = witch;
                        setToken.type = type;
                        setToken.type_value = type_value;
                        setToken.picList = picList;
                        setToken.isMore = isMore;
                        setToken.param2 = param2;
                        setToken.param3 = param3;
                        setToken.param4 = param4;
                        setToken.param5 = param5;
                        setToken.param6 = param6;
                        setToken.holderView = holderView;
                        setToken.position = position;
                        setToken.isHome = isHome;
                        new setToken().Connect(context, 81);
                    } else if (response.getInt("status") == 26) {
                        show_toast.show(context, "کاربر گرامی!", response.getString("message"), 1);
                    } else if (response.getInt("status") == 3) {
                        SharedPref.setDefaults("cas_id", null, context);
                        SharedPref.setDefaults("name", "", context);
                        SharedPref.setDefaults("family", "", context);
                        SharedPref.setDefaults("username", "", context);
                        SharedPref.setDefaults("userCash", "", context);
                        SharedPref.setDefaults("save_pic", "", context);
                        SharedPref.setDefaults("isOnce", "f", context);
                        Intent intent = new Intent(context, Splash.class);
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                    } else if (response.getInt("status") == 8) {
                        newHome.isFavSelect = true;
                        if (type_value.equals("on")) {
                            show_toast.show(context, "کاربر گرامی!", "به علاقه مندی ها اضافه شد.", 2);
                            picList.get(position).setFavourite(true);
                            holderView.favourite.setImageResource(R.drawable.ic_star_on);
                        } else {
                            show_toast.show(context, "کاربر گرامی!", "از علاقه مندی ها حذف شد.", 2);
                            picList.get(position).setFavourite(false);
                            holderView.favourite.setImageResource(R.drawable.star_new);
                        }
                    }
                } catch (JSONException ignored) {
                }
            }, error -> {
                holderView.progressBar.setVisibility(View.GONE);
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<>();
                    // Each request carries the stored token as a "token" header.
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }

            };
            // The request goes to the application's shared Volley queue with tag "135".
            MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "135");
        }
    }

    /**
     * Reports a widget click. It has the same connection retry and status pattern as setFavourite,
     * but uses request code 163 and on status 8 opens the item's link.
     */
    public void setClickCount(String id, int position) {
        if (!hasConnection.isConnected(context)) {
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                setClickCount(id, position);
            });
        } else {
            if (showConnection.isShowing()) showConnection.dismiss();
            // The same "t" timestamp query value makes each click-count URL unique.
            final String URL = GlobalVariables._Servername + GlobalVariables._widget_count_ + "?t=" + System.currentTimeMillis();
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("id", id);

            JSONObject parameters = new JSONObject(params);
            Log.e("paramCount", parameters.toString());

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    URL, parameters, response -> {
                Log.e("widgetCount", response.toString());
                try {

                    // Status 2 fills setLogin's static fields, without type_value or holderView,
                    // and calls Connect with 163.
                    if (response.getInt("status") == 2) {
                        setLogin.id = id;
                        setLogin.type = type;
                        setLogin.picList = picList;
                        setLogin.isMore = isMore;
                        setLogin.position = position;
                        setLogin.isHome = isHome;
                        setLogin.param2 = param2;
                        setLogin.param3 = param3;
                        setLogin.param4 = param4;
                        setLogin.param5 = param5;
                        setLogin.param6 = param6;
                        setLogin.pos=witch;
                        new setLogin().Connect(context, 163);
                    } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                        setToken.id = id;
                        setToken.type = type;
                        setToken.pos = witch;
                        setToken.picList = picList;
                        setToken.isMore = isMore;
                        setToken.position = position;
                        setToken.isHome = isHome;
                        setToken.param2 = param2;
                        setToken.param3 = param3;
                        setToken.param4 = param4;
                        setToken.param5 = param5;
                        setToken.param6 = param6;
                        new setToken().Connect(context, 163);
                    } else if (response.getInt("status") == 26) {
                        show_toast.show(context, "کاربر گرامی!", response.getString("message"), 1);
                    } else if (response.getInt("status") == 1) {
                        show_toast.show(context, "کاربر گرامی!", "اطلاعات وارد شده اشتباه است.", 1);
                    } else if (response.getInt("status") == 3) {
                        SharedPref.setDefaults("cas_id", null, context);
                        SharedPref.setDefaults("name", "", context);
                        SharedPref.setDefaults("family", "", context);
                        SharedPref.setDefaults("username", "", context);
                        SharedPref.setDefaults("userCash", "", context);
                        SharedPref.setDefaults("save_pic", "", context);
                        SharedPref.setDefaults("isOnce", "f", context);
                        Intent intent = new Intent(context, Splash.class);
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                    } else if (response.getInt("status") == 8) {
                        // Navigation happens only if onclick marked the click with "1"; after a
                        // version-update prompt the flag is "0" and the success reply does
                        // nothing.
                        if (!SharedPref.getDefaults("clicked", context).equals("1")) return;
                        // Move_Intent receives the item's link, title and icon together with witch
                        // and param.
                        new Move_Intent(context, picList.get(position).getLink(), "", "", witch, false, param,picList.get(position).getTitle(),picList.get(position).getIcons());
                    }
                } catch (JSONException ignored) {
                }
            }, error -> {
                // Network errors show the generic error string from resources.
                show_toast.show(context, "کاربر گرامی!", context.getResources().getString(R.string.error), 1);
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }

            };
            // The click-count request uses the same queue tag "135" as the favourite request.
            MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "135");

        }
    }

    /**
     * weather calls this with the reply's "main" field as title and its "description" as main. The
     * first matching check wins; if none matches, the icon is left unchanged.
     */
    private void setImageMain(HolderView holderView, String title, String main) {
        // Example: title "Clouds" with main "few clouds" gives few_cloudy, because the description
        // test comes before the plain "Clouds" test.
        if (title.equals("Thunderstorm"))
            holderView.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.lightning_bolt));
        else if (title.equals("Drizzle") || main.equals("Rain"))
            holderView.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.rainny));
        else if (title.equals("Snow") || main.equals("freezing rain"))
            holderView.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.snowy));
        else if (main.equals("mist"))
            holderView.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.mist));
        else if (title.equals("Atmosphere"))
            holderView.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.atmostiyer));
        else if (title.equals("Clear"))
            holderView.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.sunny));
        else if (main.equals("few clouds"))
            holderView.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.few_cloudy));
        else if (title.equals("Clouds"))
            holderView.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.clouds));
    }

    /**
     * Requests weather for the given alias. On status 8 it fills city, temperature and description
     * and picks the icon; any other status, or a failed request, leaves the card as it was.
     */
    public void weather(String alias, HolderView holderView, MODEL model) {
        Map<String, String> params = new HashMap<>();
        params.put("alias", alias);
        JSONObject parameters = new JSONObject(params);
        Log.e("weather_params", parameters.toString());

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                GlobalVariables._Servername + GlobalVariables._weather + "?t=" + System.currentTimeMillis(), parameters, response -> {
            try {
                Log.e("res_weather", response.toString());
                if (response.getInt("status") == 8) {
                    try {
                        String city = response.getString("city");
                        String temp = response.getString("temp");
                        holderView.city.setText(city);
                        // The temperature is parsed as a double and truncated toward zero; "23.7"
                        // shows as 23 in Persian digits followed by °C.
                        holderView.temp.setText(FormatHelper.toPersianNumber(String.valueOf((int) Double.parseDouble(temp))) + "°C");
                        holderView.main.setText(response.getString("description"));
                        setImageMain(holderView, response.getString("main"), response.getString("description"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
        }) {

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("token", SharedPref.getDefaults("token", context));
                return headers;
            }

        };
        // Weather requests use queue tag "136" and send the token header like the other requests.
        MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "136");


    }

    /**
     * Returns the live list, not a copy, so changes the caller makes show up in the adapter.
     */
    public List<MODEL> getList() {
        return picList;

    }

    /**
     * Picasso transformation that rounds only the right-hand corners with a 60 px radius. The two
     * rectangles fill the left half of the mask square, and SRC_IN keeps source pixels only where
     * the mask was drawn.
     */
    public class ImageRoundCorners implements Transformation {

        @Override
        public Bitmap transform(Bitmap source) {


            // An ARGB_8888 bitmap keeps an alpha channel, so the areas outside the mask stay
            // transparent.
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = 0xFF424242;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
            final RectF rectF = new RectF(rect);
            final float roundPx = 60;
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            // Together these cover the top-left and bottom-left quarters, squaring off the left
            // corners of the rounded rectangle.
            canvas.drawRect(0, 0, source.getWidth() / 2, source.getHeight() / 2, paint);
            canvas.drawRect(0, source.getHeight() / 2, source.getWidth() / 2, source.getHeight(), paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            canvas.drawBitmap(source, rect, rect, paint);

            canvas.drawBitmap(source, rect, rect, paint);
            // The source is recycled after drawing, as Picasso requires when a transformation
            // returns a new bitmap.
            source.recycle();
            return output;
        }


        @Override
        public String key() {
            return "RoundImage";
        }
    }

    /**
     * Same masking as ImageRoundCorners, but all four corners are rounded with a 20 px radius and
     * no corners are squared off; untitled tiles use it.
     */
    public class ImageRoundCorners1 implements Transformation {

        @Override
        public Bitmap transform(Bitmap source) {


            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = 0xFF424242;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
            final RectF rectF = new RectF(rect);
            final float roundPx = 20;
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rect, paint);
            canvas.drawBitmap(source, rect, rect, paint);
            // The source is recycled once the new bitmap is drawn, as Picasso's contract requires
            // for a returned copy.
            source.recycle();
            return output;
        }


        @Override
        public String key() {
            return "RoundImage";
        }
    }

    /**
     * Fills the prayer times and the Gregorian and Islamic date labels for a civil date. It
     * returns before changing any view when HomeFragment.coordinate is null.
     */
    private void setPray(CivilDate civilDate, HolderView holderView) {
        if (HomeFragment.coordinate == null) {
            return;
        }

        // java.util.Calendar months are zero-based, so the civil month is reduced by 1; the shared
        // static HomeFragment.calendarN is changed in place.
        HomeFragment.calendarN.set(civilDate.getYear(), civilDate.getMonth() - 1, civilDate.getDayOfMonth());
        Date date = HomeFragment.calendarN.getTime();
        // The static calculator returns a map from PrayTime to Clock; any missing entry leaves
        // that label's earlier text as it was.
        Map<PrayTime, Clock> calculatedTimes = HomeFragment.prayTimesCalculator.calculate(date, HomeFragment.coordinate);
        Clock fajr = calculatedTimes.get(PrayTime.FAJR);
        // Each time is two-digit hour, colon, two-digit minute; for example, hour 5 and minute 7
        // give "05:07" before the conversion to Persian digits.
        if (fajr != null)
            holderView.fajrTextView.setText(FormatHelper.toPersianNumber(String.format(Locale.getDefault(), "%02d", fajr.getHour()) + ":" + String.format(Locale.getDefault(), "%02d", fajr.getMinute())));
        Clock sunrise = calculatedTimes.get(PrayTime.SUNRISE);
        if (sunrise != null)
            holderView.sunriseTextView.setText(FormatHelper.toPersianNumber(String.format(Locale.getDefault(), "%02d", sunrise.getHour()) + ":" + String.format(Locale.getDefault(), "%02d", sunrise.getMinute())));
        Clock dhuhr = calculatedTimes.get(PrayTime.DHUHR);
        if (dhuhr != null)
            holderView.dhuhrTextView.setText(FormatHelper.toPersianNumber(String.format(Locale.getDefault(), "%02d", dhuhr.getHour()) + ":" + String.format(Locale.getDefault(), "%02d", dhuhr.getMinute())));
        Clock asr = calculatedTimes.get(PrayTime.ASR);
        if (asr != null)
            holderView.asrTextView.setText(FormatHelper.toPersianNumber(String.format(Locale.getDefault(), "%02d", asr.getHour()) + ":" + String.format(Locale.getDefault(), "%02d", asr.getMinute())));
        Clock sunset = calculatedTimes.get(PrayTime.SUNSET);
        if (sunset != null)
            holderView.sunsetTextView.setText(FormatHelper.toPersianNumber(String.format(Locale.getDefault(), "%02d", sunset.getHour()) + ":" + String.format(Locale.getDefault(), "%02d", sunset.getMinute())));
        Clock maghrib = calculatedTimes.get(PrayTime.MAGHRIB);
        if (maghrib != null)
            holderView.maghribTextView.setText(FormatHelper.toPersianNumber(String.format(Locale.getDefault(), "%02d", maghrib.getHour()) + ":" + String.format(Locale.getDefault(), "%02d", maghrib.getMinute())));
        Clock isha = calculatedTimes.get(PrayTime.ISHA);
        if (isha != null)
            holderView.ishaTextView.setText(FormatHelper.toPersianNumber(String.format(Locale.getDefault(), "%02d", isha.getHour()) + ":" + String.format(Locale.getDefault(), "%02d", isha.getMinute())));
        Clock midnight = calculatedTimes.get(PrayTime.MIDNIGHT);
        if (midnight != null)
            holderView.midnightTextView.setText(FormatHelper.toPersianNumber(String.format(Locale.getDefault(), "%02d", midnight.getHour()) + ":" + String.format(Locale.getDefault(), "%02d", midnight.getMinute())));
        // The Islamic date comes from the same civil date, with -1 passed as the second argument
        // of civilToIslamic.
        IslamicDate islamicDate = DateConverter.civilToIslamic(civilDate, -1);
        // The Gregorian label ends with " / " and uses Western digits, while the Islamic label
        // uses Persian digits.
        String georgianDateString = String.format(Locale.getDefault(), "%02d", civilDate.getDayOfMonth()) + " " + civilDate.getMonthName() + " " + civilDate.getYear() + " / ";
        holderView.georgianDate.setText(FormatHelperEn.toEnNumber(georgianDateString));
        String islamicDateString = String.format(Locale.getDefault(), "%02d", islamicDate.getDayOfMonth()) + " " + islamicDate.getMonthName() + " " + islamicDate.getYear();
        holderView.islamicDate.setText(FormatHelper.toPersianNumber(islamicDateString));
    }

}
