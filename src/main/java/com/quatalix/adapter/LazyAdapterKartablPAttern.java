/*
 * Lists OPTION titles as cartable pattern rows. Each holder gets the list, the
 * show_kartable_detail callback and the dialog. On each bind, the row's id and position are stored
 * on the holder.
 */
package com.quatalix.adapter;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;
import com.quatalix.function.show_kartable_detail;
import com.quatalix.item.HolderViewKartablPattern;
import com.quatalix.item.OPTION;

import java.util.List;

public class LazyAdapterKartablPAttern extends RecyclerView.Adapter<HolderViewKartablPattern> {

    private final List<OPTION> ITEMS;
    /**
     * Copied on each bind into a static field of HolderViewKartablPattern.
     */
    public boolean isUsers;
    Dialog dialogUser;
    show_kartable_detail showKartableDetail;
    public LazyAdapterKartablPAttern(List<OPTION> list, boolean isUsers,show_kartable_detail showKartableDetail,Dialog dialog)
    {
        this.ITEMS = list;
        this.isUsers = isUsers;
        this.dialogUser = dialog;
        this.showKartableDetail = showKartableDetail;

    }

    @Override
    public int getItemCount() {
        return ITEMS.size();
    }

    @Override
    public HolderViewKartablPattern onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kartable_pattern, null);
        return new HolderViewKartablPattern(view,ITEMS,showKartableDetail,dialogUser);
    }


    @Override
    public void onBindViewHolder(HolderViewKartablPattern holder, final int position) {
        holder.title.setText(ITEMS.get(position).getTitle());
        holder.Id = ITEMS.get(position).getId();
        holder.position = position;
        // Static, so every holder sees the value from whichever adapter bound a row most recently.
        HolderViewKartablPattern.isUsers = isUsers;
    }



}
