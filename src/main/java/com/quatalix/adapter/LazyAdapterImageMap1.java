/*
 * Binds OPTION images in one of two modes chosen by witch. With witch 1, rows are 140x80 rounded
 * thumbnails, and tapping a row hands the whole list to the gallery activity through its static
 * picItems field and starts it. In any other mode, rows are 80x80 bordered thumbnails with a red
 * box on the selected item. A tap there moves the selection, loads the file into the static
 * gallery.pic at 400x400, writes a position counter into gallery.counter and rebinds every row.
 * Files containing "svg" are drawn as SVG, and others are loaded by Picasso.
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

import androidx.recyclerview.widget.RecyclerView;

import com.caverock.androidsvg.SVG;
import com.quatalix.R;
import com.quatalix.activity.gallery;
import com.quatalix.function.svg;
import com.quatalix.item.HolderViewCarmera;
import com.quatalix.item.OPTION;
import com.ratintech.behkha.persiandatepicker.FormatHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

public class LazyAdapterImageMap1 extends RecyclerView.Adapter<HolderViewCarmera> {

    private final Context context;
    private final List<OPTION> list;
   /**
    * 1 selects the gallery-launching thumbnail mode; every other value selects the selectable
    * bordered mode.
    */
   int witch;
   /**
    * Per-instance index of the last selected item, unlike the static field in LazyAdapterImage.
    */
   int lastPosition = 0;

    public LazyAdapterImageMap1(Context _Context, List<OPTION> list, int witch)
    {
        this.list = list;
        this.witch = witch;
        this.context = _Context;
        lastPosition = 0;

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
        View view;
        // The layout depends only on witch, so every row of one adapter uses the same layout.
        if(witch==1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image1, null);
        }else{
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_border, null);
        }
        return new HolderViewCarmera(view);
    }


    @Override
    public void onBindViewHolder(HolderViewCarmera holder, final int positions) {
        try {
            if (witch == 1) {
                // Substring test: a path ending in .svg is also parsed as SVG.
                if (list.get(positions).getFile().contains("svg")) {
                    final SVG[] pic = {null};
                    pic[0] = SVG.getFromString(svg.setSvg(list.get(positions).getFile()));
                    ((Activity) context).runOnUiThread(() -> {
                        PictureDrawable pictureDrawable = new PictureDrawable(pic[0].renderToPicture());
                        holder.getIcon().setImageDrawable(pictureDrawable);
                    });

                } else {
                    // Resized to 140x80 pixels before rounding, so the 10-pixel corners apply to
                    // the scaled bitmap.
                    Picasso.with(context)
                            .load(list.get(positions).getFile())
                            .placeholder(R.drawable.name1)
                            .error(R.drawable.name1)
                            .resize(140, 80)
                            .transform(new ImageRoundCorners())
                            .into(holder.getIcon());
                }
                holder.getRel().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, gallery.class);
                        // Assigns the list reference itself, so the gallery sees this adapter's
                        // OPTION objects and their select flags.
                        gallery.picItems = list;
                        ((Activity) context).startActivity(intent);

                    }
                });
            }else{
                // Both branches set a background, so a recycled holder never keeps the previous
                // row's red box.
                if (list.get(positions).getSelect()) {
                    holder.layout1.setBackgroundResource(R.drawable.box_red);
                }else{
                    holder.layout1.setBackgroundResource(R.drawable.box_white);
                }

                if (list.get(positions).getFile().contains("svg")) {
                    final SVG[] pic = {null};
                    pic[0] = SVG.getFromString(svg.setSvg(list.get(positions).getFile()));
                    ((Activity) context).runOnUiThread(() -> {
                        PictureDrawable pictureDrawable = new PictureDrawable(pic[0].renderToPicture());
                        holder.getIcon().setImageDrawable(pictureDrawable);
                    });

                } else {
                    Picasso.with(context)
                            .load(list.get(positions).getFile())
                            .placeholder(R.drawable.name1)
                            .error(R.drawable.name1)
                            .resize(80, 80)
                            .transform(new ImageRoundCorners())
                            .into(holder.getIcon());
                }
                holder.getRel().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the old item before flagging the new one, so the flag moves;
                        // before any tap, index 0 is cleared.
                        list.get(lastPosition).setSelect(false);
                        list.get(positions).setSelect(true);
                        lastPosition = positions;

                        try {
                            if (list.get(positions).getFile().contains("svg")) {
                                final SVG[] pic1 = {null};
                                pic1[0] = SVG.getFromString(svg.setSvg(list.get(positions).getFile()));
                                ((Activity) context).runOnUiThread(() -> {
                                    PictureDrawable pictureDrawable = new PictureDrawable(pic1[0].renderToPicture());
                                    gallery.pic.setImageDrawable(pictureDrawable);
                                });

                            } else {
                                Picasso.with(context)
                                        .load(list.get(positions).getFile())
                                        .placeholder(R.drawable.name1)
                                        .error(R.drawable.name1)
                                        .resize(400, 400)
                                        .into(gallery.pic);
                            }

                        } catch (Exception err) {
                            // Only logged; the counter update and rebind below still run.
                            err.printStackTrace();
                        }
                        // Total first, then the one-based position: with 5 items and position 2
                        // the text is "5/3", converted to Persian digits.
                        gallery.counter.setText(FormatHelper.toPersianNumber(list.size()+"/"+((positions+1))));
                        // Rebinding every row redraws the red box on the newly selected item.
                        notifyDataSetChanged();
                    }
                });
            }

        } catch (Exception e) {
            // Also reached when an exception occurs before a click listener is attached, leaving
            // that row showing R.drawable.name1.
            holder.getIcon().setImageResource(R.drawable.name1);
        }

    }


    /**
     * Picasso transformation rounding all four corners with a 10-pixel radius, drawn as an opaque
     * mask that SRC_IN fills with the source.
     */
    public class ImageRoundCorners implements Transformation {

        @Override
        public Bitmap transform(Bitmap source) {

            int width = source.getWidth();
            int height = source.getHeight();

            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());

            final RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xff424242);
            canvas.drawRoundRect(rectF, (float) 10, (float) 10, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rect, paint);
            canvas.drawBitmap(source, rect, rect, paint);
            // Picasso expects the input to be recycled when a new bitmap is returned.
            source.recycle();


            return output;
        }

        @Override
        public String key() {
            // Picasso folds this key into the cache key of transformed results.
            return "RoundImage";
        }
    }
}
