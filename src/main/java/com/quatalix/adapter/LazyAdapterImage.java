/*
 * Binds a list of OPTION items into image rows, loading each file string either as SVG markup
 * parsed by AndroidSVG or through Picasso, with a fallback drawable on failure. Taps share two
 * pieces of state, the items' select flags and lastPosition. A tap moves the single selection,
 * redraws every row, and shows the tapped image in the dialog's pic view. Non-SVG images in the
 * dialog pass through ImageRoundCorners, which rounds only the right-hand corners.
 */
package com.quatalix.adapter;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.caverock.androidsvg.SVG;
import com.quatalix.R;
import com.quatalix.function.svg;
import com.quatalix.item.HolderViewCarmera;
import com.quatalix.item.OPTION;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

public class LazyAdapterImage extends RecyclerView.Adapter<HolderViewCarmera> {

    private final List<OPTION> list;
    private final Dialog dialog;
    private final Context context;
    /**
     * Index of the currently selected item; it starts at 0, so the first tap clears item 0's flag
     * whether or not it was selected.
     */
    private int lastPosition;

    /**
     * The context is later cast to Activity for runOnUiThread, so it must be an Activity.
     */
    public LazyAdapterImage(Context _Context, List<OPTION> list, Dialog dialog) {
        this.list = list;
        this.dialog = dialog;
        this.context = _Context;

    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    public Object getItem(int position) {
        return position ;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public HolderViewCarmera onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image,  null);
        return new HolderViewCarmera(view);
    }


    @Override
    public void onBindViewHolder(HolderViewCarmera holder, final int positions) {
        try {
            // This is a substring test, so any file string containing "svg", such as a path ending
            // in .svg, takes the SVG branch.
            if(list.get(positions).getFile().contains("svg")){
                final SVG[] pic = {null};
                pic[0] = SVG.getFromString(svg.setSvg(list.get(positions).getFile()));
                ((Activity) context).runOnUiThread(() -> {
                    // Binding already runs on the UI thread, where runOnUiThread executes the
                    // runnable at once, so rendering happens before binding continues.
                    PictureDrawable pictureDrawable = new PictureDrawable(pic[0].renderToPicture());
                    holder.getIcon().setImageDrawable(pictureDrawable);
                });

            }else {
                Picasso.with(context)
                        .load(list.get(positions).getFile())
                        .placeholder(R.drawable.name)
                        .error(R.drawable.name)
                        .into(holder.getIcon());

            }

        } catch (Exception e) {
            // A parse failure or any exception from the Picasso call leaves the fallback drawable
            // in place.
            holder.getIcon().setImageResource(R.drawable.name);
        }

        // Holders are recycled, so the background is cleared explicitly or a reused row could keep
        // an earlier gray selection box.
        if (list.get(positions).getSelect()) {
            holder.getIcon().setBackgroundResource(R.drawable.box_button_gray);
        } else {
            holder.getIcon().setBackground(null);
        }


        // Show the tapped image in the dialog
        holder.getIcon().setOnClickListener(view -> {

                // Clearing the old flag before setting the new one keeps an item selected when it
                // is tapped twice; notifyDataSetChanged then rebinds every row so the backgrounds
                // follow.
                list.get(lastPosition).setSelect(false);
                list.get(positions).setSelect(true);
                lastPosition = positions;
                notifyDataSetChanged();

                final ImageView imageView = dialog.findViewById(R.id.pic);
                try {

                    if(list.get(positions).getFile().contains("svg")){
                        final SVG[] pic1 = {null};
                        pic1[0] = SVG.getFromString(svg.setSvg(list.get(positions).getFile()));
                        ((Activity) context).runOnUiThread(() -> {
                            PictureDrawable pictureDrawable = new PictureDrawable(pic1[0].renderToPicture());
                            imageView.setImageDrawable(pictureDrawable);
                        });

                    }else {
                        Picasso.with(context)
                                .load(list.get(positions).getFile())
                                .placeholder(R.drawable.name)
                                .error(R.drawable.name)
                                .transform(new ImageRoundCorners())
                                .into(imageView);
                    }

                } catch (Exception e) {
                    // On failure the dialog keeps whatever image it showed before.
                    e.printStackTrace();
                }
        });

    }

    /**
     * Builds an opaque mask, then draws the source through it with SRC_IN, so only pixels under
     * the mask survive.
     */
    public class ImageRoundCorners implements Transformation {

        @Override
        public Bitmap transform(Bitmap source) {

            int width = source.getWidth();
            int height = source.getHeight();


            // Transparent output of the same size, so the cut-away corners stay see-through.
            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());

            final RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xff424242);
            // Rounds all four corners with a 30 px radius; the two rectangles below refill the
            // left half. For a 200×100 bitmap they cover (0,0)-(100,50) and (0,50)-(100,100), so
            // only the right corners stay rounded.
            canvas.drawRoundRect(rectF, (float) 30, (float) 30, paint);
            // Keep the left-hand corners square
            canvas.drawRect(0,0,source.getWidth()/2,source.getHeight()/2, paint);
            canvas.drawRect(0,source.getHeight()/2,source.getWidth()/2,source.getHeight(), paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rect, paint);
            canvas.drawBitmap(source, rect, rect, paint);
            // The source is recycled because Picasso requires this when a transformation returns a
            // different bitmap.
            source.recycle();


            return output;
        }

        @Override
        public String key() {
            // Picasso adds this key to its cache key; it is constant because the transformation
            // takes no parameters.
            return "RoundImage";
        }
    }
}
