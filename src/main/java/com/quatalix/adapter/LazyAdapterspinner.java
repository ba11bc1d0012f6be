/*
 * An ArrayAdapter for a Spinner of OPTION values. The closed view and each dropdown row show the
 * option's title. When a CSS object is given, set_style styles that title. Position 0 gets the
 * hint text color unless the static isMap flag is true. The LayoutInflater is also static, and
 * each new adapter replaces it with one built from its own Context.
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
import com.quatalix.function.Log;
import com.quatalix.function.set_style;
import com.quatalix.item.CSS;
import com.quatalix.item.OPTION;

import java.util.ArrayList;
import java.util.List;

public class LazyAdapterspinner extends ArrayAdapter<OPTION> {

    private final List<OPTION> title;
    public final Context context;
    /**
     * Static and reassigned by every constructor, so all instances inflate with the inflater of
     * the most recently created adapter.
     */
    private static LayoutInflater inflater=null;
    /**
     * Static, so setting it changes the hint behavior of every instance at once.
     */
    public static boolean isMap=false;
    private final CSS style1;

    public LazyAdapterspinner(Context b, List<OPTION> title1, CSS style) {
        // The superclass gets the same list, so super.getCount() returns its size.
        super(b,R.layout.item_snipper,title1);
        context=b;
        title=title1;
        style1 = style;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

        @NonNull
        @Override
        public View getView(int i, View view, @NonNull ViewGroup parent) {

            View v = view;
            // A recycled view is reused as it is; only a missing one is inflated.
            if (view == null)
                v = inflater.inflate(R.layout.item_snipper, parent, false);

            TextView _title = v.findViewById(R.id.title);
            // Sets the down-arrow drawable as the left compound drawable and clears the other
            // three sides.
            _title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_down,0,0,0);
            if (style1!=null){
                List<View> views = new ArrayList<>();
                views.add(_title);
                set_style set_style = new set_style();
                // Styles only the title view, once per call, with the CSS passed to the
                // constructor.
                set_style.SetStyle(style1,null,views,context,false);
            }
            // Position 0 acts as the hint entry and gets the hint color.
            if (i==0 && !isMap){
                _title.setTextColor(context.getResources().getColor(R.color.colorTextHint));
            }
            _title.setText(title.get(i).getTitle());
            return v;
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public View getDropDownView(int i, View convertView, @NonNull ViewGroup parent) {

            // Inflates a new row on every call; convertView is not reused here.
            View view;
            if (isMap){
                view = inflater.inflate(R.layout.item_snipper_dropdown, parent, false);
            }else {
                view = inflater.inflate(R.layout.item_snipper_dropdown, parent, false);
            }

        TextView _title = view.findViewById(R.id.title);
            if (style1!=null){
                List<View> views = new ArrayList<>();
                views.add(_title);
                set_style set_style = new set_style();
                set_style.SetStyle(style1,null,views,context,false);
            }
            // The same hint rule as in getView keeps the first entry looking like a hint in the
            // list as well.
            if (i==0&& !isMap){
                _title.setTextColor(context.getResources().getColor(R.color.colorTextHint));
            }
        // A null entry leaves the title with the layout's text; a non-null entry is shown and its
        // title is logged.
        if (title.get(i)!=null) {
            _title.setText(title.get(i).getTitle());
            Log.e("spinnerTitle", title.get(i).getTitle());
        }


        return view;
    }
}
