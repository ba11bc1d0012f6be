/*
 * Caches the title, brief, task and count texts, two progress bars and a RelativeLayout of one
 * project row. All are looked up once by id for the binder to fill.
 */
package com.quatalix.item;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;

public class HolderViewProject extends RecyclerView.ViewHolder {
    public TextView title, titleBrief, myTask , count;
    /**
     * progressAll and progressMy get no max or progress here; whoever binds the row sets both.
     */
    public ProgressBar progressAll , progressMy;
    public RelativeLayout rel;
    public HolderViewProject(View itemView) {
        super(itemView);
        title =itemView.findViewById(R.id.title);
        titleBrief = itemView.findViewById(R.id.titleBrief);
        progressAll = itemView.findViewById(R.id.progressAll);
        progressMy = itemView.findViewById(R.id.progressMy);
        myTask = itemView.findViewById(R.id.myTask);
        count = itemView.findViewById(R.id.count);
        rel = itemView.findViewById(R.id.rel);
    }
}
