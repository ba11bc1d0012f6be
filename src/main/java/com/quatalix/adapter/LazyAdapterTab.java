/*
 * Backs a list-style adapter over OPTION items, inflating an item_drop row for each request and
 * writing the item's title. The title takes the theme's colorPrimary when getSelect() is true and
 * gray otherwise. The inflater is static and replaced by each new instance.
 */
package com.quatalix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatalix.R;
import com.quatalix.item.OPTION;

import java.util.List;

public class LazyAdapterTab extends BaseAdapter {
    private final List<OPTION> picList;
    private final Context context;
    private static LayoutInflater inflater=null;

    public LazyAdapterTab(Context mainActivity, List<OPTION> itemList) {
        this.context=mainActivity;
        this.picList=itemList;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }
    public int getCount() {
        return picList.size();
    }
    public Object getItem(int position) {
        return position;
    }
    public long getItemId(int position) {

        return position;

    }
    public View getView(int position, View item, ViewGroup parent) {

        // A new view is inflated on every call and the passed-in view is not reused; with no
        // inflater the result is null.
        View vi = inflater != null ? inflater.inflate(R.layout.item_drop, parent, false) : null;

        if (vi != null) {
            // A position outside the list returns the row with the layout's own text.
            if (picList.size() > 0) {
                if (picList.size() > position) {
                    TextView textView = vi.findViewById(R.id.title);
                    textView.setText(picList.get(position).getTitle());

                    if(picList.get(position).getSelect()) {
                        TypedValue typedValue=new TypedValue();
                        context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                        int color=typedValue.data;
                        // Masking drops the alpha byte and String.format gives #RRGGBB, so a
                        // resolved 0x803F51B5 becomes "#3F51B5" and parses to the opaque
                        // 0xFF3F51B5.
                        textView.setTextColor(Color.parseColor(String.format("#%06X", (0xffffff&color))));
                    }
                    else{
                        textView.setTextColor(Color.GRAY);

                    }

                }
            }
        }

        return vi;
    }
}
