/*
 * Binds K_ITEMS report records to rows showing subject, dates, description, number, answer,
 * creator, sender and status, and stores each item's id and position on its holder. Tapping the
 * seen view opens the item's details through show_kartable_detail with its tracking code, the item
 * itself and ReportActivity.PrelLayout. A one-second guard drops taps that come too soon.
 */
package com.quatalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;
import com.quatalix.activity.ReportActivity;
import com.quatalix.function.show_kartable_detail;
import com.quatalix.item.HolderViewReport;
import com.quatalix.item.K_ITEMS;

import java.util.List;

public class LazyAdapterReport extends RecyclerView.Adapter<HolderViewReport> {

    private final List<K_ITEMS> ITEMS;
    private final Context context;
    /**
     * Minimum gap in milliseconds between two accepted taps on the same bound row.
     */
    private static final long CLICK_TIME_INTERVAL = 1000;

    public LazyAdapterReport(Context context, List<K_ITEMS> arrayList) {
        this.ITEMS = arrayList;
        this.context = context;
    }

    @Override
    public HolderViewReport onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_report, null);
        // The holder gets the whole list and the context as well as the view, unlike the other
        // holders created here.
        return new HolderViewReport(view,ITEMS,context);
    }

    @Override
    public void onBindViewHolder(HolderViewReport holder, int position) {
        holder.title.setText(ITEMS.get(position).getSubject());
        holder.dateC.setText(ITEMS.get(position).getCreation_date());
        holder.txtMessage.setText(ITEMS.get(position).getDescription());
        holder.description.setText(ITEMS.get(position).getDescription());
        holder.certificationID.setText(ITEMS.get(position).getNumber());
        holder.dateA.setText(ITEMS.get(position).getAnswer_date());
        holder.timeAnswer.setText(ITEMS.get(position).getTime_answer());
        holder.answer.setText(ITEMS.get(position).getAnswer_description());
        holder.creator.setText(ITEMS.get(position).getCreator());
        holder.sender.setText(ITEMS.get(position).getSender());
        holder.status.setText(ITEMS.get(position).getStatus_title());
        // Stored on the holder so code working from the holder can tell which record it shows.
        holder.Id = ITEMS.get(position).getId();
        holder.position = position;

        // Create an array for storing click time of each item
        long[] lastClickTime = {System.currentTimeMillis()};

        holder.seen.setOnClickListener(v -> {
            // Check if the time elapsed since last click is less than 1 second
            long currentTime = System.currentTimeMillis();
            // The clock starts at bind time, so even the first tap is dropped within a second of
            // binding; e.g. bound at 0 ms, a tap at 600 is ignored, one at 1500 is accepted and
            // recorded, and one at 2200 is ignored again.
            if ((currentTime - lastClickTime[0]) < CLICK_TIME_INTERVAL) {
                return;
            }
            // Update the last click time for this item
            lastClickTime[0] = currentTime;

            show_kartable_detail details = new show_kartable_detail();
            // Guards against the list having shrunk since the row was bound, so a stale position
            // does nothing instead of throwing.
            if (ITEMS != null && ITEMS.size() > position)
                details.getKartableDetails(context, ITEMS.get(position).getTracking_code(), ITEMS.get(position), ReportActivity.PrelLayout, false, 2);
        });
    }

    @Override
    public int getItemCount() {
        return ITEMS.size();
    }
}
