/*
 * Makes a rating bar whose progress drawable, taken from the theme style, is a layer list that may
 * hold vector drawables. Each vector layer is drawn once into a bitmap at its intrinsic size. The
 * layers are then reassembled with their ids, so that setProgressDrawableTiled can repeat them
 * once per star.
 */
package com.quatalix.custom_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.VectorDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.quatalix.R;

// A RatingBar styled by the theme of the context it is made with (customRatingBarStar / Like / Heart) whose star
// layers may be vector (svg) drawables: these are drawn into bitmaps so that they repeat once per star.
public class SvgRatingBar extends AppCompatRatingBar {

    public SvgRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        // A defStyleAttr of 0 falls back to the theme's ratingBarStyle.
        super(context, attrs, defStyleAttr == 0 ? R.attr.ratingBarStyle : defStyleAttr);
        Drawable drawable = getProgressDrawable();
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            boolean hasVector = false;
            Drawable[] tiles = new Drawable[layers.getNumberOfLayers()];
            for (int i = 0; i < tiles.length; i++) {
                tiles[i] = layers.getDrawable(i);
                if (tiles[i] instanceof VectorDrawable || tiles[i] instanceof VectorDrawableCompat) {
                    hasVector = true;
                    // A vector layer must have a positive intrinsic width and height, since
                    // createBitmap rejects zero.
                    Bitmap bitmap = Bitmap.createBitmap(tiles[i].getIntrinsicWidth(), tiles[i].getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    tiles[i].setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    tiles[i].draw(canvas);
                    tiles[i] = new BitmapDrawable(getResources(), bitmap);
                }
            }
            // When no layer is a vector, the theme's drawable is kept as it is.
            if (hasVector) {
                LayerDrawable tiled = new LayerDrawable(tiles);
                for (int i = 0; i < tiles.length; i++)
                    tiled.setId(i, layers.getId(i));
                setProgressDrawableTiled(tiled);
            }
        }
    }
}
