// Stand-in for com.ratintech.behkha.persiandatepicker.adapters.DaysRecyclerViewAdapter (the maker's fork of
// Persian-Horizontal-Date-Picker, not served by any registry): the days of the picker's months as plain TextViews
// (weekday, number, month), the selected one on the selected background; a click selects a day.
// firstTime: 0 until the picker has scrolled to a selected day; the app sets it back to 0 to scroll to today again.
package com.ratintech.behkha.persiandatepicker.adapters;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ratintech.behkha.persiandatepicker.models.Day;
import com.ratintech.behkha.persiandatepicker.models.YearMonth;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor flattens the months into two parallel lists holding one entry per day, so one
 * position indexes both getYearMonth and getDay. setSelected redraws only the old and new rows.
 * The selected row uses the tinted drawable when one was given, and plain colours otherwise. A
 * click reports the holder's current position, not the one it was bound at.
 */
public class DaysRecyclerViewAdapter extends RecyclerView.Adapter<DaysRecyclerViewAdapter.ViewHolder> {

    public static int firstTime = 0;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(TextView view) {
            super(view);
        }
    }

    private final List<YearMonth> months = new ArrayList<>();
    private final List<Day> days = new ArrayList<>();
    private final int selectedColor, selectedBackground, defaultColor;
    private final OnItemClickListener listener;
    private int selected = -1;

    public DaysRecyclerViewAdapter(List<YearMonth> yearMonths, int selectedColor, int selectedBackground, int defaultColor, OnItemClickListener listener) {
        for (YearMonth yearMonth : yearMonths) {
            for (Day day : yearMonth.getDays()) {
                months.add(yearMonth);
                days.add(day);
            }
        }
        this.selectedColor = selectedColor;
        this.selectedBackground = selectedBackground;
        this.defaultColor = defaultColor;
        this.listener = listener;
    }

    public YearMonth getYearMonth(int position) {
        return months.get(position);
    }

    public Day getDay(int position) {
        return days.get(position);
    }

    public void setSelected(int position) {
        int old = selected;
        selected = position;
        if (old >= 0) notifyItemChanged(old);
        notifyItemChanged(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 12, 24, 12);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(days.get(position).getDay() + "\n" + days.get(position).getNumber() + "\n" + months.get(position).getMonth());
        if (position == selected && selectedBackground != 0) {
            view.setBackgroundResource(selectedBackground);
            view.getBackground().mutate().setTint(selectedColor);
        } else {
            view.setBackgroundColor(position == selected ? selectedColor : defaultColor);
        }
        view.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return days.size();
    }
}
