/*
 * Shows a MODEL as a vertical, centred tile: an icon built from the model's icons string, an
 * optional title below it, and a click action. An icons string containing "svg" is passed through
 * svg.setSvg, parsed with AndroidSVG and rendered to a picture; any other string is loaded by
 * Picasso, with memory and network caching turned off, into the inner target, which sets the
 * bitmap and stretches the image and the tile. On click, the app's version name with its dots
 * removed is compared with the model's version: a lower app version constructs show_update, and
 * otherwise a non-null link is handed to Move_Intent.
 */
package com.quatalix.custom_view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import com.caverock.androidsvg.SVG;
import com.quatalix.R;
import com.quatalix.function.Log;
import com.quatalix.function.Move_Intent;
import com.quatalix.activity.boughtTicketList;
import com.quatalix.function.show_update;
import com.quatalix.function.svg;
import com.quatalix.item.MODEL;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class Custom_Model extends LinearLayout {

    private final Context context;
    private MODEL obj;
    private boolean title;

    AppCompatImageView image;

    /**
     * Kept in a field because Picasso holds its Target only weakly; without this reference the
     * target could be collected before the bitmap arrives.
     */
    TheTarget target;

    /**
     * Leaves obj unset and title false; setObj must be called before the tile is built or clicked.
     */
    public Custom_Model(Context context) {
        super(context);
        this.context = context;
    }

    public Custom_Model(Context context, MODEL obj, boolean title) {
        super(context);
        this.context = context;
        this.obj = obj;
        this.title = title;

        setting();
    }

    public void setObj(MODEL obj) {
        this.obj = obj;
        setting();
    }

    private void setting() {

        setTag(obj.getId());

        setOrientation(LinearLayout.VERTICAL);

        setGravity(Gravity.CENTER);

        image = new AppCompatImageView(context);

        // A null or empty icons string skips loading, but the empty image view is still added.
        if (obj.getIcons() != null && !obj.getIcons().equals("")) {

            Log.e("obj.getIcons()", obj.getIcons());

            target = new TheTarget();

            try {

                // runOnUiThread needs an Activity context. With any other context the cast throws,
                // the catch below handles it, and the image stays empty.
                if (obj.getIcons().contains("svg")) {

                    SVG mySvg = SVG.getFromString(svg.setSvg(obj.getIcons()));
                    ((Activity) context).runOnUiThread(() -> {
                        image.setImageDrawable(new PictureDrawable(mySvg.renderToPicture()));
                    });

                } else {
                    Picasso.with(context).load(obj.getIcons()).
                            memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).
                            networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).error(R.drawable.name1).into(target);
                }


            } catch (Exception any) {
                // Exceptions from either path are printed, and the tile is kept without an icon.
                any.printStackTrace();
            }

        }
        image.setAdjustViewBounds(true);
        addView(image);


        if (title) {

            TextView text = new TextView(context);

            text.setText(obj.getTitle());

            text.setTypeface(ResourcesCompat.getFont(context, R.font.iransansweb_fanum), Typeface.NORMAL);

            text.setTextColor(Color.BLACK);

            text.setGravity(Gravity.CENTER);

            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

            text.setPadding(0, 10, 0, 0);

            text.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            addView(text);

        }


        setOnClickListener(view -> {
            onclick();
        });

    }

    private void onclick() {
        boughtTicketList.preventTwoClick(this);
        obj.setVisible("t");

        if (obj.getVisible().equals("t")) {

            String versionName = "";
            try {
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Joins the version digits: "2.3.1" gives 231. An empty name, left when the lookup
            // fails, or any non-digit character makes parseInt throw here.
            int currentVer = Integer.parseInt(versionName.replace(".", ""));


            if (obj.getLink() != null) {
                // With an app version of 231, a model version of "240" leads to show_update, while
                // "231" passes the link on. Joined digits can mislead: "2.10" gives 210, which is
                // greater than 29 from "2.9".
                if (currentVer < Integer.parseInt(obj.getVersion())) {
                    new show_update(context);
                } else {
                    Log.e("getAction", obj.getLink());
                    Move_Intent move_intent = new Move_Intent(context, obj.getLink(), "", "", 1, false, null, null, null);
                }
            }
        }
    }

    private class TheTarget implements Target {
        public TheTarget() {
        }

        @Override
        public void onPrepareLoad(Drawable pDrawable) {
        }


        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

            // Once a bitmap arrives, both the image and the whole tile switch to match-parent with
            // weight 1, replacing the params the parent had set.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);

            image.setLayoutParams(layoutParams);

            image.setImageBitmap(bitmap);
            Custom_Model.this.invalidate();

            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);

            Custom_Model.this.setLayoutParams(layoutParams1);

        }

        /**
         * Delegates to identity equality, exactly as if neither method were overridden.
         */
        @Override
        public boolean equals(Object o) {
            return super.equals(o);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        /**
         * A failed load leaves the image empty.
         */
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }
    }
}
