// Stand-in for com.cleveroad.slidingtutorial.SimplePagerFragment (Sliding Tutorial 0.9.x, not served by any registry:
// only 1.0.x, whose API differs, is): a tutorial — a ViewPager of the subclass's PageFragments (getPage), a
// CirclePageIndicator and a skip button over it. The background blends from page colour to page colour while
// scrolling; the skip button asks onSkipButtonClicked and, unless it returns true, removes the tutorial.
package com.cleveroad.slidingtutorial;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

public abstract class SimplePagerFragment extends Fragment implements ViewPager.OnPageChangeListener {

    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private View root;
    private ViewPager viewPager;
    private CirclePageIndicator pagerIndicator;
    private AppCompatTextView skipButton;

    protected abstract int getPagesCount();

    protected abstract PageFragment getPage(int position);

    protected abstract int getPageColor(int position);

    // endless: the pager goes on past the last page, and getPage is asked for every position
    protected boolean isInfiniteScrollEnabled() {
        return false;
    }

    // true when the click was handled; else the tutorial is removed
    protected boolean onSkipButtonClicked(View skipButton) {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        float density = getResources().getDisplayMetrics().density;
        FrameLayout frame = new FrameLayout(context);
        root = frame;

        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        frame.addView(viewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        pagerIndicator = new CirclePageIndicator(context);
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = (int) (16 * density);
        frame.addView(pagerIndicator, indicatorParams);

        skipButton = new AppCompatTextView(context);
        skipButton.setText("رد شدن");
        int padding = (int) (16 * density);
        skipButton.setPadding(padding, padding, padding, padding);
        skipButton.setOnClickListener(v -> {
            if (!onSkipButtonClicked(v)) {
                requireFragmentManager().beginTransaction().remove(this).commit();
            }
        });
        frame.addView(skipButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return getPage(position);
            }

            @Override
            public int getCount() {
                return isInfiniteScrollEnabled() ? Integer.MAX_VALUE : getPagesCount();
            }
        });
        viewPager.addOnPageChangeListener(this);
        pagerIndicator.setViewPager(viewPager, getPagesCount());
        root.setBackgroundColor(getPageColor(0));
        return root;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public CirclePageIndicator getPagerIndicator() {
        return pagerIndicator;
    }

    public View getSkipButton() {
        return skipButton;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = getPagesCount();
        int from = getPageColor(position % count);
        int to = getPageColor((position + 1) % count);
        root.setBackgroundColor((int) argbEvaluator.evaluate(positionOffset, from, to));
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
