/*
 * Only supplies the layout fragment_page_third, which the sliding-tutorial library inflates for
 * this page.
 */
package com.quatalix.function;

import com.cleveroad.slidingtutorial.PageFragment;
import com.quatalix.R;

// Page 3 of the intro slider (CustomPresentationPagerFragment)
public class ThiredCustomPageFragment extends PageFragment {

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_page_third;
    }
}
