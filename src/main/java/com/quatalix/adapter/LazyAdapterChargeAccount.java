/*
 * Binds a list of ITEM records to RecyclerView rows inflated from item_charge_account, filling
 * four TextViews (title, price, date, description) from one item per row. The adapter keeps the
 * caller's list by reference and reads it on each bind, so the caller must notify the adapter
 * after changing it. The Context argument is not stored.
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
import com.quatalix.item.ITEM;
import com.ratintech.behkha.persiandatepicker.FormatHelper;

import java.util.List;

// The citizen-account (wallet) history of v1/wallet/report: title, amount, date and time, description.
public class LazyAdapterChargeAccount extends RecyclerView.Adapter<LazyAdapterChargeAccount.ViewHolder> {
    private final List<ITEM> items;

    public LazyAdapterChargeAccount(Context context, List<ITEM> items) {
        this.items = items;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title, price, date, description;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            price = itemView.findViewById(R.id.price);
            date = itemView.findViewById(R.id.date);
            description = itemView.findViewById(R.id.description);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView attaches the row to the parent itself, so inflate only uses the parent for
        // layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_charge_account, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ITEM item = items.get(position);
        holder.title.setText(item.getTitle());
        // Commas are removed before parsing, so "12,500" becomes 12500.0 before fmt and the rial
        // suffix. The else branch clears the field because holders are reused and would otherwise
        // keep an earlier row's price.
        if (item.getPrice() != null && !item.getPrice().equals(""))
            holder.price.setText(FormatHelper.toPersianNumber(LazyAdapterNotificationNew.fmt(Double.parseDouble(item.getPrice().replace(",", ""))) + " ریال"));
        else
            holder.price.setText("");
        // Date and time are joined with one space before the digit conversion.
        holder.date.setText(FormatHelper.toPersianNumber(item.getCreation_date() + " " + item.getCreation_time()));
        holder.description.setText(item.getDescription());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
