/*
 * Shows each OPTION as a row with its title and an icon loaded from its link. SVG links are parsed
 * and rendered as pictures; other links go through Picasso with caching off and the
 * ImageRoundCorners transformation. Tapping a row opens show_archive when an adapterAttach was
 * supplied, and otherwise opens the static showFileDetails in image mode. showFileDetails can also
 * play mp4 links in a video dialog or pass other links to an external viewer, and it builds but
 * does not show its dialog while IsInBackground.isBackground() returns true.
 */
package com.quatalix.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caverock.androidsvg.SVG;
import com.quatalix.R;
import com.quatalix.function.GoTo;
import com.quatalix.function.IsInBackground;
import com.quatalix.function.TouchImageView;
import com.quatalix.function.show_archive;
import com.quatalix.function.show_toast;
import com.quatalix.function.svg;
import com.quatalix.item.ATTACH;
import com.quatalix.item.HolderViewArchive;
import com.quatalix.item.OPTION;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

public class LazyAdapterArchive extends RecyclerView.Adapter<HolderViewArchive> {
    private final List<OPTION> list;

    Context context;
    /**
     * Only its nullness is read here: non-null makes row taps open show_archive instead of the
     * image dialog.
     */
    LazyAdapterFile adapterAttach;
    ATTACH attach;
    private static LayoutInflater inflater = null;

    /**
     * The given list is kept by reference, so the adapter's rows follow whatever the caller later
     * does to that list.
     */
    public LazyAdapterArchive(Context context, List<OPTION> results,
                              LazyAdapterFile adapterAttach, ATTACH attach) {
        this.list = results;
        this.context = context;
        this.adapterAttach = adapterAttach;
        this.attach = attach;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns the position itself, not the OPTION at that position.
     */
    public Object getItem(int position) {
        return position;
    }

    @NonNull
    @Override
    public HolderViewArchive onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null root means no parent is used, so the layout_* attributes on the
        // root of item_archive are not applied.
        View yourLayout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_archive, null);
        return new HolderViewArchive(yourLayout);
    }

    @Override

    public void onBindViewHolder(@NonNull HolderViewArchive holder, int position) {
        holder.getTitle().setText(list.get(position).getTitle());
        try {
            // This is a substring test on the whole link, so any link containing "svg" anywhere
            // takes the SVG branch. The Activity cast sits inside the try, so a non-Activity
            // context lands in the catch below.
            if (list.get(position).getLink().contains("svg")) {
                SVG fromString = SVG.getFromString(svg.setSvg(list.get(position).getLink()));
                ((Activity) context).runOnUiThread(() ->
                        holder.getIcon().setImageDrawable(new PictureDrawable(fromString.renderToPicture())));
            } else {
                // Both caches are bypassed, so each bind fetches the image again. Failed loads
                // show R.drawable.name.
                Picasso.with(context).load(list.get(position).getLink())
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .transform(new ImageRoundCorners()).error(R.drawable.name).into(holder.getIcon());
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                holder.getIcon().setImageResource(R.drawable.name);
            }
        }
        // The listener reads the list at the position captured when the row was bound.
        holder.getRel().setOnClickListener(view -> {
            if (adapterAttach != null) {
                new show_archive()
                        .setArchive(list.get(position).getFile(), list.get(position).getLink(), context);
            } else {
                // Passing true always selects the image-dialog branch of showFileDetails.
                showFileDetails(context, list.get(position).getLink(), true);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Picasso transformation that clips an image to a rectangle with 30 px rounded corners and
     * leaves the corners transparent.
     */
    public static class ImageRoundCorners implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {

            // The output has the same size as the source. ARGB_8888 keeps an alpha channel, which
            // the transparent corners need.
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            // Only this colour's full alpha matters, because the SRC_IN draw below keeps source
            // pixels only where the mask is opaque.
            @ColorInt final int color = 0xff424242;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
            final RectF rectF = new RectF(rect);
            final float roundPx = 30;

            paint.setAntiAlias(true);
            // Starts from a fully transparent canvas, so nothing outside the rounded rectangle is
            // opaque.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            // With SRC_IN, the source is drawn only inside the rounded rectangle painted above.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rect, paint);
            canvas.drawBitmap(source, rect, rect, paint);

            // Picasso requires a transformation that returns a new bitmap to recycle the input.
            source.recycle();

            return output;
        }

        @Override
        public String key() {
            // Picasso uses this key to tell transformed results apart. A constant key fits because
            // the radius never changes.
            return "RoundImage";
        }
    }

    /**
     * s is the link. When b is true, s is shown in a zoomable image dialog. When b is false, links
     * containing "mp4" play in a video dialog, and other links go to GoTo.ShowBrowsersExceptMyApp
     * if some activity can handle ACTION_VIEW for them; otherwise a toast is shown.
     */
    public static void showFileDetails(Context context, String s, boolean b) {
        if (!b) {
            Uri webpage = Uri.parse(s);
            // This is a substring match, so "mp4" anywhere in the link chooses the video dialog.
            if (s.contains("mp4")) {
                Dialog dialog = new Dialog(context);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(true);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if (dialog.getWindow() != null)
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.video_dialog);
                // The dialog fills the screen width and is only as tall as its content.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                VideoView img = dialog.findViewById(R.id.video);
                TextView close = dialog.findViewById(R.id.close);
                // Playback is stopped before dismissing, so the video does not keep running after
                // the dialog closes.
                close.setOnClickListener(view -> {
                    img.stopPlayback();
                    dialog.dismiss();
                });
                img.setVideoPath(s);
                img.start();
                if (dialog.getWindow() != null)
                    dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                // While the app is in the background, the dialog is built but never shown.
                if (!IsInBackground.isBackground()) dialog.show();

            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                // resolveActivity returns null when no installed activity handles the view intent,
                // and that case falls through to the toast.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    GoTo.ShowBrowsersExceptMyApp(context, s);
                } else {
                    show_toast.show(context, "کاربر گرامی!", "برنامه ای برای اجرای این امکان یافت نشد.", 1);
                }
            }
        } else {
            Dialog dialog = new Dialog(context);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null)
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.pic_dialog);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            TouchImageView img = dialog.findViewById(R.id.pic);
            TextView rotate = dialog.findViewById(R.id.rotate);
            // Each tap adds 90 degrees without wrapping, so the rotation goes 90, 180, 270, 360
            // and so on.
            rotate.setOnClickListener(view -> img.setRotation(img.getRotation() + 90));
            TextView close = dialog.findViewById(R.id.close);
            close.setOnClickListener(view -> dialog.dismiss());
            try {
                // Unlike row icons, non-SVG images here use Picasso's default caching and no
                // corner transformation. Failed loads show R.drawable.name1.
                if (s.contains("svg")) {
                    SVG fromString = SVG.getFromString(svg.setSvg(s));
                    ((Activity) context).runOnUiThread(() ->
                            img.setImageDrawable(new PictureDrawable(fromString.renderToPicture())));
                } else {
                    Picasso.with(context).load(s)
                            .error(R.drawable.name1).into(img);
                }
            } catch (Exception e) {
                // Any failure in parsing, casting or loading falls back to R.drawable.name1.
                img.setImageResource(R.drawable.name1);
            }
            if (dialog.getWindow() != null)
                dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            if (!IsInBackground.isBackground()) dialog.show();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
