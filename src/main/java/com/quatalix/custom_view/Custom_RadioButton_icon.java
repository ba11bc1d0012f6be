/*
 * A radio button that shows an option's icon as its background instead of text, taking its view id
 * from the option's identifiers. In the constructor, SVG icons are rendered directly, and other
 * icons are fetched with Picasso into the inner target, bypassing the memory and network caches.
 * Checking the button redraws the icon: SVGs get a green stroke frame, and bitmaps are reloaded
 * and bordered by the target. Each loaded or fallback image is also written back to the option at
 * the given position in the task's option list, so the task and the view share those option
 * objects.
 */
package com.quatalix.custom_view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PictureDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.caverock.androidsvg.SVG;
import com.quatalix.R;
import com.quatalix.function.Log;
import com.quatalix.item.OPTION;
import com.quatalix.item.TASK;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class Custom_RadioButton_icon extends AppCompatRadioButton {

    /**
     * Option whose icon is drawn and whose bitmap the target records; its value decides the
     * initial bordered look.
     */
    private OPTION obj;
    /**
     * Task that owns the option list indexed by position1 and supplies the default path compared
     * in the target.
     */
    private TASK obj1;
    Context context;
    /**
     * Kept in a field because Picasso holds targets only weakly; without this reference the target
     * could be collected before the bitmap arrives.
     */
    TheTarget target;
    private int position1;
    private String title = null;

    public Custom_RadioButton_icon(Context context) {
        super(context);
    }

    public Custom_RadioButton_icon(final Context context, final OPTION options, TASK text, int position) {
        super(context);

        this.context = context;
        this.setText("");
        Log.e("text1", text.getForm_element_id());
        // An explicit id wins; otherwise the option id is split on underscores, taking the second
        // part if present, so "opt_42" gives 42 and "17" gives 17. An option id of "id" leaves the
        // view id unset, and a non-numeric part makes parseInt throw out of the constructor.
        if (options.getId() != null) {
            this.setId(Integer.parseInt(options.getId()));
        } else if (!options.getOption_id().equals("id")) {
            if (options.getOption_id().split("_").length > 1)
                this.setId(Integer.parseInt(options.getOption_id().split("_")[1]));
            else
                this.setId(Integer.parseInt(options.getOption_id().split("_")[0]));
        }
        position1 = position;
        this.obj = options;
        this.obj1 = text;
        setTitle(options.getTitle());
        // Converts 150 dp to pixels with rounding: at density 2.0 this is 300.5, truncated to 300,
        // used as the Picasso resize edge.
        final int px = (int) (150 * getContext().getResources().getDisplayMetrics().density + 0.5f);

        setPadding(6, 6, 6, 6);
        // Raw pixel size and margins, not dp, so the 120 by 120 box does not scale with screen
        // density.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(120, 120);
        params1.setMargins(10, 10, 10, 10);
        setLayoutParams(params1);
        setPadding(6, 6, 6, 6);
        setGravity(Gravity.CENTER);

        // An empty state list replaces the radio circle, so only the background icon is visible.
        final StateListDrawable stateListDrawable = new StateListDrawable();

        setButtonDrawable(stateListDrawable);
        setBackgroundColor(Color.BLUE);
        // Only the checked transition is handled; unchecking leaves whatever background is already
        // set.
        setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                {
                    try {
                        if (options.getIcons().contains("svg")) {
                            SVG svg = SVG.getFromString(com.quatalix.function.svg.setSvg(options.getIcons()));
                            PictureDrawable Drawablepic = new PictureDrawable(svg.renderToPicture());
                            setBorderToDrawable(Drawablepic);
                            // Guarded by the list size so a position past the end of the task's
                            // options is skipped, not thrown.
                            if (text.getOptions().size() > position1)
                                text.getOptions().get(position1).setBitmap1("svg");
                        } else if (options.getIcons().contains("svg")) {
                            SVG svg = SVG.getFromString(com.quatalix.function.svg.setSvg(options.getIcons()));
                            PictureDrawable Drawablepic = new PictureDrawable(svg.renderToPicture());
                            setBorderToDrawable(Drawablepic);
                        } else {
                            // Reload uses the same target, whose callback applies the border
                            // because isChecked is now true.
                            Picasso.with(context).load(options.getIcons()).
                                    resize(px, px).
                                    memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).
                                    networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(target);

                        }
                    } catch (Exception e) {
                        // Any failure while parsing or loading falls back to the bundled drawable.
                        this.setBackground(((Activity) context).getDrawable(R.drawable.name));
                        invalidate();

                    }

                }
            }

        });
        // Must be assigned before the Picasso call below, which passes this field as the load
        // target.
        target = new TheTarget();

        try {

            if (options.getIcons().contains("svg")) {
                SVG svg = SVG.getFromString(com.quatalix.function.svg.setSvg(options.getIcons()));
                // The picture is rendered at 120 by 120 to match the layout size, then marked as
                // "svg" on the task's option entry.
                this.setBackground(new PictureDrawable(svg.renderToPicture(120, 120)));
                if (text.getOptions().size() > position1)
                    text.getOptions().get(position1).setBitmap1("svg");
            } else {
                Picasso.with(context).load(options.getIcons()).
                        resize(px, px).
                        memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).
                        networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(target);
            }
        } catch (Exception e) {
            // On failure the bundled image becomes the background and its decoded bitmap is also
            // stored on the task's option entry.
            this.setBackground(new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), R.drawable.name)));
            if (text.getOptions().size() > position1)
                text.getOptions().get(position1).setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.name));
            invalidate();
        }

    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }


    /**
     * Builds a bitmap larger by borderWidth on every side, filled with the theme's colorOnPrimary;
     * for a 100 by 80 input with width 1 it is 102 by 82. A white stroked rounded rectangle with a
     * radius of borderWidth dp is drawn at the origin with the input's size, then the input is
     * drawn centred, here at offset (1, 1).
     */
    private Bitmap addBorder(Bitmap bmp, int borderWidth) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorOnPrimary, typedValue, true);

        int selectedColor = typedValue.data;

        String hexColor = String.format("#%06X", (0xFFFFFF & selectedColor));

        int radius = 0;
        int bmpWidth = bmp.getWidth();
        Bitmap dstBmp = Bitmap.createBitmap(bmpWidth + borderWidth * 2,
                bmp.getHeight() + borderWidth * 2, bmp.getConfig());
        Canvas canvas = new Canvas(dstBmp);
        canvas.drawColor(typedValue.data);
        float scale = borderWidth;


        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scale, displayMetrics);

        Paint paint = new Paint();
        Rect src = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
        RectF rectF = new RectF(src);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // Clear canvas before drawing
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // keep only the transparent part of this first drawing
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // draw the original bitmap over the rounded rectangle drawing
        canvas.drawBitmap(bmp,
                (float) (canvas.getWidth() - bmp.getWidth()) / 2,
                (float) (canvas.getHeight() - bmp.getHeight()) / 2,
                null);

        return dstBmp;
    }

    public TASK getObject() {
        return obj1;
    }


    private class HttpImageRequestTask extends AsyncTask<Void, Void, Drawable> {

        @Override
        protected Drawable doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Drawable Drawable) {
            updateImageView(Drawable);
        }
    }

    /**
     * Null results are ignored, leaving the current background in place.
     */
    private void updateImageView(Drawable result) {
        if (result != null) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            this.setBackgroundDrawable(result);
        }
    }

    /**
     * The 10 px green stroke rectangle is layer 0 and the picture is layer 1, so the picture is
     * drawn over the stroke across the same bounds.
     */
    public void setBorderToDrawable(PictureDrawable Drawabl) {
        int strokeWidth = 10;
        int strokeColor = Color.GREEN;

// Create a new drawable that wraps the existing view's body and adds a stroke
        GradientDrawable strokeDrawable = new GradientDrawable();
        strokeDrawable.setShape(GradientDrawable.RECTANGLE);
        strokeDrawable.setStroke(strokeWidth, strokeColor);
// Create a LayerDrawable to combine the stroke drawable with the existing drawable
        Drawable[] layers = new Drawable[2];
        layers[0] = strokeDrawable;
        layers[1] = Drawabl;
        LayerDrawable layerDrawable = new LayerDrawable(layers);

// Apply the new layered drawable to the view as its background
        this.setBackground(layerDrawable);
    }

    private class TheTarget implements Target {

        @Override
        public void onBitmapLoaded(final Bitmap p0, Picasso.LoadedFrom from) {

            // A border marks the option as chosen, either because its value equals the task's
            // default path or because the button is checked.
            if (obj.getValue().equals(obj1.getDefaultpath()) || isChecked()) {
                Custom_RadioButton_icon.this.setBackground(new BitmapDrawable(getResources(), addBorder(p0, 1)));

            } else {
                Custom_RadioButton_icon.this.setBackground(new BitmapDrawable(getResources(), p0));

            }

            // Records the loaded bitmap on this option and on the task's entry at the same
            // position, when that index exists.
            obj.setBitmap(p0);

            if (obj1.getOptions().size() > position1)
                obj1.getOptions().get(position1).setBitmap(p0);
            invalidate();
        }


        @Override
        public void onBitmapFailed(Drawable p0) {

        }

        @Override
        public void onPrepareLoad(Drawable p0) {
        }


        @Override
        public boolean equals(Object o) {
            return super.equals(o);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

    }


}
