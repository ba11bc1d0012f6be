/*
 * Binds a list of BRANCH news entries to RecyclerView rows built from the model_news layout. Each
 * row gets a title, description and date, plus a seen count in Persian digits when one is present.
 * The row icon is rendered from SVG text when the icon string contains "svg"; otherwise Picasso
 * downloads it and clips it with ImageRoundCorners. Any failure falls back to the name drawable,
 * and tapping a row opens Detail with the entry's id.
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
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.caverock.androidsvg.SVG;
import com.quatalix.R;
import com.quatalix.activity.Detail;
import com.quatalix.function.svg;
import com.quatalix.item.BRANCH;
import com.quatalix.item.HolderViewCarmera;
import com.ratintech.behkha.persiandatepicker.FormatHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

public class LazyAdapterNews extends RecyclerView.Adapter<HolderViewCarmera> {
    private final List<BRANCH> list;
    Handler handler;
    private final Context context;

    public LazyAdapterNews(Context context, List<BRANCH> list) {
        this.list = list;
        handler = new Handler();
        this.context = context;
    }

    /**
     * Returns the position it is given, boxed as an Integer, not the list entry.
     */
    public Object getItem(int position) {
        return position;
    }

    @Override
    public HolderViewCarmera onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The parent is null here, so the layout_ attributes on the root of the XML are not
        // applied by the inflater.
        v = inflater.inflate(R.layout.model_news, null);

        return new HolderViewCarmera(v);
    }

    @Override
    public void onBindViewHolder(final HolderViewCarmera holder, final int position) {
        holder.getTitle().setText(list.get(position).getPretitle_fa());
        holder.getDescription().setText(list.get(position).getTitle_fa());
        holder.getDate().setText(list.get(position).getCreation_date());
        // The seen-count text is set only for a non-null, non-empty count; otherwise the view
        // keeps whatever text it already had.
        if (list.get(position).getCount() != null && !list.get(position).getCount().equals("")) {
            holder.getSeenCount().setText(FormatHelper.toPersianNumber(list.get(position).getCount()));
        }
        try {
            // An icon string containing "svg" anywhere is parsed as SVG markup; the cast requires
            // context to be an Activity, and a parse error or failed cast lands in the catch
            // below.
            if (list.get(position).getIcon().contains("svg")) {
                SVG svgImage = SVG.getFromString(svg.setSvg(list.get(position).getIcon()));

                ((Activity) context).runOnUiThread(() -> holder.getIcon().setImageDrawable(new PictureDrawable(svgImage.renderToPicture())));
            } else {
                // Picasso shows the name drawable while loading and on error, and passes the
                // downloaded bitmap through ImageRoundCorners before display.
                Picasso.with(context).load(list.get(position).getIcon()).
                        placeholder(R.drawable.name).
                        error(R.drawable.name).
                        transform(new ImageRoundCorners()).
                        into(holder.getIcon());
            }
        } catch (Exception e) {
            holder.getIcon().setImageResource(R.drawable.name);

        }
        // The listener captures the position from bind time and uses it to index list when the row
        // is tapped.
        holder.getRel().setOnClickListener(view -> {
            Intent in = new Intent(context, Detail.class);
            in.putExtra("ID_D", list.get(position).getId());
            context.startActivity(in);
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
     * Picasso transformation that masks a bitmap so only its right-hand corners are rounded.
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
            // A 30px rounded rectangle covers the whole bitmap, then two rectangles fill the left
            // half to square the left corners; for a 200x100 bitmap they span x 0 to 100, leaving
            // only the right corners curved.
            canvas.drawRoundRect(rectf, 30, 30, paint);
            canvas.drawRect(0, 0, source.getWidth() / 2, source.getHeight() / 2, paint);
            canvas.drawRect(0, source.getHeight() / 2, source.getWidth() / 2, source.getHeight(), paint);

            // SRC_IN keeps source pixels only where the mask drawn above is opaque, so the pixels
            // outside the rounded corners stay transparent.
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
