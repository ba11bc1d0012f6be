/*
 * Lists the help desk's request categories from a list of ITEM, one title per row, reusing
 * recycled rows.
 */
package com.quatalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatalix.R;
import com.quatalix.item.ITEM;

import java.util.ArrayList;

// The request categories of the help desk (Mycontent): one title per row.
public class MadadLazyAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<ITEM> items;

    public MadadLazyAdapter(Context context, ArrayList<ITEM> items, RelativeLayout rel) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ITEM getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates madad_content_item only when no recycled view is passed; the title is reset on
        // every bind, so a reused row shows the right category.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.madad_content_item, parent, false);
        TextView title = view.findViewById(R.id.title);
        title.setText(items.get(position).getTitle());
        return view;
    }
}
