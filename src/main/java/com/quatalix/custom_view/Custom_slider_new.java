/*
 * Builds a right-to-left panel from a TASK: an image slider filled from the task's option files,
 * with a 100-pixel-high horizontal thumbnail strip over the same option list along the bottom.
 * D-pad left and right either turn the slider's pages or move the highlighted thumbnail, depending
 * on isSelect, which up and down flip. Selection lives both in focusedItem and in each OPTION's
 * select flag, and the adapter is refreshed after every move. A scheduled pool calls
 * startAutoCycle every two minutes, and a page listener writes the shown page into the static
 * lastPosition.
 */
package com.quatalix.custom_view;

import android.content.Context;
import android.util.LayoutDirection;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.quatalix.adapter.LazyAdapterSlider;
import com.quatalix.function.FullScreenVideoView;
import com.quatalix.item.OPTION;
import com.quatalix.item.STYLE_CSS;
import com.quatalix.item.TASK;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class Custom_slider_new extends RelativeLayout {

    public boolean isPic;

    SliderLayout sliderView;

    LazyAdapterSlider adapter;

    RecyclerView recyclerView;

    /**
     * Index into obj.getOptions() of the highlighted thumbnail; it starts at 0 to match the first
     * option being marked selected in the constructor.
     */
    private int focusedItem;
    /**
     * When true, left and right drive the slider pages; when false, they move the thumbnail
     * highlight.
     */
    boolean isSelect = true;

    TASK obj;

    /**
     * Static, so every instance shares it; it holds the page last selected in any slider and stays
     * -1 until a page is selected.
     */
    public static int lastPosition = -1;

    STYLE_CSS style_css;

    final com.quatalix.function.FullScreenVideoView videoView;

    public Custom_slider_new(Context context,TASK item, boolean ispic) {
        super(context);

        obj = item;
        isPic = ispic;

        videoView = new FullScreenVideoView(context);

        isSelect = true;

        focusedItem = 0;

        // The id is parsed only when the form id is non-empty, and it must then be a decimal
        // integer string or parseInt throws.
        this.setTag(item.getForm_id());
        if (item.getForm_id() != null && !item.getForm_id().equals(""))
            this.setId(Integer.parseInt(item.getForm_id()));

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.setMargins(5, 5, 5, 5);

        sliderView = new SliderLayout(context);

        LayoutParams RelLytparams2 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The 120-pixel bottom margin keeps the slider clear of the bottom-aligned strip, which
        // takes 100 pixels plus its 5-pixel margins.
        RelLytparams2.setMargins(5, 5, 5, 120);
        sliderView.setLayoutParams(RelLytparams2);

        sliderView.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);

        // One slide per non-null option, so a null option shifts later slide positions against
        // option indices.
        for (int i = 0; i < item.getOptions().size(); i++) {

            if (item.getOptions() != null && item.getOptions().get(i) != null) {

                    DefaultSliderView textSliderView = new DefaultSliderView(context);
                    textSliderView
                            .image(item.getOptions().get(i).getFile());

                    sliderView.addSlider(textSliderView);
            }
        }
        sliderView.setDuration(5000);


        // Runs at once and then every two minutes on a pool thread, restarting the slider's auto
        // cycle.
        Executors.newScheduledThreadPool(5).scheduleAtFixedRate(() -> sliderView.startAutoCycle(), 0, 2, TimeUnit.MINUTES);



        sliderView.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                lastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The slider gets the same numeric id as this container.
        sliderView.setId(Integer.parseInt(item.getForm_id()));

        sliderView.setPadding(10,10,10,10);

        this.addView(sliderView);

        recyclerView = new RecyclerView(context);
        LayoutParams params_horzintal1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100);
        params_horzintal1.addRule(ALIGN_PARENT_BOTTOM);
        params_horzintal1.setMargins(5,5,5,5);
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(horizontalLayoutManagaer);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutParams(params_horzintal1);
        recyclerView.setPadding(5,5,5,0);

        List<OPTION> mList = item.getOptions();

        // Marks the first option selected so the strip matches focusedItem = 0; an empty list is
        // left alone.
        if (!mList.isEmpty()) {
            mList.get(0).setSelect(true);
        }
        adapter = new LazyAdapterSlider(mList,context,this,item.getForm_id(),isPic);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        this.addView(recyclerView);


        // Children inherit right-to-left, so the horizontal strip puts index 0 at the right edge.
        this.setLayoutDirection(LayoutDirection.RTL);
        this.setLayoutParams(params2);
        this.setPadding(10,20,10,10);
    }

    /**
     * Only videoView is set here; the slider, strip, adapter and task stay null.
     */
    public Custom_slider_new(Context context) {
        super(context);
        videoView = new FullScreenVideoView(context);
    }

    /**
     * Moves the highlight by direction when the target index lies in [0, size): for example,
     * focusedItem 2 and direction -1 clears option 2, selects option 1, and scrolls to 1. At
     * either end it changes nothing and returns false, so the key is reported as unhandled.
     */
    private boolean tryMoveSelection(RecyclerView.LayoutManager lm, int direction, LazyAdapterSlider adapter) {
        int tryFocusItem = focusedItem + direction;
        // If still within valid range
        if (tryFocusItem >= 0 && tryFocusItem < obj.getOptions().size()) {
            // Set the current position item as unfocused
            // Set the new position item as focused

            adapter.notifyItemChanged(focusedItem);
            obj.getOptions().get(focusedItem).setSelect(false);
            obj.getOptions().get(tryFocusItem).setSelect(true);
            focusedItem = tryFocusItem;
            adapter.notifyItemChanged(focusedItem);

            lm.scrollToPosition(focusedItem);

            adapter.notifyDataSetChanged();

            return true;
        }
        return false;
    }

    /**
     * Handles only ACTION_DOWN of the four D-pad arrows; any other event returns false without
     * going to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();

        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode()==KeyEvent.KEYCODE_DPAD_RIGHT) {

            if (isSelect){
                sliderView.moveNextPosition();
                return true;
            }else {

                // Right maps to -1 because the strip is laid out right-to-left, so lower indices
                // sit further right.
                return tryMoveSelection(lm, -1, adapter);
            }

        } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode()==KeyEvent.KEYCODE_DPAD_LEFT) {

            if (isSelect){
                sliderView.movePrevPosition();
                return true;
            }else {
                return tryMoveSelection(lm, 1,adapter);
            }
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode()==KeyEvent.KEYCODE_DPAD_UP) {

            // Up and down do the same thing: each press flips between slider mode and strip mode
            // and consumes the key.
            if (!isSelect){
                isSelect = true;
                return true;
            }else {
                isSelect = false;
                return true;
            }

        } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode()==KeyEvent.KEYCODE_DPAD_DOWN) {

            if (!isSelect){
                isSelect = true;
                return true;
            }else {
                isSelect = false;
                return true;
            }

        }

        return false;
    }
}
