/*
 * Switches a screen between a content view and a progress bar: passing true hides the content and
 * shows the progress bar, false does the reverse. The RelativeLayout overload has the same body as
 * the general View one and is picked whenever the argument is statically a RelativeLayout.
 */
package com.quatalix.function;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class visibility {

    public static void setVisibility(RelativeLayout layout, ProgressBar progressBar, boolean check) {
        if (check) {
            // INVISIBLE rather than GONE keeps the hidden view's space in the layout, so
            // surrounding views do not shift while loading.
            layout.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public static void setVisibility(View layout, ProgressBar progressBar, boolean check) {
        if (check) {
            layout.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

}
