/*
 * Shows a filterable drop-down list of OPTION items, each row with a title and an optional icon.
 * getView and getCount read fullList, and the nested filter swaps fullList out. Filtering always
 * searches the snapshot taken in the constructor, so a shorter query can bring back rows that a
 * longer one removed. Each non-null result is also stored in the static selectedOp, which every
 * instance shares. Icons that contain "svg" are parsed as SVG markup, and any other icon is loaded
 * by Picasso.
 */
package com.quatalix.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.caverock.androidsvg.SVG;
import com.quatalix.R;
import com.quatalix.function.set_style;
import com.quatalix.function.svg;
import com.quatalix.item.CSS;
import com.quatalix.item.OPTION;
import com.ratintech.behkha.persiandatepicker.FormatHelperEn;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class LazyAdapterAutoComplete extends ArrayAdapter<OPTION> implements Filterable {

    private final Context context;
    /**
     * This is static, so every new adapter replaces the inflater used by all instances.
     */
    private static LayoutInflater inflater = null;
    private List<OPTION> fullList;
    /**
     * The constructor copies this list, so later changes to the caller's list or to fullList do
     * not change the set of items that can be searched.
     */
    private List<OPTION> mOriginalValues;
    private ArrayFilter mFilter;
    private final CSS style1;
    /**
     * Holds the last non-null filter result from any instance of this class.
     */
    public static List<OPTION> selectedOp;

    public LazyAdapterAutoComplete(Context context, List<OPTION> object, CSS style) {
        super(context, R.layout.item_auto, object);

        this.context = context;
        this.fullList = object;
        mOriginalValues = new ArrayList<>(object);
        this.style1 = style;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        // A recycled row is reused, and a new row is inflated only when none is given. The icon
        // and style are still set again on every bind.
        if (convertView == null)
            vi = inflater.inflate(R.layout.item_auto, parent, false);
        final TextView title = vi.findViewById(R.id.title);
        ImageView icons = vi.findViewById(R.id.icon);

        // A null or empty icon skips image loading completely.
        if(fullList.get(position).getIcons() != null && !fullList.get(position).getIcons().equals("")) {
            try {

                // Any icon string that contains "svg" is passed through svg.setSvg and parsed by
                // AndroidSVG. Any other string is treated as an image source for Picasso, with
                // name1 shown as the placeholder and as the error image.
                if(fullList.get(position).getIcons().contains("svg")){
                    SVG svgIcon = SVG.getFromString(svg.setSvg(fullList.get(position).getIcons()));
                    ((Activity)context).runOnUiThread(() -> icons.setImageDrawable(new PictureDrawable(svgIcon.renderToPicture())));
                }else{
                    Picasso.with(context).load(fullList.get(position).getIcons()).placeholder(R.drawable.name1).error(R.drawable.name1).into(icons);
                }
            } catch (Exception e) {
                // If the SVG fails to parse, the exception is printed and the row still shows its
                // title.
                e.printStackTrace();
            }
        }

        if(style1 != null){
            List<View> titles= new ArrayList<>();
            titles.add(title);
            new set_style().SetStyle(style1, null, titles, context, false);
        }

        title.setText(fullList.get(position).getTitle());
        return vi;
    }


    @Override
    public int getCount() {
        // Counts the current filtered list, not the list held by the ArrayAdapter superclass.
        return fullList.size();
    }


    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    private class ArrayFilter extends Filter {
        private final Object lock = new Object();

        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // The constructor already sets the snapshot, so this rebuild from fullList runs only
            // if the snapshot was never set.
            if (mOriginalValues == null) {
                if (lock != null) {
                    synchronized (lock) {
                        mOriginalValues = new ArrayList<OPTION>(fullList);
                    }
                }
            }
            // A null or empty query returns a fresh copy of every original item.
            if (prefix == null || prefix.length() == 0) {
                if (lock != null) {
                    synchronized (lock) {
                        ArrayList<OPTION> list = new ArrayList<OPTION>(mOriginalValues);
                        results.values = list;
                        results.count = list.size();
                    }
                }
            } else {
                // Both the query and each title go through toEnNumber and toLowerCase, and a match
                // is any substring. For example, the query "Ab" matches the title "Tab".
                String prefixString = FormatHelperEn.toEnNumber(prefix.toString()).toLowerCase();
                // This cast works because the constructor stores an ArrayList.
                ArrayList<OPTION> values= (ArrayList<OPTION>) mOriginalValues;
                int count = values.size();
                ArrayList<OPTION> newValues = new ArrayList<OPTION>(count);
                for (int i = 0; i < count; i++) {
                    OPTION item = values.get(i);
                    String textN=FormatHelperEn.toEnNumber(item.getTitle()).toLowerCase();
                    if (textN.contains(prefixString)) {
                        newValues.add(item);
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.values != null) {

                // Filter delivers the results here on the UI thread. Replacing fullList changes
                // what getCount and getView return.
                fullList = (ArrayList<OPTION>) results.values;
                selectedOp=fullList;

            } else {
                fullList = new ArrayList<OPTION>();
            }

            // When there are zero matches, the data set is invalidated instead of just refreshed.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

        }
    }

}
