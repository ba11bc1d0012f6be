/*
 * Caches the views of one row: thirteen TextViews, a LinearLayout and two ImageViews, all public
 * so an adapter can fill them directly.
 */
package com.quatalix.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;

public class HolderViewBoughtTicket extends RecyclerView.ViewHolder {

    public TextView cardName, name, status, seat, row, reserveDate, number, price, payStatus, seat1, row1, number1, sans;
    public LinearLayout lin;
    public ImageView print, qr;


    /**
     * There is no exception handling, so a view missing from the layout only leaves its field
     * null, while a view of the wrong type throws and stops construction.
     */
    public HolderViewBoughtTicket(View itemView) {
        super(itemView);
        cardName = itemView.findViewById(R.id.card_name);
        name = itemView.findViewById(R.id.name);
        status = itemView.findViewById(R.id.status);
        seat = itemView.findViewById(R.id.seat);
        row = itemView.findViewById(R.id.row);
        number = itemView.findViewById(R.id.number);
        price = itemView.findViewById(R.id.price);
        payStatus = itemView.findViewById(R.id.payStatus);
        reserveDate = itemView.findViewById(R.id.reserveDate);
        // seat1, row1 and number1 have their own ids and are views separate from seat, row and
        // number.
        seat1 = itemView.findViewById(R.id.seat1);
        row1 = itemView.findViewById(R.id.row1);
        number1 = itemView.findViewById(R.id.number1);
        lin = itemView.findViewById(R.id.lin);
        print = itemView.findViewById(R.id.print);
        qr = itemView.findViewById(R.id.qr);
        sans = itemView.findViewById(R.id.sans);

    }


}
