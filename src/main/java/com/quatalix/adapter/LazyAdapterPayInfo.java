/*
 * Shows payment-amount cards as a single-choice list. Tapping a card marks it selected, clears the
 * card selected before it, passes its price to DecreaseAmount.setClick and redraws every row, so
 * exactly the selected card gets the filled style.
 */
package com.quatalix.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;
import com.quatalix.activity.DecreaseAmount;
import com.quatalix.function.Log;
import com.quatalix.item.CARD;
import com.quatalix.item.HolderViewCard;

import java.util.List;

public class LazyAdapterPayInfo extends RecyclerView.Adapter<HolderViewCard> {
    private final List<CARD> list;
    /**
     * Index of the card last tapped in this adapter; -1 means none has been tapped yet.
     */
    private int lastSelect = -1;
    private static String pPrice;

    public LazyAdapterPayInfo(List<CARD> list) {
        this.list = list;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    public Object getItem(int position) {
        return position;
    }

    @NonNull
    @Override
    public HolderViewCard onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_card_pay, null);
        return new HolderViewCard(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderViewCard holderViewCard, final int position) {
        holderViewCard.title.setText(list.get(position).getTitle());
        Log.e("adapter", "adapter");
        // A selected card gets a filled background with white text, and the rest get the
        // unselected box with blue text.
        if (list.get(position).getSelect()) {
            holderViewCard.title.setBackgroundResource(R.drawable.box_button_normal);
            holderViewCard.title.setTextColor(Color.WHITE);
        } else {
            holderViewCard.title.setBackgroundResource(R.drawable.box_pay_unselect);
            holderViewCard.title.setTextColor(Color.parseColor("#075985"));
        }
        holderViewCard.title.setOnClickListener(view -> {
            list.get(position).setSelect(true);
            // the previous selection is cleared, unless it is the card just tapped
            if (lastSelect != -1 && lastSelect != position) {
                list.get(lastSelect).setSelect(false);
            }
            lastSelect = position;
            // The tapped card's price is handed to DecreaseAmount through its static setClick.
            DecreaseAmount.setClick(list.get(position).getPrice());
            // A full refresh is needed because up to two rows change style at once.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
