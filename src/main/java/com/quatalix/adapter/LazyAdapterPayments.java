/*
 * Binds payment records to row views, converting every text field to Persian digits. Most fields
 * fall back to an empty string when null. Price and discount are parsed, formatted with
 * LazyAdapterNotificationNew.fmt and given a currency suffix.
 */
package com.quatalix.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;
import com.quatalix.item.HolderViewPay;
import com.quatalix.item.PAYMENT;
import com.ratintech.behkha.persiandatepicker.FormatHelper;

import java.util.List;

public class LazyAdapterPayments extends RecyclerView.Adapter<HolderViewPay> {

    private final List<PAYMENT> ITEMS;

    public LazyAdapterPayments(List<PAYMENT> ITEMS) {
        this.ITEMS = ITEMS;
    }

    @NonNull
    @Override
    public HolderViewPay onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_payment, null);
        return new HolderViewPay(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderViewPay holderViewPay, int i) {
        // Null fields are set to "" so a recycled row does not keep text from an earlier record.
        if (ITEMS.get(i).getPayment_type() != null) {
            holderViewPay.payment_type.setText(FormatHelper.toPersianNumber(ITEMS.get(i).getPayment_type()));
        } else {
            holderViewPay.payment_type.setText("");
        }
        if (ITEMS.get(i).getPayment_creator() != null) {
            holderViewPay.payment_creator.setText(FormatHelper.toPersianNumber(ITEMS.get(i).getPayment_creator()));
        } else {
            holderViewPay.payment_creator.setText("");
        }
        if (ITEMS.get(i).getPayment_owner() != null) {
            holderViewPay.payment_owner.setText(FormatHelper.toPersianNumber(ITEMS.get(i).getPayment_owner()));
        } else {
            holderViewPay.payment_owner.setText("");
        }
        if (ITEMS.get(i).getDate() != null) {
            holderViewPay.date.setText(FormatHelper.toPersianNumber(ITEMS.get(i).getDate()));
        } else {
            holderViewPay.date.setText("");
        }
        if (ITEMS.get(i).getDate_approved() != null) {
            holderViewPay.date_approved.setText(FormatHelper.toPersianNumber(ITEMS.get(i).getDate_approved()));
        } else {
            holderViewPay.date_approved.setText("");
        }

        // Status text is written only when it is present.
        if (ITEMS.get(i).getStatus_p() != null) {
            holderViewPay.status_p.setText(FormatHelper.toPersianNumber(ITEMS.get(i).getStatus_p()));
        }

        if (ITEMS.get(i).getPayment_type() != null) {
            holderViewPay.payment_type.setText(FormatHelper.toPersianNumber(ITEMS.get(i).getPayment_type()));
        }

        // Grouping commas are stripped before parsing, so "1,250,000" becomes 1250000.0 and then
        // "1,250,000" again, with the suffix added and the digits converted. A value that is not
        // numeric throws NumberFormatException.
        if (ITEMS.get(i).getPrice() != null && !ITEMS.get(i).getPrice().equals(""))
            holderViewPay.price.setText(FormatHelper.toPersianNumber(LazyAdapterNotificationNew.fmt(Double.parseDouble(ITEMS.get(i).getPrice().replace(",", ""))) + " ریال "));

        // Discount goes through the same parse-and-format steps as price, and null or empty skips
        // it.
        if (ITEMS.get(i).getDiscount() != null && !ITEMS.get(i).getDiscount().equals(""))
            holderViewPay.discount.setText(FormatHelper.toPersianNumber(LazyAdapterNotificationNew.fmt(Double.parseDouble(ITEMS.get(i).getDiscount().replace(",", ""))) + " ریال "));
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so zero rows are shown.
        if (ITEMS != null)
            return ITEMS.size();
        else
            return 0;
    }
}
