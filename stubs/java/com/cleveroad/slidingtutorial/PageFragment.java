// Stand-in for com.cleveroad.slidingtutorial.PageFragment (Sliding Tutorial 0.9.x, not served by any registry: only
// 1.0.x, whose API differs, is): one page of a SimplePagerFragment, its view inflated from getLayoutResId().
package com.cleveroad.slidingtutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class PageFragment extends Fragment {

    protected abstract int getLayoutResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }
}
