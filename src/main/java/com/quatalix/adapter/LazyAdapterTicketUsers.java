/*
 * Extends LazyAdapterTaskUsers with its own row layout and a name label, leaving the parent to
 * bind the rest of each OPTION row.
 */
package com.quatalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.quatalix.R;
import com.quatalix.item.HolderViewTicket;
import com.quatalix.item.OPTION;

import java.util.ArrayList;

// The people of an event (v1/ticket/view "users_set"): LazyAdapterTaskUsers's picture ringed in their colour, with
// their name.
public class LazyAdapterTicketUsers extends LazyAdapterTaskUsers {
    /**
     * This is the same list handed to the parent, kept here so the title can be read by position.
     */
    private final ArrayList<OPTION> list;

    public LazyAdapterTicketUsers(Context context, ArrayList<OPTION> list) {
        super(context, list);
        this.list = list;
    }

    @NonNull
    @Override
    public HolderViewTicket onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HolderViewTicket(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ticket_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HolderViewTicket holder, int position) {
        // The parent binds first and the title is set afterwards, so the name label ends up
        // showing this list's title.
        super.onBindViewHolder(holder, position);
        holder.title.setText(list.get(position).getTitle());
    }
}
