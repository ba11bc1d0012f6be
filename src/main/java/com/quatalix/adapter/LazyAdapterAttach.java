/*
 * Builds one list row per ATTACH record, picking the layout from the record's type: "video" rows
 * get a VideoView with a MediaController that starts playing the file path, and "image" rows show
 * title and description plus a picture that is either parsed as SVG or loaded by Picasso. The
 * constructor fills the static context and inflater fields that getView reads on every call.
 * Records of any other type produce an empty View.
 */
package com.quatalix.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.caverock.androidsvg.SVG;
import com.quatalix.R;
import com.quatalix.function.svg;
import com.quatalix.item.ATTACH;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LazyAdapterAttach extends BaseAdapter {
    /**
     * Static, so every instance shares the context of the most recently constructed adapter, and
     * image rows cast it to Activity.
     */
    static Context context;
    List<ATTACH> attaches;
    private static LayoutInflater inflater = null;

    public LazyAdapterAttach(Context ctx, List<ATTACH> mAttaches) {
        super();
        context = ctx;
        attaches = mAttaches;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return attaches.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call, and convertView is not reused.
        ATTACH attach = attaches.get(position);
        View vi = null;
        // getType() must be non-null, because calling equals on a null type throws here.
        if (attach.getType().equals("video")) {
            vi = inflater.inflate(R.layout.item_attach_video, parent, false);
            TextView title = vi.findViewById(R.id.attachtitle);
            TextView desc = vi.findViewById(R.id.attachdesc);
            VideoView videoView = vi.findViewById(R.id.attachvideo);

            MediaController mediaController = new MediaController(context);
            mediaController.setMediaPlayer(videoView);
            videoView.setMediaController(mediaController);
            videoView.requestFocus();

            title.setText(attach.getTitle_fa());
            desc.setText(attach.getDescription_fa());
            Log.e("file", attach.getFile());
            // Playback starts as soon as the row is built, without waiting for a user action.
            videoView.setVideoPath(attach.getFile());
            videoView.start();
        }
        else if (attach.getType().equals("image")) {
            vi = inflater.inflate(R.layout.item_attach_img, parent, false);
            ImageView image = vi.findViewById(R.id.attachimg);
            TextView title = vi.findViewById(R.id.attachtitle);
            TextView desc = vi.findViewById(R.id.attachdesc);

            title.setText(attach.getTitle_fa());
            desc.setText(attach.getDescription_fa());
            try {
                // A file string with "svg" anywhere in it, for example "pic.svg" or a path through
                // an "svg" folder, takes the SVG branch.
                if (attach.getFile().contains("svg")) {
                    // Parsing happens on the calling thread, and only the drawable assignment is
                    // posted through runOnUiThread. A failed cast or parse error lands in the
                    // catch below.
                    SVG fromString = SVG.getFromString(svg.setSvg(attach.getFile()));
                    ((Activity) context).runOnUiThread(() ->
                            image.setImageDrawable(new PictureDrawable(fromString.renderToPicture())));
                } else {
                    Picasso.with(context).load(attach.getFile()).placeholder(R.drawable.name1)
                            .error(R.drawable.name1).into(image);
                }
            } catch (Exception e) {
                // Errors are only printed, so the ImageView keeps whatever the layout gave it.
                e.printStackTrace();
            }

        }
        // Covers types other than "video" and "image", so getView never returns null.
        if (vi == null) {
            vi = new View(context);
        }
        return  vi;
    }
}
