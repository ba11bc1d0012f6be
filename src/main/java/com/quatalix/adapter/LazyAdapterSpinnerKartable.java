/*
 * Spinner adapter for OPTION entries that shows each title in an item_snipper_kartable row. The
 * closed view reuses convertView and puts a down-arrow drawable at the start of the text. Dropdown
 * rows are inflated fresh each time and carry no arrow.
 */
package com.quatalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quatalix.R;
import com.quatalix.item.OPTION;

import java.util.List;

public class LazyAdapterSpinnerKartable extends ArrayAdapter<OPTION> {
    /**
     * Static, so each construction replaces the inflater shared by all instances.
     */
    private static LayoutInflater inflater = null;
    private final List<OPTION> title;
    private final int sid;


    public LazyAdapterSpinnerKartable(Context context, List<OPTION> textViewResourceId, int sid) {
        // The same list goes to the superclass, so super.getCount counts exactly the entries that
        // title indexes.
        super(context, R.layout.item_snipper, textViewResourceId);
        this.title = textViewResourceId;
        this.sid = sid;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_snipper_kartable, parent, false);
        }
        TextView tv = convertView.findViewById(R.id.title);
        // Set on every call because a reused convertView is passed through unchanged.
        tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_down, 0, 0, 0);
        tv.setText(title.get(position).getTitle());
        return convertView;
    }

    @Override
    public int getCount() {
        return super.getCount();

    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        // convertView is ignored here, so every dropdown row is a new inflation.
        convertView = inflater.inflate(R.layout.item_snipper_kartable, parent, false);
        TextView tvTitle = convertView.findViewById(R.id.title);
        tvTitle.setText(title.get(position).getTitle());
        return convertView;
    }

}
