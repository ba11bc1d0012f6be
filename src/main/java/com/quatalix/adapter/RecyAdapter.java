/*
 * Holds a prioritize element's options in a list the user reorders by dragging. Each drag step
 * swaps two entries in items and tells the RecyclerView, so items keeps the on-screen order and
 * getITem reads an option at its current place. Titles are styled from the element's first style
 * option when it has one.
 */
package com.quatalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;
import com.quatalix.function.set_style;
import com.quatalix.item.OPTION;
import com.quatalix.item.TASK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// The options of a "prioritize" form element (Custom_Priorities), in the order the user drags them into
// (RecyItemTouchHelperCallback moves them with onItemMove); the form reads that order back with getITem.
public class RecyAdapter extends RecyclerView.Adapter<RecyAdapter.ViewHolder> {
    private final int layout;
    private final ArrayList<OPTION> items;
    private final Context context;
    private final TASK obj;

    public RecyAdapter(int layout, ArrayList<OPTION> items, boolean isDraggable, Context context, TASK obj) {
        this.layout = layout;
        this.items = items;
        this.context = context;
        this.obj = obj;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.title);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row layout comes from the caller and must contain a TextView with id title for
        // ViewHolder to find.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.mTextView.setText(items.get(position).getTitle());
        // Only the first style option's css applies, and it is re-applied on every bind, so a
        // recycled row gets it too. Without style options the layout's own look stays.
        if (obj.getStyle_options() != null && obj.getStyle_options().size() > 0) {
            List<View> views = new ArrayList<>();
            views.add(holder.mTextView);
            new set_style().SetStyle(obj.getStyle_options().get(0).getCss(), null, views, context, false);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public OPTION getITem(int position) {
        return items.get(position);
    }

    public void onItemMove(int fromPosition, int toPosition) {
        // A swap equals a move only between neighbours. Dragging A from 0 to 2 in [A, B, C],
        // arriving as 0→1 then 1→2, gives [B, A, C] and then [B, C, A].
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }
}
