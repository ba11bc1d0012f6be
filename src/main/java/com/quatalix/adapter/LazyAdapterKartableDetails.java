/*
 * Shows each RECORDS entry as a row of labelled texts and, for records whose form step is not "0",
 * a nested list of the matching step's form data. Steps are matched as strings against a separate
 * DETAILS list. A matched entry's data is shown by a LazyAdapterKartablSubject on the row's inner
 * RecyclerView, in a one-column vertical layout.
 */
package com.quatalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.quatalix.R;
import com.quatalix.item.DETAILS;
import com.quatalix.item.HolderViewKartableDetails;
import com.quatalix.item.RECORDS;

import java.util.List;

public class LazyAdapterKartableDetails extends RecyclerView.Adapter<HolderViewKartableDetails> {
    private final List<RECORDS> ITEMS;
    /**
     * Searched on every bind to find form data by step; it adds no rows of its own.
     */
    private final List<DETAILS> details;
    private final Context activity;

    public LazyAdapterKartableDetails(List<RECORDS> items, List<DETAILS> details, Context activity) {
        ITEMS = items;
        this.details = details;
        this.activity = activity;
    }

    @NonNull
    @Override
    public HolderViewKartableDetails onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        HolderViewKartableDetails vh1;

        View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record, null);
        vh1 = new HolderViewKartableDetails(v1);

        return vh1;
    }

    @Override
    public void onBindViewHolder(@NonNull HolderViewKartableDetails holder, int position) {
        // Each text is a fixed label followed by the record's value.
        String sender = "فرستنده: " + ITEMS.get(position).getSender();
        holder.sender.setText(sender);
        String receiver = "گیرنده: " + ITEMS.get(position).getReceiver();
        holder.receiver.setText(receiver);
        String date = "تاریخ ثبت: " + ITEMS.get(position).getCreation_date();
        holder.creationDate.setText(date);
        String answer = "مدت زمان پاسخگویی: " + ITEMS.get(position).getTime_answer();
        holder.answer.setText(answer);
        String receive = "تاریخ مشاهده: " + ITEMS.get(position).getReceiver_view_date();
        holder.receiveDate.setText(receive);
        String timer = "ساعت مشاهده: " + ITEMS.get(position).getReceiver_view_time();
        holder.receiveTime.setText(timer);

        // Empty or null descriptions clear the text so a reused holder does not keep an earlier
        // row's description.
        if (ITEMS.get(position).getDescription() != null && !ITEMS.get(position).getDescription().equals("")) {
            String description = "شرح اقدام: " + ITEMS.get(position).getDescription();
            holder.description.setText(description);
        } else {
            holder.description.setText("");
        }
        // Same rule for status: empty or null clears the view.
        if (ITEMS.get(position).getStatus() != null && !ITEMS.get(position).getStatus().equals("")) {
            String status = "نوع اقدام: " + ITEMS.get(position).getStatus();
            holder.status.setText(status);
        } else {
            holder.status.setText("");
        }

        // Show the form data of the step this record belongs to
        if (!ITEMS.get(position).getForm_step().equals("0")) {

            // Every entry is checked and each match replaces the inner adapter, so the last match
            // wins; with steps "1","2","2" and form step "2" the adapter is set twice, ending with
            // the third entry's data.
            for (int pos = 0; pos < this.details.size(); pos++) {
                DETAILS detailItem = null;

                if (ITEMS.get(position).getForm_step().equals(this.details.get(pos).getStep()))
                    detailItem = this.details.get(pos);

                if (detailItem != null) {
                    // A span count of 1 with vertical orientation lays the nested items out as a
                    // single column.
                    StaggeredGridLayoutManager layoutManagerSG = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                    holder.recyclerView.setLayoutManager(layoutManagerSG);
                    LazyAdapterKartablSubject adapter = new LazyAdapterKartablSubject(activity, detailItem.getData());
                    holder.recyclerView.setAdapter(adapter);
                }

            }
        }

        holder.position = position;
    }

    @Override
    public int getItemCount() {
        // Row count comes from the records alone; the details list never changes it.
        return ITEMS.size();
    }
}
