/*
 * A row holder for a list of OPTION entries shown inside a dialog; a tap passes the chosen
 * option's title to show_kartable_detail. The static isUsers flag picks the mode. When it is
 * false, the title becomes the description. When it is true, the option's id is also stored in
 * newKartableActivity.senderID, the title is set as the user, and the dialog is dismissed.
 */
package com.quatalix.item;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;
import com.quatalix.activity.newKartableActivity;
import com.quatalix.function.show_kartable_detail;

import java.util.List;

public class HolderViewKartablPattern extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final TextView title;
    public String Id;
    public int position ;
    /**
     * Static, so each new holder replaces the list that every existing holder reads on click.
     */
    private static List<OPTION> ITEMS;
    show_kartable_detail showKartableDetail;
    Dialog dialogUser;
    /**
     * Shared by all holders; callers set it before taps to choose between description mode and
     * user mode.
     */
    public static boolean isUsers = false;
    public HolderViewKartablPattern(@NonNull View itemView, List<OPTION> items , show_kartable_detail kartableDetail , Dialog dialog) {
        super(itemView);
        showKartableDetail = kartableDetail;
        dialogUser = dialog;
        itemView.setOnClickListener(this);
        title = itemView.findViewById(R.id.patternTitle);
        ITEMS=items;
    }
    @Override
    public void onClick(final View v) {
        if(!isUsers)
            showKartableDetail.setDescription(ITEMS.get(position).getTitle());
        else {
            // Only the user branch compares position with the list size. The dialog is dismissed
            // even when that check fails.
            if (ITEMS.size() > position) {
                newKartableActivity.senderID = ITEMS.get(position).getId();
                showKartableDetail.setUser(ITEMS.get(position).getTitle());
            }
            dialogUser.dismiss();
        }
    }
}
