/*
 * A page of the sliding tutorial whose content is only the fragment_page_first layout.
 */
package com.quatalix.function;

import com.cleveroad.slidingtutorial.PageFragment;
import com.quatalix.R;

// Page 1 of the intro slider (CustomPresentationPagerFragment)
public class FirstCustomPageFragment extends PageFragment {

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_page_first;
    }
}
