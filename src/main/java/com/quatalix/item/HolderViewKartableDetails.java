/*
 * Holds the views of one detail row: text fields for description, status, sender, receiver,
 * creation date, answer, receive date and receive time, plus a nested RecyclerView. The
 * constructor looks each view up once by id so the binder can fill them without searching again.
 * The holder registers itself as the row's click listener.
 */
package com.quatalix.item;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;

public class HolderViewKartableDetails extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final TextView description, status, sender,  receiver,  creationDate  ,answer, receiveDate, receiveTime  ;
    /**
     * The nested list found under R.id.recycler; this holder sets no adapter or layout manager on
     * it.
     */
    public final RecyclerView recyclerView;
    public String Id;
    public int position ;
    /**
     * Each findViewById call returns null if the inflated layout lacks that id, so the layout must
     * supply all nine views.
     */
    public HolderViewKartableDetails(@NonNull View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        description = itemView.findViewById(R.id.description);
        sender = itemView.findViewById(R.id.sender);
        status = itemView.findViewById(R.id.status);
        receiver = itemView.findViewById(R.id.receiver);
        creationDate = itemView.findViewById(R.id.creationDate);
        recyclerView = itemView.findViewById(R.id.recycler);
        answer = itemView.findViewById(R.id.answer);
        receiveDate = itemView.findViewById(R.id.receiveDate);
        receiveTime = itemView.findViewById(R.id.receiveTime);
    }
    @Override
    public void onClick(final View v) {

    }
}
