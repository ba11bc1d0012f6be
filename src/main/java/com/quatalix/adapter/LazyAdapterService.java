/*
 * Shows MODEL entries as rows with a switch and a circular icon, and saves the whole list as JSON
 * through offline.create under "servicelist.json" whenever a switch is toggled. A switch starts
 * checked when its entry is active or its defaults value is "t" or "a"; "a" also disables it.
 * Icons whose string contains "svg" are parsed with AndroidSVG and drawn on the UI thread; others
 * load through Picasso with R.drawable.name as the error image.
 */
package com.quatalix.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.SwitchCompat;

import com.caverock.androidsvg.SVG;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.quatalix.R;
import com.quatalix.function.CircularImageView;
import com.quatalix.function.offline;
import com.quatalix.function.svg;
import com.quatalix.item.MODEL;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LazyAdapterService extends BaseAdapter {
    private final Context context;
    private final List<MODEL> picList;
    private static LayoutInflater inflater = null;

    public LazyAdapterService(Context c, List<MODEL> picList) {
        context = c;
        this.picList = picList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

    public View getView(int position, View convertView, ViewGroup parent) {
        // Stays null when no inflater is set, and that null is returned.
        View vi = null;

        if (inflater != null) {
            vi = inflater.inflate(R.layout.service, parent, false);
        }

        // Both checks must pass before the row is filled; otherwise the bare inflated row is
        // returned.
        if (vi != null && picList.size() > 0) {
            if (picList.size() > position) {
                SwitchCompat aSwitch = vi.findViewById(R.id.switch_service);
                aSwitch.setText(picList.get(position).getTitle());
                // Example: active false with defaults "a" gives a checked, disabled switch; active
                // false with defaults "f" gives an unchecked one.
                if (picList.get(position).isActive() || picList.get(position).getDefaults().equals("t") || picList.get(position).getDefaults().equals("a")) {
                    aSwitch.setChecked(true);
                    if (picList.get(position).getDefaults().equals("a"))
                        aSwitch.setEnabled(false);
                } else {
                    aSwitch.setChecked(false);
                }
                CircularImageView img = vi.findViewById(R.id.icon);
                try {
                    if (picList.get(position).getIcons().contains("svg")) {
                        // A parse failure, or a context that is not an Activity, lands in the
                        // catch below, which shows the default drawable.
                        SVG svg1 = SVG.getFromString(svg.setSvg(picList.get(position).getIcons()));
                        SVG finalSvg = svg1;
                        ((Activity) context).runOnUiThread(() -> {
                            PictureDrawable picture = new PictureDrawable(finalSvg.renderToPicture());
                            img.setImageDrawable(picture);
                        });
                    } else {
                        Picasso.with(context).load(picList.get(position).getIcons()).error(R.drawable.name).into(img);
                    }
                } catch (Exception e) {
                    img.setImageResource(R.drawable.name);
                }

                // The listener is attached after setChecked, so setting the initial state does not
                // trigger a save.
                aSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
                    picList.get(position).setActive(b);
                    // Turning a switch off also sets defaults to "f", so the "t" rule cannot check
                    // it again on the next bind. Example: defaults "t", user switches off, giving
                    // active false and defaults "f", so the switch shows unchecked.
                    if (!b) {
                        picList.get(position).setDefaults("f");
                    }
                    // The entire list is serialized, not just the changed entry, so the saved file
                    // always mirrors the current list.
                    JsonArray jsonArray = new Gson().toJsonTree(picList).getAsJsonArray();
                    offline.create(context, "servicelist.json", jsonArray.toString());
                });
            }
        }
        return vi;
    }
}
