// Stand-in for com.ratintech.behkha.persiandatepicker.PersianDatePicker (the maker's fork of
// Persian-Horizontal-Date-Picker, not served by any registry): a LinearLayout holding a horizontal list of the days of
// the given months (DaysRecyclerViewAdapter); clicking a day, or setItemSelected("yyyy-MM-dd"), selects it and calls
// the OnDaySelectListener.
package com.ratintech.behkha.persiandatepicker;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ratintech.behkha.persiandatepicker.adapters.DaysRecyclerViewAdapter;
import com.ratintech.behkha.persiandatepicker.models.Day;
import com.ratintech.behkha.persiandatepicker.models.YearMonth;

import java.util.ArrayList;

/**
 * The chained setters only store options; load() hands them and the months to a new
 * DaysRecyclerViewAdapter, so load() must follow them, later setter calls count only after another
 * load(), and setItemSelected needs load() and setListener done first. Scrolling happens only
 * while the adapter's static firstTime is 0, and the first selection that finds its day sets it to
 * 1 for every picker.
 */
public class PersianDatePicker extends LinearLayout {

    public interface OnDaySelectListener {
        void onDaySelect(YearMonth yearMonth, Day day);
    }

    private final RecyclerView recyclerView;
    private ArrayList<YearMonth> yearMonths = new ArrayList<>();
    private OnDaySelectListener listener;
    private int selectedItemBackgroundColor, selectedItemBackground, defaultItemBackgroundColor;
    private boolean animation = true;
    private DaysRecyclerViewAdapter adapter;

    public PersianDatePicker(Context context) {
        super(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public PersianDatePicker setYearMonths(ArrayList<YearMonth> yearMonths) {
        this.yearMonths = yearMonths;
        return this;
    }

    public PersianDatePicker setListener(OnDaySelectListener listener) {
        this.listener = listener;
        return this;
    }

    public PersianDatePicker setSelectedItemBackgroundColor(int color) {
        selectedItemBackgroundColor = color;
        return this;
    }

    public PersianDatePicker setSelectedItemBackground(int drawableRes) {
        selectedItemBackground = drawableRes;
        return this;
    }

    public PersianDatePicker setDefaultItemBackgroundColor(int color) {
        defaultItemBackgroundColor = color;
        return this;
    }

    public PersianDatePicker hasAnimation(boolean animation) {
        this.animation = animation;
        return this;
    }

    public void load() {
        adapter = new DaysRecyclerViewAdapter(yearMonths, selectedItemBackgroundColor, selectedItemBackground,
                defaultItemBackgroundColor, this::select);
        recyclerView.setAdapter(adapter);
    }

    // date "yyyy-MM-dd" (Persian); nothing happens for a day that is not in the months
    public void setItemSelected(String date) {
        String[] parts = date.split("-");
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getYearMonth(i).getYear() == Integer.parseInt(parts[0])
                    && Integer.parseInt(adapter.getYearMonth(i).getMonthNumber()) == Integer.parseInt(parts[1])
                    && adapter.getDay(i).getNumber() == Integer.parseInt(parts[2])) {
                if (DaysRecyclerViewAdapter.firstTime == 0) {
                    if (animation) recyclerView.smoothScrollToPosition(i);
                    else recyclerView.scrollToPosition(i);
                    DaysRecyclerViewAdapter.firstTime = 1;
                }
                select(i);
                return;
            }
        }
    }

    private void select(int position) {
        adapter.setSelected(position);
        listener.onDaySelect(adapter.getYearMonth(position), adapter.getDay(position));
    }
}
