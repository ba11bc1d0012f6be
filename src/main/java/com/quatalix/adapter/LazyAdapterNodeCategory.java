/*
 * Binds NODE categories to RecyclerView rows whose layout and behaviour depend on the type passed
 * to the constructor. Type 1 rows use model_sub_cat and show an icon, either rendered from SVG
 * text or fetched uncached by Picasso with its top corners rounded. Rows of other types use
 * model_node_cat and show a title only. A tap writes the chosen title, id and witchNode value into
 * static fields of OsmActivityMap and calls its map methods, so this adapter and that activity
 * share state.
 */
package com.quatalix.adapter;

import android.app.Activity;
import android.content.Context;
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

import androidx.recyclerview.widget.RecyclerView;

import com.caverock.androidsvg.SVG;
import com.quatalix.R;
import com.quatalix.activity.OsmActivityMap;
import com.quatalix.function.svg;
import com.quatalix.item.HolderViewCat;
import com.quatalix.item.NODE;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

public class LazyAdapterNodeCategory extends RecyclerView.Adapter<HolderViewCat> {

    private final List<NODE> list;
    private final Context context;
    /**
     * Selects the layout and click behaviour: 1 gives sub-category rows with icons, and 2 takes
     * the click branch that only retitles; any other value inflates model_node_cat like 2 but
     * clicks like 1.
     */
    private final int type;

    public LazyAdapterNodeCategory(Context context, List<NODE> list, int type) {
        this.list = list;
        this.context = context;
        this.type=type;
    }

    /**
     * Returns the position it is given, boxed as an Integer, not the list entry.
     */
    public Object getItem(int position) {
        return position;
    }

    @Override
    public HolderViewCat onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if(type==1){
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            v = inflater.inflate(R.layout.model_sub_cat, null);
        }else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            v = inflater.inflate(R.layout.model_node_cat, null);
        }

        return new HolderViewCat(v);
    }

    @Override
    public void onBindViewHolder(final HolderViewCat holder, final int position) {
        holder.getTitle().setText(list.get(position).getTitle_fa());

        // Only type 1 binds an icon; rows of other types get just a title.
        if(type==1) {
            try {
                // An icon string containing "svg" anywhere is parsed as SVG markup; the cast
                // requires context to be an Activity, and a parse error or failed cast falls to
                // the catch, which shows the name drawable.
                if (list.get(position).getIcons().contains("svg")) {
                    SVG svgImage = SVG.getFromString(svg.setSvg(list.get(position).getIcons()));

                    ((Activity) context).runOnUiThread(() -> holder.getIcon().setImageDrawable(new PictureDrawable(svgImage.renderToPicture())));
                } else {
                    // Both policies are NO_CACHE, so Picasso skips its memory-cache lookup and its
                    // disk-cache check and loads from the network on each bind; no placeholder is
                    // set, only the error drawable.
                    Picasso.with(context).load(list.get(position).getIcons())
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .error(R.drawable.name).
                            transform(new ImageRoundCorners()).
                            into(holder.getIcon());
                }
            } catch (Exception e) {
                holder.getIcon().setImageResource(R.drawable.name);

            }
        }
            holder.getRel().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type 2 only retitles the map screen and sets witchNode to 2; other types
                    // also store lastTitle and lastID, set witchNode to 1 and call getMapsCat with
                    // the entry's id and 3.
                    if(type==2) {
                        OsmActivityMap._title.setText(list.get(position).getTitle_fa());
                        OsmActivityMap.witchNode=2;
                    }else {
                        OsmActivityMap.lastTitle = list.get(position).getTitle_fa();
                        OsmActivityMap._title.setText(OsmActivityMap.lastTitle);

                        OsmActivityMap.lastTitle = list.get(position).getTitle_fa();
                        OsmActivityMap.lastID = list.get(position).getId();
                        OsmActivityMap.witchNode = 1;
                        OsmActivityMap.getMapsCat(context,String.valueOf(list.get(position).getId() ), 3);
                    }
                    // Runs for every type after the branch above, with the tapped entry's id as a
                    // string.
                    OsmActivityMap.getMapsCatSub(context, String.valueOf(list.get(position).getId()));
                }
            });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Picasso transformation that masks a bitmap so only its top corners are rounded.
     */
    public class ImageRoundCorners implements Transformation {

        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
            RectF rectf = new RectF(rect);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xFF424242);
            // A 20px rounded rectangle covers the whole bitmap, then a full-width rectangle over
            // the lower half squares the bottom corners; for a 200x100 bitmap that rectangle spans
            // y 50 to 100.
            canvas.drawRoundRect(rectf, 20, 20, paint);
            canvas.drawRect(0, source.getHeight() / 2, source.getWidth(), source.getHeight(), paint);

            // SRC_IN keeps source pixels only where the mask is opaque, so the pixels outside the
            // rounded top corners stay transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rect, paint);

            canvas.drawBitmap(source, rect, rect, paint);

            // Picasso expects the source bitmap to be recycled when a different bitmap is
            // returned.
            source.recycle();

            return output;
        }

        @Override
        public String key() {
            // Picasso uses this string as part of the cache key for transformed results.
            return "RoundImage";
        }
    }
}
