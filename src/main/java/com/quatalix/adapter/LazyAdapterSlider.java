/*
 * Binds OPTION files to HolderViewTV thumbnails and makes a tap drive a companion view inside the
 * supplied RelativeLayout. With isPic true, thumbnails come from SVG or Picasso, and a tap moves
 * the SliderLayout held as the layout's first child to the tapped index. With isPic false,
 * thumbnails come from Glide, and a tap pauses the shared show_video player and shows the tapped
 * file as a still with a play icon. The static lastPosition, together with
 * Custom_slider_new.lastPosition, carries the slider index between taps and across adapter
 * instances.
 */
package com.quatalix.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.caverock.androidsvg.SVG;
import com.daimajia.slider.library.SliderLayout;
import com.quatalix.R;
import com.quatalix.custom_view.Custom_slider_new;
import com.quatalix.function.show_video;
import com.quatalix.function.svg;
import com.quatalix.item.HolderViewTV;
import com.quatalix.item.OPTION;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LazyAdapterSlider extends RecyclerView.Adapter<HolderViewTV> {
    private final List<OPTION> ITEMS;
    Context context;
    RelativeLayout layout;
    /**
     * -1 means no tap has been recorded yet; being static, the value is shared by every instance.
     */
    public static int lastPosition = -1;
    boolean isPic;


    String id;

    public LazyAdapterSlider(List<OPTION> Itemlist, Context applicationContext, RelativeLayout relativeLayout, String id, boolean isPic) {
        ITEMS = Itemlist;
        context = applicationContext;
        this.id = id;
        this.isPic = isPic;
        layout = relativeLayout;
    }

    @Override
    public int getItemCount() {
        return ITEMS.size();
    }

    @Override
    public HolderViewTV onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slider, null);

        return new HolderViewTV(viewItem);
    }

    @Override
    public void onBindViewHolder(final HolderViewTV holder, final int listPosition) {
        try {
            if (isPic) {
                // Files containing "svg" are parsed and drawn on the Activity's UI thread; other
                // files load through Picasso, resized to 50 by 50 pixels.
                if (ITEMS.get(listPosition).getFile().contains("svg")) {
                    SVG svgImage = SVG.getFromString(svg.setSvg(ITEMS.get(listPosition).getFile()));
                    ((Activity) (context)).runOnUiThread(() -> {
                        PictureDrawable picture = new PictureDrawable(svgImage.renderToPicture());
                        holder.icon.setImageDrawable(picture);
                    });
                } else {
                    Picasso.with(context)
                            .load(ITEMS.get(listPosition).getFile())
                            .resize(50, 50)
                            .error(R.drawable.name1)
                            .into(holder.icon);
                }

            } else {
                RequestOptions requestOptions = new RequestOptions();

                // The thumbnail request loads the same file as a lower-priority preview while the
                // main request completes.
                Glide.with(context).load(ITEMS.get(listPosition).getFile())
                        .apply(requestOptions)
                        .thumbnail(Glide.with(context)
                                .load(ITEMS.get(listPosition).getFile()))
                        .into(holder.icon);
            }
        } catch (Exception e) {
            // Load failures are only printed, so the click listener below is still attached.
            e.printStackTrace();
        }

        holder.icon.setOnClickListener(v -> {
            try {
                if (!isPic) {

                    if (show_video.videoView != null && show_video.videoView.isPlaying())
                        show_video.videoView.pause();
                    // Records the tapped index in show_video so the player side knows which file
                    // was chosen.
                    show_video.position = listPosition;
                    RequestOptions requestOptions = new RequestOptions();

                    // The video view is hidden and the still image shown in its place, with the
                    // play icon set visible so playback can be started again.
                    show_video.videoView.setVisibility(View.GONE);

                    show_video.imageView.setVisibility(View.VISIBLE);
                    Glide.with(context).load(ITEMS.get(listPosition).getFile())
                            .apply(requestOptions)
                            .thumbnail(Glide.with(context)
                                    .load(ITEMS.get(listPosition).getFile()))
                            .into(show_video.imageView);
                    show_video.play.setVisibility(View.VISIBLE);
                    show_video.play.setImageResource(R.drawable.ic_play);
                    // Requests a redraw of the host layout after its children's visibility
                    // changed.
                    layout.invalidate();
                } else {
                    // If the first child is not a SliderLayout, the cast throws and the catch
                    // below logs it.
                    SliderLayout sliderLayout = (SliderLayout) layout.getChildAt(0);
                    // When the last tap was above index 1 and beyond the new one, the slider steps
                    // back one page at a time. Example: lastPosition 4, tap 1 gives three
                    // movePrevPosition calls. lastPosition 1, tap 0 fails this test and jumps
                    // directly through setCurrentPosition(0).
                    if (lastPosition > 1 && lastPosition > listPosition) {
                        for (int i = 0; i < lastPosition - listPosition; i++) {
                            sliderLayout.movePrevPosition();
                        }
                    } else if (lastPosition != -1) {
                        sliderLayout.setCurrentPosition(listPosition);
                    } else {
                        // Before any tap in this adapter, the slider's own last index decides the
                        // move. Example: Custom_slider_new.lastPosition 3, tap 1 gives two
                        // backward steps; a tap at or past 3 jumps directly.
                        if (Custom_slider_new.lastPosition > listPosition) {
                            for (int i = 0; i < Custom_slider_new.lastPosition - listPosition; i++) {
                                sliderLayout.movePrevPosition();
                            }
                        } else {
                            sliderLayout.setCurrentPosition(listPosition);
                        }
                    }
                    // Stored only after the move, so the next tap compares against the index just
                    // reached.
                    lastPosition = listPosition;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (e.getMessage() != null)
                    Log.e("exeption", e.getMessage());
            }
        });
    }


}
