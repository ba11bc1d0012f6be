/*
 * Binds a list of CARD parking records to rows inflated from item_history_new, held by
 * HolderViewHistory. Each bind fills the text fields and loads the entrance photo with Picasso. It
 * also gives the row's nested paymentList a new LazyAdapterPayments built from that record's
 * payments. The list is read by reference on each bind.
 */
package com.quatalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;
import com.quatalix.item.CARD;
import com.quatalix.item.HolderViewHistory;
import com.ratintech.behkha.persiandatepicker.FormatHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

// Parking history (v1/parking/result): car park, plate, entry and exit, time parked, price, payment state,
// the entry photo and the payments made.
public class LazyAdapterHistoryNew extends RecyclerView.Adapter<HolderViewHistory> {
    private final Context context;
    private final List<CARD> items;

    public LazyAdapterHistoryNew(Context context, List<CARD> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public HolderViewHistory onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_new, parent, false);
        return new HolderViewHistory(v);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderViewHistory holder, int position) {
        CARD item = items.get(position);
        holder.cardName.setText(item.getParking_node_title());
        holder.plateNumber.setText(item.getPlate());
        holder.enter_date.setText(item.getEnter_time());
        holder.exit_date.setText(item.getExit_time());
        holder.total_time.setText(item.getTotal_time());
        // An empty or null price leaves the field blank. Otherwise commas are removed before
        // parsing, so "8,000" parses as 8000.0.
        if (item.getPrice() != null && !item.getPrice().equals(""))
            holder.price.setText(FormatHelper.toPersianNumber(LazyAdapterNotificationNew.fmt(Double.parseDouble(item.getPrice().replace(",", ""))) + " ریال "));
        else
            holder.price.setText("");
        holder.payStatus.setText(item.getPayStatus());
        // Picasso loads the URL asynchronously and shows R.drawable.name1 if the load fails.
        if (item.getEntrance_pic_front() != null && !item.getEntrance_pic_front().equals(""))
            Picasso.with(context).load(item.getEntrance_pic_front()).error(R.drawable.name1).into(holder.carPicture);
        else {
            // The pending request on this reused holder is cancelled first, so an earlier row's
            // image cannot arrive late and fill the cleared view.
            Picasso.with(context).cancelRequest(holder.carPicture);
            holder.carPicture.setImageDrawable(null);
        }
        // A new layout manager and adapter are set on each bind, so a recycled row never keeps the
        // payments of the record it showed before.
        holder.paymentList.setLayoutManager(new LinearLayoutManager(context));
        holder.paymentList.setAdapter(new LazyAdapterPayments(item.getPayments()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
