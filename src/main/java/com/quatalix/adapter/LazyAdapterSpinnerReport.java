/*
 * Feeds a spinner from a list of OPTION items, putting each item's title into the title TextView
 * of an item_snipper_kartable row for both the closed view and the dropdown list. The layout
 * passed to the ArrayAdapter constructor is not read by these two overrides.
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

public class LazyAdapterSpinnerReport extends ArrayAdapter<OPTION> {

    private final List<OPTION> title;
    private final int sid;
    /**
     * Static, so every instance shares it; each constructor replaces it with one from its own
     * context.
     */
    private static LayoutInflater inflater=null;


    public LazyAdapterSpinnerReport(@NonNull Context context, List<OPTION> title, int sid) {
        super(context, R.layout.item_snipper,title);
        this.title=title;
        this.sid=sid;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount(){
        return super.getCount();
    }

    @Override
    public View getView(int position, View item, ViewGroup parent) {
        // The closed view reuses a recycled row and inflates a new one only when none is given.
        if (item == null) {
            item = inflater.inflate(R.layout.item_snipper_kartable, parent,false);}
        TextView name = (TextView) item.findViewById(R.id.title);

        name.setText(title.get(position).getTitle());


        return item;
    }

    @Override
    public View getDropDownView(int position, View item, ViewGroup parent) {
        // Dropdown rows are inflated fresh on every call, whatever view is passed in.
        View row = inflater.inflate(R.layout.item_snipper_kartable, parent, false);
        TextView name =  (TextView) row.findViewById(R.id.title);

        name.setText(title.get(position).getTitle());

        return row;
    }

}
