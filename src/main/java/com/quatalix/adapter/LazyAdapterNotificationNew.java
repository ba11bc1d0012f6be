/*
 * Shows a list of checkable notification options. Each row's switch state comes from the item's
 * "t"/"f" flag, and toggling it writes the new flag into one of notif's static lists, chosen by
 * witch. The list is then redrawn 200 ms later. The class also holds fmt, the number formatter
 * that LazyAdapterPayments uses.
 */
package com.quatalix.adapter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;
import com.quatalix.activity.notif;
import com.quatalix.item.HolderViewNotification;
import com.quatalix.item.NOTIF;

import java.text.DecimalFormat;
import java.util.List;

public class LazyAdapterNotificationNew extends RecyclerView.Adapter<HolderViewNotification> {

    private final List<NOTIF> ITEMS;
    /**
     * Selects the static list to update: 1 for notif.notifType, 2 for notif.notifItems; any other
     * value updates neither.
     */
    int witch;

    public LazyAdapterNotificationNew(List<NOTIF> ITEMS, int witch) {
        this.ITEMS = ITEMS;
        this.witch = witch;
    }

    @NonNull
    @Override
    public HolderViewNotification onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_notif, null);
        return new HolderViewNotification(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderViewNotification holderViewNotification, int i) {
        holderViewNotification.item.setText(ITEMS.get(i).getTitle());
        // The old listener is removed first, so setting the state of a recycled view does not fire
        // the previous row's handler.
        holderViewNotification.item.setOnCheckedChangeListener(null);
        // Any value other than "f" counts as checked, not only "t".
        holderViewNotification.item.setChecked(!ITEMS.get(i).getChecked().equals("f"));
        holderViewNotification.item.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                if (witch == 1) {
                    // The write goes to notif's static list at the same index, so it relies on
                    // that list matching ITEMS row for row.
                    notif.notifType.get(i).setChecked("t");
                } else if (witch == 2) {
                    notif.notifItems.get(i).setChecked("t");
                }
                // The refresh is posted through a Handler on the current thread's looper, 200 ms
                // after the toggle.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                }, 200);
            } else {
                if (witch == 1) {
                    notif.notifType.get(i).setChecked("f");
                } else if (witch == 2) {
                    notif.notifItems.get(i).setChecked("f");
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                }, 200);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (ITEMS != null)
            return ITEMS.size();
        else
            return 0;
    }

    /**
     * Whole values get thousands grouping only, so 1234567.0 becomes "1,234,567". Other values
     * keep up to three decimals, so 1234.5678 becomes "1,234.568".
     */
    public static String fmt(double d) {
        if (d == (long) d)
            return new DecimalFormat("#,###").format(d);
        else
            return new DecimalFormat("#,###.###").format(d);
    }
}
