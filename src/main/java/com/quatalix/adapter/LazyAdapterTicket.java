/*
 * Shows a list of BRANCH records as ticket rows, each with the title, the location id and an icon.
 * A tap on a row opens TicketView. The icon comes from one of two sources. If the icon string
 * contains "svg", it is parsed as SVG markup. Otherwise Picasso loads it and clips it with the
 * inner ImageRoundCorners transformation. The Context given to the constructor must be an
 * Activity, because the SVG path casts it to one.
 */
package com.quatalix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caverock.androidsvg.SVG;
import com.quatalix.R;
import com.quatalix.activity.TicketView;
import com.quatalix.item.BRANCH;
import com.quatalix.item.HolderViewTicket;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

public class LazyAdapterTicket extends RecyclerView.Adapter<HolderViewTicket> {
    /**
     * Rows read this list by position at bind time, so it holds the records in display order.
     */
    private final List<BRANCH> Nodes;

    /**
     * Used to load images, to start TicketView and to read the display density; it is cast to
     * Activity on the SVG path.
     */
    private final Context activity;
    public LazyAdapterTicket(Context a, List<BRANCH> posts) {
        this.Nodes = posts;
        activity=a;

    }

    public int getCount() {
        return Nodes.size();
    }

    /**
     * Returns the position itself rather than the BRANCH at that position.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public HolderViewTicket onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ticket, null);
        return new HolderViewTicket(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderViewTicket holder, int position) {
        BRANCH listItem = Nodes.get(position);
        holder.title.setText(listItem.getTitle());
        holder.subTitle.setText(listItem.getLocation_id());

        try {

            // A value containing "svg" anywhere is treated as markup; any other value goes to
            // Picasso.
            if (listItem.getIcons().contains("svg")) {

                // A parse failure is thrown into the catch below, which only prints it and leaves
                // the icon as it was.
                SVG svg = SVG.getFromString(com.quatalix.function.svg.setSvg(listItem.getIcons()));

                ((Activity) activity).runOnUiThread(() ->holder.icon.setImageDrawable(new PictureDrawable(svg.renderToPicture())));

            } else {

                // name1 shows while loading and again if the load fails.
                Picasso.with(activity).load(listItem.getIcons())
                        .placeholder(R.drawable.name1)
                        .error(R.drawable.name1)
                        .transform(new ImageRoundCorners())
                        .into(holder.icon);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is set again on every bind, so it captures this row's listItem and
        // position.
        holder.rel.setOnClickListener(view -> {
            Intent intent = new Intent(activity, TicketView.class);
            intent.putExtra("title", Nodes.get(position).getTitle());
            intent.putExtra("ID_D", listItem.getId());
            activity.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return Nodes.size();
    }

    // Clips the loaded image to a rounded rectangle
    public class ImageRoundCorners implements Transformation {


        /**
         * Draws an opaque rounded rectangle, then draws the source with SRC_IN so that only the
         * pixels inside the rectangle are kept.
         */
        @Override
        public Bitmap transform(Bitmap source) {
            int targetWidth = source.getWidth();
            int targetHeight = source.getHeight();

            Bitmap output = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            // Converts a 15dp radius to pixels and rounds to the nearest pixel; at density 2.0
            // this gives 15*2+0.5=30.5, which truncates to 30.
            float cornerDims = (int) (15 * (activity.getResources().getDisplayMetrics().density) + 0.5f);
            Paint paint = new Paint();

            Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
            RectF rectF = new RectF(rect);
            float roundPx = cornerDims;

            paint.setAntiAlias(true);
            // Clears the new bitmap to fully transparent, so the corners outside the rectangle
            // stay clear.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xff424242);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rect, paint);
            canvas.drawBitmap(source, rect, rect, paint);
            // Picasso expects the input bitmap to be recycled when a different bitmap is returned.
            source.recycle();
            return output;
        }

        @Override
        public String key() {
            // Picasso uses this key to cache the transformed result, and the key is the same for
            // every instance.
            return "RoundImage";
        }
    }
}
