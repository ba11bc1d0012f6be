/*
 * Caches the views of one row: nine TextViews, four ImageViews, a nested RecyclerView, a
 * LinearLayout and a Button, all public and mutable so an adapter can read or replace them.
 */
package com.quatalix.item;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;

public class HolderViewHistory extends RecyclerView.ViewHolder {

    public TextView cardName, name, enter_date, exit_date, price, plateNumber, exitStatus, payStatus, total_time;
    public ImageView print, carPicture, pay, exit;
    /**
     * Only looked up here; it shows nothing until a caller attaches a LayoutManager and an
     * adapter.
     */
    public RecyclerView paymentList;
    public LinearLayout lin;
    public String Id;
    public Button details;


    public HolderViewHistory(View itemView) {
        super(itemView);
        cardName = itemView.findViewById(R.id.card_name);
        name = itemView.findViewById(R.id.name);
        enter_date = itemView.findViewById(R.id.enter_date);
        exit_date = itemView.findViewById(R.id.exit_date);
        price = itemView.findViewById(R.id.price);
        plateNumber = itemView.findViewById(R.id.plateNumber);
        print = itemView.findViewById(R.id.print);
        lin = itemView.findViewById(R.id.lin);
        carPicture = itemView.findViewById(R.id.carPicture);
        paymentList = itemView.findViewById(R.id.paymentList);
        details = itemView.findViewById(R.id.details);
        exitStatus = itemView.findViewById(R.id.exitStatus);
        payStatus = itemView.findViewById(R.id.payStatus);
        pay = itemView.findViewById(R.id.pay);
        exit = itemView.findViewById(R.id.exit);
        // Field names and view ids differ in form here: total_time reads totalTime, while cardName
        // reads card_name.
        total_time = itemView.findViewById(R.id.totalTime);
    }

}
