/*
 * Binds each CAMERA to a row whose icon comes from either inline SVG markup or an image URL. A tap
 * on the row starts show_camera with the camera's external URL under the extra "link".
 */
package com.quatalix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PictureDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caverock.androidsvg.SVG;
import com.quatalix.R;
import com.quatalix.activity.show_camera;
import com.quatalix.function.svg;
import com.quatalix.item.CAMERA;
import com.quatalix.item.HolderViewCarmera;
import com.squareup.picasso.Picasso;

import java.util.List;

// City cameras (v1/camera/list): icon and title; a tap opens the camera's stream in show_camera.
public class LazyAdapterCamera extends RecyclerView.Adapter<HolderViewCarmera> {
    private final List<CAMERA> items;
    private final Context context;

    public LazyAdapterCamera(Context context, List<CAMERA> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public HolderViewCarmera onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camera_row, parent, false);
        return new HolderViewCarmera(v);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderViewCarmera holder, int position) {
        CAMERA item = items.get(position);
        holder.getTitle().setText(item.getTitle());
        try {
            // An icon string containing "svg" anywhere is treated as SVG. svg.setSvg turns it into
            // markup that AndroidSVG parses, and the picture is set through runOnUiThread, which
            // needs context to be an Activity.
            if (item.getIcons().contains("svg")) {
                SVG svgImage = SVG.getFromString(svg.setSvg(item.getIcons()));
                ((Activity) context).runOnUiThread(() -> holder.getIcon().setImageDrawable(new PictureDrawable(svgImage.renderToPicture())));
            } else {
                // Other strings go to Picasso as a URL, with name1 shown while loading and on
                // failure.
                Picasso.with(context).load(item.getIcons()).placeholder(R.drawable.name1).error(R.drawable.name1).into(holder.getIcon());
            }
        } catch (Exception e) {
            // Any exception here, such as a null icon string or SVG that fails to parse, falls
            // back to name1 so the row still shows an image.
            holder.getIcon().setImageResource(R.drawable.name1);
        }
        holder.getRel().setOnClickListener(v -> {
            Intent intent = new Intent(context, show_camera.class);
            intent.putExtra("link", item.getUrl_external());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
