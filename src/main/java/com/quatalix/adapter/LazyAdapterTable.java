/*
 * Shows each inner list of TASK as one row. Binding hands every TASK in order to a new Griding
 * built with false, which draws it into the row's holder.lin and flags the last one.
 */
package com.quatalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;
import com.quatalix.engin.Griding;
import com.quatalix.item.HolderViewTable;
import com.quatalix.item.TASK;

import java.util.ArrayList;
import java.util.List;

public class LazyAdapterTable extends RecyclerView.Adapter<HolderViewTable> {

    public Object getItem(int position) {
        return position;}

    List<List<TASK>> items   =new ArrayList<>();
    Context context;


    public    LazyAdapterTable(Context context, List<List<TASK>> items) {

        this.context=context;
        // The list is taken as given and may be null; getItemCount then reports 0.
        this.items=items;
    }

    @NonNull
    @Override
    public HolderViewTable onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View myView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_table, null);

        return new HolderViewTable(myView);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderViewTable holder, int position) {

        List<TASK> val=items.get(position);
        Griding grid=new Griding(context,false);

        for (TASK obj:val){
            // indexOf finds the first equal element, so with duplicates such as [a, b, a] the
            // final a gets index 0 and no TASK is flagged last.
            int index=val.indexOf(obj);
            boolean isLast=index==val.size()-1;

            grid.gridObj(obj,isLast,holder.lin);

        }
       }

    @Override
    public int getItemCount() {
        if (items!= null && items.size()>0)
            return  items.size();
        else
            return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
