/*
 * Spinner adapter for OPTION entries: the closed view shows an icon and a title, and the dropdown
 * shows titles only. Both views are styled from the CSS object through set_style when one is
 * given. Icons containing "svg" are parsed with AndroidSVG and drawn on the Activity's UI thread;
 * other non-empty icons load through Picasso, with R.drawable.name1 as placeholder and error
 * image.
 */
package com.quatalix.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.caverock.androidsvg.SVG;
import com.quatalix.R;
import com.quatalix.function.Log;
import com.quatalix.function.set_style;
import com.quatalix.function.svg;
import com.quatalix.item.CSS;
import com.quatalix.item.OPTION;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class LazyAdapterSpinnerPopup extends ArrayAdapter<OPTION> {
    /**
     * Static, so the latest constructed instance's inflater serves all instances.
     */
    private static LayoutInflater inflater = null;
    private final List<OPTION> title;
    private final CSS style1;
    public final Context context;
    ListView popup;


    public LazyAdapterSpinnerPopup(Context context, List<OPTION> textViewResourceId, CSS style1, ListView popup) {
        super(context, R.layout.item_spinners, textViewResourceId);
        this.context = context;
        this.title = textViewResourceId;
        this.popup = popup;
        this.style1 = style1;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_spinners, parent, false);

        TextView tvTitle = convertView.findViewById(R.id.title);
        ImageView icon = convertView.findViewById(R.id.icon);

        // Null or empty icon strings skip loading entirely.
        if (title.get(position).getIcons() != null && !title.get(position).getIcons().equals("")) {
            try {
                if (title.get(position).getIcons().contains("svg")) {
                    // Parse failures, or a context that is not an Activity, are caught below and
                    // only printed.
                    SVG svgImage = SVG.getFromString(svg.setSvg(title.get(position).getIcons()));
                    ((Activity) (context)).runOnUiThread(() -> {
                        PictureDrawable picture = new PictureDrawable(svgImage.renderToPicture());
                        icon.setImageDrawable(picture);
                    });
                } else {
                    Picasso.with(context)
                            .load(title.get(position).getIcons())
                            .placeholder(R.drawable.name1)
                            .error(R.drawable.name1)
                            .into(icon);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (style1 != null) {
            List<View> lstTitle = new ArrayList<>();
            lstTitle.add(tvTitle);
            set_style set_style = new set_style();
            // Only the title view is passed, so styling never touches the icon.
            set_style.SetStyle(style1, null, lstTitle, context, false);
        }


        // The text is set after styling, so it is always the entry's title whatever the style
        // applies.
        tvTitle.setText(title.get(position).getTitle());

        return convertView;
    }

    @Override
    public int getCount() {
        // Counts the list passed to the superclass, which is the same list title indexes.
        int count = super.getCount();
        return count;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        // Inflated fresh on every call, so no state from an earlier row carries over.
        convertView = inflater.inflate(R.layout.item_snipper_dropdown, parent, false);
        TextView tvTitle = convertView.findViewById(R.id.title);

        if (style1 != null) {
            List<View> lstTitle = new ArrayList<>();
            lstTitle.add(tvTitle);
            set_style set_style = new set_style();
            set_style.SetStyle(style1, null, lstTitle, context, false);
        }
        // Runs after styling, so for row 0 the hint colour overrides any colour the style set.
        if (position == 0) {
            tvTitle.setTextColor(context.getResources().getColor(R.color.colorTextHint));
        }
        // A null entry leaves the row's text unset.
        if (title.get(position) != null) {
            tvTitle.setText(title.get(position).getTitle());
            Log.e("spinnerTitle", title.get(position).getTitle());
        }
        return convertView;
    }

}
