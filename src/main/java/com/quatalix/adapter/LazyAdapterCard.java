/*
 * Shows CARD titles as buttons styled by each card's select flag, acting as a single-choice list.
 * A tap clears every flag, sets the tapped one, passes its price to PayTaxiCashFragment.setClick
 * and redraws all rows.
 */
package com.quatalix.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;
import com.quatalix.activity.fragments.PayTaxiCashFragment;
import com.quatalix.item.CARD;
import com.quatalix.item.HolderViewCard;

import java.util.ArrayList;

// The amounts a payee offers (v1/citizen_card/inquiry "option"); the tapped one becomes the amount to pay.
public class LazyAdapterCard extends RecyclerView.Adapter<HolderViewCard> {
    private final ArrayList<CARD> list;

    public LazyAdapterCard(ArrayList<CARD> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public HolderViewCard onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_card_pay, viewGroup, false);
        return new HolderViewCard(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderViewCard holderViewCard, final int position) {
        holderViewCard.title.setText(list.get(position).getTitle());
        // Both branches set the background and the text colour, so a recycled row never keeps the
        // look of a card bound to it earlier.
        if (list.get(position).getSelect()) {
            holderViewCard.title.setBackgroundResource(R.drawable.box_button_normal);
            holderViewCard.title.setTextColor(Color.WHITE);
        } else {
            holderViewCard.title.setBackgroundResource(R.drawable.box_pay_unselect);
            holderViewCard.title.setTextColor(Color.parseColor("#075985"));
        }
        holderViewCard.title.setOnClickListener(view -> {
            // Clearing all flags before setting one keeps at most one card selected.
            // notifyDataSetChanged then rebinds every row, so the previous choice loses its
            // highlight.
            for (CARD card : list) card.setSelect(false);
            list.get(position).setSelect(true);
            PayTaxiCashFragment.setClick(list.get(position).getPrice());
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
