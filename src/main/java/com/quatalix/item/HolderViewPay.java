/*
 * Caches eight TextViews of one payment row: type, creator, owner, price, discount, date, approval
 * date and status. Each is looked up once by id. The holder only keeps the references and has no
 * click handling of its own.
 */
package com.quatalix.item;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;

public class HolderViewPay extends RecyclerView.ViewHolder {
    public final TextView payment_type, payment_creator, price, date, date_approved, payment_owner, discount , status_p ;
    public HolderViewPay(View itemView) {
        super(itemView);
        payment_type =itemView.findViewById(R.id.payment_type);
        payment_creator = itemView.findViewById(R.id.payment_creator);
        price = itemView.findViewById(R.id.price);
        date = itemView.findViewById(R.id.date);
        date_approved = itemView.findViewById(R.id.date_approved);
        payment_owner = itemView.findViewById(R.id.payment_owner);
        discount = itemView.findViewById(R.id.discount);
        // The status view is named status_p both in the field and in the layout id.
        status_p = itemView.findViewById(R.id.status_p);


    }
}
