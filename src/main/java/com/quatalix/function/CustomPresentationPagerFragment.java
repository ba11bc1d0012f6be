/*
 * Runs a three-page intro slider on top of the sliding-tutorial SimplePagerFragment and drives the
 * static next and prev buttons of IntroSlider. Their labels follow the current page. The library's
 * skip button is hidden and only used as the exit action. Moving past the last page, or skipping,
 * starts newHome and finishes the host activity. The static openlogin flag keeps repeated scroll
 * events from opening newHome more than once, and onDestroy also finishes the host when the flag
 * is still set.
 */
package com.quatalix.function;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.cleveroad.slidingtutorial.CirclePageIndicator;
import com.cleveroad.slidingtutorial.PageFragment;
import com.cleveroad.slidingtutorial.SimplePagerFragment;
import com.quatalix.R;
import com.quatalix.activity.IntroSlider;
import com.quatalix.activity.newHome;

public class CustomPresentationPagerFragment extends SimplePagerFragment {

    /**
     * Set true once onPageScrolled has opened newHome; cleared again in onStart and
     * onSkipButtonClicked.
     */
    public static Boolean openlogin = false;

    /**
     * Set by the constructor or by onAttach. It is cast to Activity to start and finish screens,
     * so the host must be an Activity.
     */
    public Context context;

    private int position;

    /**
     * Android rebuilds fragments through the public no-argument constructor, which is why it
     * exists; in that case context comes only from onAttach.
     */
    public CustomPresentationPagerFragment() {
    }

    public CustomPresentationPagerFragment(Context context) {
        this.context = context;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    protected int getPagesCount() {
        return 3;
    }

    @Override
    protected PageFragment getPage(int position) {
        // Stores the last position built; getPosition returns this value.
        this.position = position;
        final AppCompatTextView mButtonSkip = (AppCompatTextView) getSkipButton();
        final CirclePageIndicator mPagerIndicator = getPagerIndicator();

        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        final int color = value.data;

        // Masking drops the alpha byte and the 6-digit hex format makes the color opaque, e.g.
        // 0x803F51B5 becomes "#3F51B5", which parses to 0xFF3F51B5.
        mPagerIndicator.setFillColor(Color.parseColor(String.format("#%06X", (0xFFFFFF & color))));

        mButtonSkip.setText("");
        mButtonSkip.setTextColor(Color.parseColor("#000000"));
        // The skip button stays hidden, but the next and prev listeners below still trigger it
        // with performClick.
        mButtonSkip.setVisibility(View.GONE);
        // Page 0 has no prev label, page 2 shows the final action on next, and page 1 shows both
        // directions.
        if (position == 0) {
            IntroSlider.next.setText("   بعدی   ");
            IntroSlider.prev.setText("   ");
        } else if (position == 2) {
            IntroSlider.prev.setText("   قبلی   ");
            IntroSlider.next.setText("   اجرا   ");
        } else {
            IntroSlider.prev.setText("   قبلی   ");
            IntroSlider.next.setText("   بعدی   ");
        }

        // On pages 0 and 1 next moves forward one page; on page 2 it triggers the skip button to
        // leave the slider.
        IntroSlider.next.setOnClickListener(view -> {
            int p = getViewPager().getCurrentItem();

            if (p <= 1) {
                getViewPager().setCurrentItem(p + 1);
            } else {
                mButtonSkip.performClick();
            }

        });

        IntroSlider.prev.setOnClickListener(view -> {
            int p = getViewPager().getCurrentItem();
            // prev on the first page also leaves through the skip button instead of moving back.
            if (p == 0) {
                mButtonSkip.performClick();
            } else {
                getViewPager().setCurrentItem(p - 1);
            }


        });


        // Maps the position onto the three page classes; the default case is reached only by a
        // negative position, because Java's % keeps the sign.
        switch (position % 3) {
            case 0:
                return new FirstCustomPageFragment();
            case 1:
                return new SecondCustomPageFragment();
            case 2:
                return new ThiredCustomPageFragment();
            default:
                throw new IllegalArgumentException("Unknown position: " + (position % 3));
        }
    }

    @Override
    protected int getPageColor(int position) {
        // 0 is a fully transparent ARGB value, so the pages get no background color from the
        // pager.
        return 0;
    }

    @Override
    protected boolean isInfiniteScrollEnabled() {
        return false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the scroll path already launched newHome, the host is finished here as well and the
        // flag is reset.
        if (openlogin) {
            openlogin = false;

            ((Activity) context).finish();


        }
    }

    @Override
    public void onStart() {
        super.onStart();
        openlogin = false;
    }

    @Override
    protected boolean onSkipButtonClicked(View view) {

        ((Activity) context).startActivity(new Intent(context, newHome.class));
        // The flag is cleared because this path finishes the host itself.
        openlogin = false;
        ((Activity) context).finish();
        return true;
    }

    @Override
    public View getSkipButton() {
        return super.getSkipButton();
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);

        // onPageScrolled fires many times while a page moves. On page 2 a positive offset means
        // the user is dragging past the last page, and openlogin limits that launch to once.
        if (position <= 2) {
            if (position == 0) {
                IntroSlider.next.setText("   بعدی   ");
                IntroSlider.prev.setText("   ");
            } else if (position == 2 && positionOffset == 0) {
                IntroSlider.prev.setText("   قبلی   ");
                IntroSlider.next.setText("   اجرا   ");
            } else if (position == 2 && positionOffset > 0 && !openlogin) {
                startActivity(new Intent(context, newHome.class));
                openlogin = true;
                ((Activity) context).finish();

            } else {
                IntroSlider.prev.setText("   قبلی   ");
                IntroSlider.next.setText("   بعدی   ");
            }
        } else {
            // Any position above 2 also opens newHome and finishes the host, without checking the
            // flag.
            startActivity(new Intent(context, newHome.class));
            openlogin = true;
            ((Activity) context).finish();

        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
    }


}
