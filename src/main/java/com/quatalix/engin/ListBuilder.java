/*
 * Shows a fixed set of rows, each a list of TASK fields, in a vertical RecyclerView with dividers,
 * with a message behind it for the empty case. The constructor passes the rows, link, form id and
 * css settings to LazyAdapterListBuilder. It decides once, from the size of the list, whether the
 * empty message is visible.
 */
package com.quatalix.engin;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterListBuilder;
import com.quatalix.custom_view.RecycelerViewForEmbeddingInScrollView;
import com.quatalix.item.CSS;
import com.quatalix.item.TASK;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ListBuilder extends RelativeLayout {
    LazyAdapterListBuilder adapter;
    private List<List<TASK>> objtList = new ArrayList<>();

    /**
     * Builds a bare layout with no list, adapter or children.
     */
    public ListBuilder(Context context) {
        super(context);
    }

    public ListBuilder(Context context, List<List<TASK>> objtList, String form_id, String link, String empty_statement, CSS css, String css_filter, String css_grid, String css_grid_filters) {

        super(context);
        this.objtList = objtList;

        RecycelerViewForEmbeddingInScrollView listView = new RecycelerViewForEmbeddingInScrollView(context);


        LinearLayout.LayoutParams param_frames = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // These params, with a 5 px margin on each side, are used both for this layout and for the
        // list inside it.
        param_frames.setMargins(5,5,5,5);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        listView.setLayoutManager(staggeredGridLayoutManager);
        DividerItemDecoration dividerVertical = new DividerItemDecoration(context, staggeredGridLayoutManager.getOrientation());
        dividerVertical.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.my_divider)));
        listView.addItemDecoration(dividerVertical);
        setLayoutDirection(LAYOUT_DIRECTION_RTL);
        setLayoutParams(param_frames);
        listView.setLayoutParams(param_frames);
        adapter = new LazyAdapterListBuilder(context, objtList, link, form_id, css, css_filter, css_grid, css_grid_filters);

        listView.setAdapter(adapter);
        TextView nodata = new TextView(context);
        Typeface tfd = ResourcesCompat.getFont(context, R.font.iransansweb_fanum);
        nodata.setTypeface(tfd, Typeface.NORMAL);
        nodata.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        nodata.setText(empty_statement);
        LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        nodata.setGravity(Gravity.CENTER);
        nodata.setLayoutParams(parm);

        // nodata is added first, so the list added after it is drawn above it in the
        // RelativeLayout.
        addView(nodata);
        addView(listView);
        // Emptiness is checked only here; later list changes do not change this visibility.
        if (objtList.size() == 0) {
            nodata.setVisibility(View.VISIBLE);
        } else {
            nodata.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the stored reference and calls notifyDataSetChanged. The adapter is not rebuilt and
     * the empty message keeps its visibility.
     */
    public void setObjtList(List<List<TASK>> objtList) {
        this.objtList = objtList;
        adapter.notifyDataSetChanged();
    }
}
