/*
 * Caches the views of one subject row that can present a value in several forms. These include
 * plain text, pictures, a color view, a rating layout, a file list, a nested field list, a map
 * image and an osmdroid MapView with its title. The constructor looks up each view once by id so
 * the binder can show whichever form fits the value. The holder registers itself as the row's
 * click listener.
 */
package com.quatalix.item;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;

import java.util.List;

import org.osmdroid.views.MapView;

public class HolderViewKartableSubject extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final TextView value, title, valuePic2  ,renoCode, mapTitle;
    public final ImageView valuePic, map , play;
    public final View valueColor  ,viewSubject;
    /**
     * Five LinearLayout containers. valueRate is read from R.id.valueRating and valuePic1 is a
     * container rather than an image.
     */
    public final LinearLayout valueReno, valuePic1  ,valueSpace, linMap, valueRate  ;
    /**
     * fileList comes from R.id.recyclerFile and fieldList from R.id.recyclerField; neither gets an
     * adapter here.
     */
    public final RecyclerView fileList , fieldList;
    public int position ;
    /**
     * valueMap is the FrameLayout under R.id.nav_host_fragment; locationMap is a separate
     * FrameLayout.
     */
    public final FrameLayout valueMap  ,locationMap;
    /**
     * An osmdroid MapView that this holder only locates and does not configure. Any tile source,
     * zoom or lifecycle handling happens outside this class.
     */
    public final MapView mapView;
    public HolderViewKartableSubject(@NonNull View itemView, Context context, List<VALUES> items) {
        super(itemView);
        itemView.setOnClickListener(this);
        value = itemView.findViewById(R.id.value);
        title = itemView.findViewById(R.id.title);
        valuePic = itemView.findViewById(R.id.valuePic);
        valueReno = itemView.findViewById(R.id.valueReno);
        valuePic1 = itemView.findViewById(R.id.valuePic1);
        fileList = itemView.findViewById(R.id.recyclerFile);
        valueColor = itemView.findViewById(R.id.valueColor);
        map = itemView.findViewById(R.id.map);
        play = itemView.findViewById(R.id.play);
        renoCode = itemView.findViewById(R.id.renoCode);
        valueSpace = itemView.findViewById(R.id.valueSpace);
        viewSubject = itemView.findViewById(R.id.lineSubject);
        fieldList = itemView.findViewById(R.id.recyclerField);
        valuePic2 = itemView.findViewById(R.id.valuePic2);
        // The id differs from the field name, so edits to the layout must keep
        // R.id.nav_host_fragment for this container.
        valueMap = itemView.findViewById(R.id.nav_host_fragment);
        valueRate = itemView.findViewById(R.id.valueRating);
        locationMap = itemView.findViewById(R.id.locationMap);
        mapView = itemView.findViewById(R.id.mapView);
        linMap = itemView.findViewById(R.id.linMap);
        mapTitle = itemView.findViewById(R.id.mapTitle);
    }
    @Override
    public void onClick(final View v) {

    }
}
