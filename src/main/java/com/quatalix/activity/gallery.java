/*
 * Displays the images in the static picItems list, which callers fill before starting this
 * activity. The first item is shown in the pic view and marked selected. All items appear as
 * thumbnails in a one-row horizontal list and as slides in a slideshow, and the play button swaps
 * between the single view and the slideshow. The rotate, flip and zoom buttons change only pic's
 * rotation and scale. Flipping is stored as the sign of the scale, and zoom steps keep that sign.
 */
package com.quatalix.activity;

import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.caverock.androidsvg.SVG;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterImageMap1;
import com.quatalix.function.SharedPref;
import com.quatalix.item.OPTION;
import com.squareup.picasso.Picasso;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class gallery extends baseActivity {

    ImageView close, play, rotateLeft, rotateRight, flipVertical, flipHorizontal, zoomIn, zoomOut, share, rotate;
    public static ImageView pic;
    public static TextView counter;
    /**
     * Shared statically with the adapter and callers. It is not cleared here, so it persists
     * across launches.
     */
    public static List<OPTION> picItems = new ArrayList<>();
    LazyAdapterImageMap1 adapter;
    RecyclerView recycler;

    SliderLayout slider;
    RelativeLayout relSlider;
    TextView sliderText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView, so the inflated layout uses it. An unknown
        // preference value gives the red theme.
        if (SharedPref.getDefaults("theme", this).equals("blue"))
            setTheme(R.style.AppThemenormal);
        else if (SharedPref.getDefaults("theme", this).equals("green"))
            setTheme(R.style.AppThemeGreen);
        else if (SharedPref.getDefaults("theme", this).equals("yellow-blue"))
            setTheme(R.style.AppThemeYellowBlue);
        else if (SharedPref.getDefaults("theme", this).equals("orange"))
            setTheme(R.style.AppThemeOrange);
        else if (SharedPref.getDefaults("theme", this).equals("emerald"))
            setTheme(R.style.AppThemeEmerald);
        else
            setTheme(R.style.AppThemeRed);

        setContentView(R.layout.pic_dialog_graphic);
        recycler = findViewById(R.id.recycler);
        pic = findViewById(R.id.pic);
        counter = findViewById(R.id.counter);
        // One span with horizontal orientation produces a single scrolling row. RTL direction
        // starts that row from the right.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        recycler.setLayoutManager(mLayoutManager);
        recycler.setNestedScrollingEnabled(false);
        recycler.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        close = findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        sliderText = findViewById(R.id.sliderText);


        if (picItems.size() > 0) {
            // Shows the item count followed by "/1", e.g. five items give "5/1".
            counter.setText(picItems.size() + "/1");
            picItems.get(0).setSelect(true);
            try {
                // A file string containing "svg" is rendered with AndroidSVG. Any other string
                // goes to Picasso and is resized to 400 by 400.
                if (picItems.get(0).getFile().contains("svg")) {
                    final SVG svg = SVG.getFromString(com.quatalix.function.svg.setSvg(picItems.get(0).getFile()));
                    this.runOnUiThread(() -> pic.setImageDrawable(new PictureDrawable(svg.renderToPicture())));

                } else
                    Picasso.with(this)
                            .load(picItems.get(0).getFile())
                            .placeholder(R.drawable.name1)
                            .error(R.drawable.name1).resize(400, 400)
                            .into(pic);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            counter.setText("");


        // The adapter gets the same list object, so the selection flag set above is visible to it.
        adapter = new LazyAdapterImageMap1(this, picItems, 2);
        recycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // A single Picasso instance is shared by every slide.
        Picasso picasso = Picasso.with(this);


        play = findViewById(R.id.play);
        slider = findViewById(R.id.slider);
        rotateLeft = findViewById(R.id.rotateLeft);
        rotateRight = findViewById(R.id.rotateRight);
        flipVertical = findViewById(R.id.flipVertical);
        flipHorizontal = findViewById(R.id.flipHorizontal);
        relSlider = findViewById(R.id.sliderLayout);
        slider.setCustomIndicator((PagerIndicator) findViewById(R.id.custom_indicator));
        share = findViewById(R.id.share);
        zoomIn = findViewById(R.id.zoomIn);
        zoomOut = findViewById(R.id.zoomOut);

        for (int i = 0; i < picItems.size(); i++) {

            DefaultSliderView textSliderView = new DefaultSliderView(this);
            textSliderView
                    .image(picItems.get(i).getFile())
                    .description("");
            // The image is set a second time only to chain setScaleType onto the slide.
            textSliderView.image(picItems.get(i).getFile()).setScaleType(BaseSliderView.ScaleType.FitCenterCrop);

            textSliderView.setPicasso(picasso);
            slider.addSlider(textSliderView);
        }
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The play button toggles between the slideshow and the single image, and its icon
                // flips between the play and pause drawables.
                if (relSlider.getVisibility() == View.VISIBLE) {
                    relSlider.setVisibility(View.GONE);
                    pic.setVisibility(View.VISIBLE);
                    play.setImageResource(R.drawable.play_slider);
                } else {
                    pic.setVisibility(View.GONE);
                    relSlider.setVisibility(View.VISIBLE);
                    play.setImageResource(R.drawable.pause_slider);
                }
            }
        });

        slider.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // Shows the file string of the selected slide; an out-of-range position is
                    // caught.
                    sliderText.setText(picItems.get(position).getFile());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        rotateLeft.setOnClickListener(v -> {
            //Setting the rotation angle
            pic.setRotation(pic.getRotation() + 90);

        });

        rotateRight.setOnClickListener(v -> {
            //Setting the rotation angle
            pic.setRotation(pic.getRotation() - 90);

        });

        flipVertical.setOnClickListener((v) -> {
            // Only an exact -1 is turned back to 1. Any other value, including a zoomed 1.2,
            // becomes -1.
            if (pic.getScaleY() == -1)
                pic.setScaleY(1);
            else
                pic.setScaleY(-1);
        });
        flipHorizontal.setOnClickListener((v) -> {
            if (pic.getScaleX() == -1)
                pic.setScaleX(1);
            else
                pic.setScaleX(-1);
        });
        zoomIn.setOnClickListener((v) -> {
            double zoom_value = 0.1;
            // Adds 0.1 in the direction of each axis's sign, so a mirrored -1.0 becomes -1.1. The
            // check runs before the step, so the scale can reach about 2.1.
            if (Math.abs(pic.getScaleX()) <= 2) {
                pic.setScaleX((float) (pic.getScaleX() + Math.signum(pic.getScaleX()) * zoom_value));
                pic.setScaleY((float) (pic.getScaleY() + Math.signum(pic.getScaleY()) * zoom_value));
            }
        });
        zoomOut.setOnClickListener((v) -> {
            double zoom_value = 0.1;
            // Subtracts 0.1 toward zero while the magnitude is at least 1, so 1.0 becomes 0.9 and
            // then stops.
            if (Math.abs(pic.getScaleX()) >= 1) {
                pic.setScaleX((float) (pic.getScaleX() - Math.signum(pic.getScaleX()) * zoom_value));
                pic.setScaleY((float) (pic.getScaleY() - Math.signum(pic.getScaleY()) * zoom_value));
            }
        });

    }

    public void onBackPressed(View v) {
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        this.hasClick = true;
        return super.dispatchTouchEvent(event);
    }

    /**
     * Reads exactly as many bytes as the Content-Length header reports and writes them to the path
     * given as directory. Any IOException is ignored, so a failed download gives no signal.
     */
    private static void downloadFile(String fileUrl, File directory) {
        try {
            URL url = new URL(fileUrl);
            URLConnection urlConnection = url.openConnection();
            DataInputStream stream = new DataInputStream(url.openStream());
            byte[] buffer = new byte[urlConnection.getContentLength()];
            stream.readFully(buffer);
            stream.close();
            DataOutputStream fos = new DataOutputStream(new FileOutputStream(directory));
            fos.write(buffer);
            fos.flush();
            fos.close();
        } catch (IOException ignored) {
        }
    }
}
