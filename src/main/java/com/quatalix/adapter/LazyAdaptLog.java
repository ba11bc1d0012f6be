/*
 * Shows log entries held in five parallel string arrays, one row per index, with title, creator,
 * description, date and time. The time array is handed to the base adapter, so its length sets the
 * row count, and every other array must be at least that long. Each row is inflated fresh and
 * filled straight from the arrays by position.
 */
package com.quatalix.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quatalix.R;
import com.ratintech.behkha.persiandatepicker.FormatHelper;

public class LazyAdaptLog extends ArrayAdapter<String> {

    private final String[] item_title;
    private final String[] item_creator;
    private final String[] item_desc;
    private final String[] item_date;
    private final String[] item_time;

    public LazyAdaptLog(Context context,String[] item_title, String[] item_creator, String[] item_time, String[] item_date, String[] item_desc) {
        // The constructor takes time before date, which differs from the field order, so callers
        // must pass the arrays in this order.
        super(context, R.layout.madad_log_item, item_time);
        this.item_title= item_title;
        this.item_creator= item_creator;
        this.item_desc= item_desc;
        this.item_date= item_date;
        this.item_time= item_time;

    }

    @NonNull
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        // The context is cast to Activity to get its inflater. A row is inflated anew without a
        // parent on each call.
        LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
        @SuppressLint("ViewHolder") View rowView = inflater.inflate(R.layout.madad_log_item, null);

        TextView title = rowView.findViewById(R.id.title);
        TextView creator = rowView.findViewById(R.id.creator);
        TextView desc = rowView.findViewById(R.id.desc);
        TextView time = rowView.findViewById(R.id.time);
        TextView date = rowView.findViewById(R.id.date);

        title.setText(item_title[position]);
        creator.setText(item_creator[position]);
        desc.setText(item_desc[position]);
        // Digits in date and time are converted to Persian numerals for display; the other fields
        // are shown as given.
        date.setText(FormatHelper.toPersianNumber(item_date[position]));
        time.setText(FormatHelper.toPersianNumber(item_time[position]));

        return rowView;
    }
}
