/*
 * Lists bought tickets (CARD items) in a RecyclerView. The type value picks the row layout, and
 * the value 1 also turns on the QR code and print section. Each bind fills in the name, price,
 * status and date. It then uses the card's type string to decide which seat, number and row label
 * pairs to show, and builds a one-line summary for printing. Tapping a row opens
 * show_bought_ticket_pay for that card. In kiosk mode, the print button launches another installed
 * app and passes the ticket fields and two PNG images in an Intent.
 */
package com.quatalix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;
import com.quatalix.function.BarcodeEncoder;
import com.quatalix.function.SharedPref;
import com.quatalix.function.show_bought_ticket_pay;
import com.quatalix.item.CARD;
import com.quatalix.item.HolderViewBoughtTicket;
import com.ratintech.behkha.persiandatepicker.FormatHelper;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class LazyAdapterBoughtTickets extends RecyclerView.Adapter<HolderViewBoughtTicket> {
    private final List<CARD> ITEMS;
    /**
     * A value of 0 selects the plain layout and any other value selects the result layout. Only
     * the value 1 binds the QR code, the print button and the payment title.
     */
    private int type;
    private final Context activity;


    public LazyAdapterBoughtTickets(Context context, List<CARD> items, int type){
        this.ITEMS = items;
        this.activity = context;
        this.type = type;
    }

    @Override
    public HolderViewBoughtTicket onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        // Inflating with a null parent means the root's layout_ attributes from the XML are not
        // applied.
        if (type == 0) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_ticket_bought, null);

        } else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_ticket_bought_result, null);
        }
        return new HolderViewBoughtTicket(v);
    }

    @Override
    public void onBindViewHolder(HolderViewBoughtTicket holder, final int position) {

        new TextView(activity).setText("");
        // Builds up a per-type summary that is used only as the "number" extra of the print
        // Intent.
        String title = "";

        final CARD card = ITEMS.get(position);

        if (card.getTitle() != null)
            holder.name.setText(FormatHelper.toPersianNumber(card.getTitle()));


        // A null or empty price leaves the view's existing text. "0" shows a fixed free label. Any
        // other value must parse as a double, which is formatted by LazyAdapterNotificationNew.fmt
        // and followed by a currency suffix.
        if (card.getPrice() != null && !card.getPrice().equals("")) {
            if (!card.getPrice().equals("0"))
                holder.price.setText(LazyAdapterNotificationNew.fmt(Double.parseDouble(card.getPrice())) + " " + "ریال ");
            else
                holder.price.setText("رایگان");
        }

        holder.payStatus.setText(card.getStatus());
        holder.reserveDate.setText(FormatHelper.toPersianNumber((card.getCreation_date() + " - " + card.getCreation_time())));
        // Rows are recycled and several branches below hide these pairs, so the seat and number
        // pairs are made visible again first. The row pair is not reset here, so its visibility
        // changes only in branches that set it.
        holder.seat.setVisibility(View.VISIBLE);
        holder.seat1.setVisibility(View.VISIBLE);
        holder.number.setVisibility(View.VISIBLE);
        holder.number1.setVisibility(View.VISIBLE);
        // getType must not be null, because each branch compares strings by calling equals on it.
        if (card.getType().equals("date")) {
            holder.seat.setText(FormatHelper.toPersianNumber(card.getStart_date()));
            holder.number.setText(FormatHelper.toPersianNumber(card.getEnd_date()));
            holder.row.setVisibility(View.GONE);
            holder.row1.setVisibility(View.GONE);

            holder.seat1.setText("تاریخ ورود: ");
            holder.number1.setText("تاریخ خروج: ");

            title = "تاریخ ورود: " + FormatHelper.toPersianNumber(card.getStart_date()) +
                    "      تاریخ خروج: " + FormatHelper.toPersianNumber(card.getEnd_date());
        } else if (card.getType().equals("download")) {
            // Download tickets show only the row pair, which is reused to show the link.
            holder.seat1.setVisibility(View.GONE);
            holder.number1.setVisibility(View.GONE);
            holder.seat.setVisibility(View.GONE);
            holder.number.setVisibility(View.GONE);
            holder.row.setVisibility(View.VISIBLE);
            holder.row1.setVisibility(View.VISIBLE);

            holder.row1.setText("لینک:");
            holder.row.setText(card.getLink());

            title = "لینک: " + card.getLink();
        } else if (card.getType().equals("position")) {
            // Position tickets put the seat number in seat and the row in number, and hide the row
            // pair.
            holder.row.setVisibility(View.GONE);
            holder.row1.setVisibility(View.GONE);
            holder.seat.setText(FormatHelper.toPersianNumber(card.getNumber()));
            holder.number1.setText("ردیف: ");
            holder.number.setText(FormatHelper.toPersianNumber(card.getRow()));

            title = "ردیف: " + FormatHelper.toPersianNumber(card.getRow());
        } else if (card.getType().equals("pattern")) {
            // The number view shows the pattern sub-title when there is one, and falls back to the
            // sub-id. The summary uses getType_value for its section part.
            holder.seat.setText(FormatHelper.toPersianNumber(card.getNumber()));
            holder.row.setText(FormatHelper.toPersianNumber(card.getRow()));
            if (card.getPattern_sub_title() != null && !card.getPattern_sub_title().equals(""))
                holder.number.setText(FormatHelper.toPersianNumber(card.getPattern_sub_title()));
            else
                holder.number.setText(FormatHelper.toPersianNumber(card.getPattern_sub_id()));

            title = "جایگاه: " + FormatHelper.toPersianNumber(card.getNumber()) +
                    " ردیف: " + FormatHelper.toPersianNumber(card.getRow()) +
                    " بخش: " + FormatHelper.toPersianNumber(card.getType_value());
        } else if (card.getType().equals("number")) {
            // The number and priority types are bound the same way: only the row pair is shown,
            // and it holds the count.
            holder.number.setVisibility(View.GONE);
            holder.number1.setVisibility(View.GONE);
            holder.seat1.setVisibility(View.GONE);
            holder.row1.setText("تعداد:");
            holder.seat.setVisibility(View.GONE);
            holder.row.setText(FormatHelper.toPersianNumber(card.getCount()));
            title = "تعداد: " + FormatHelper.toPersianNumber(card.getCount());
        } else if (card.getType().equals("priority")) {
            holder.number.setVisibility(View.GONE);
            holder.number1.setVisibility(View.GONE);
            holder.seat1.setVisibility(View.GONE);
            holder.row1.setText("تعداد:");
            holder.seat.setVisibility(View.GONE);
            holder.row.setText(FormatHelper.toPersianNumber(card.getCount()));
            title = "تعداد: " + FormatHelper.toPersianNumber(card.getCount());
        } else if (card.getType().equals("map")) {

            holder.row.setVisibility(View.GONE);
            holder.row1.setVisibility(View.GONE);
            holder.seat.setText(FormatHelper.toPersianNumber(card.getNumber()));

            // The section part of both the view and the summary uses the same sub-title, or the
            // sub-id when there is no sub-title.
            if (card.getPattern_sub_title() != null && !card.getPattern_sub_title().equals("")) {
                holder.number.setText(FormatHelper.toPersianNumber(card.getPattern_sub_title()));
                title = "جایگاه: " + FormatHelper.toPersianNumber(card.getNumber()) +
                        " بخش: " + FormatHelper.toPersianNumber(card.getPattern_sub_title());
            } else {
                holder.number.setText(FormatHelper.toPersianNumber(card.getPattern_sub_id()));
                title = "جایگاه: " + FormatHelper.toPersianNumber(card.getNumber()) +
                        " بخش: " + FormatHelper.toPersianNumber(card.getPattern_sub_id());
            }
        }

        // The click looks up the item by the position captured at bind time.
        holder.lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new show_bought_ticket_pay().show(activity,ITEMS.get(position));
            }
        });

        if (type == 1) {
            if(ITEMS.get(position).getSans_title() != null && !ITEMS.get(position).getSans_title().equals("")){
                holder.sans.setText(ITEMS.get(position).getSans_title()+"("+ITEMS.get(position).getSans_title_sub()+")");
            }

            // The print button is shown only when the stored "software" preference is "kiosk".
            if (SharedPref.getDefaults("software", activity).equals("kiosk")) {
                holder.print.setVisibility(View.VISIBLE);
            } else
                holder.print.setVisibility(View.GONE);


            // Copies title into an effectively final local so that the anonymous listener can
            // capture it.
            String finalTitle = title;
            holder.print.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Checks kiosk mode again at click time, in case the preference changed after
                    // the bind.
                    if (SharedPref.getDefaults("software", activity).equals("kiosk")) {
                        String packageName = "com.tanian.pmd";
                        PackageManager manager = activity.getPackageManager();
                        Intent intent = manager.getLaunchIntentForPackage(packageName);
                        // If the package is not installed, getLaunchIntentForPackage returns null
                        // and the click does nothing.
                        if (intent == null)
                            return;
                        intent.putExtra("printType", "bitmap");
                        // Clears the flags that the launch intent carries, including
                        // FLAG_ACTIVITY_NEW_TASK. With that flag set, startActivityForResult would
                        // return a cancelled result at once.
                        intent.setFlags(0);
                        intent.putExtra("action", "Print");
                        intent.putExtra("link", card.getId());
                        intent.putExtra("request_code", card.getStatus());
                        intent.putExtra("tracking_code", card.getPayment_title());
                        intent.putExtra("ticket", "true");
                        intent.putExtra("number", finalTitle);
                        // The price uses the same format as the row, but a price of "0" is
                        // formatted as a number, not shown as the free label. A missing price is
                        // sent as an empty string.
                        intent.putExtra("price", card.getPrice() != null && !card.getPrice().equals("") ? LazyAdapterNotificationNew.fmt(Double.parseDouble(card.getPrice())) + " " + "ریال " : "");
                        intent.putExtra("date", FormatHelper.toPersianNumber((card.getCreation_date() + " - " + card.getCreation_time())));
                        intent.putExtra("name", FormatHelper.toPersianNumber(card.getTitle()));


                        // Both drawables are encoded as PNG, and PNG compression is lossless, so
                        // the quality value 20 has no effect. After this step, activity must be an
                        // Activity because of the cast used to start the app.
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.name4);
                        icon.compress(Bitmap.CompressFormat.PNG, 20, stream);
                        byte[] byteArray = stream.toByteArray();
                        intent.putExtra("imageToPrint", byteArray);

                        ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                        Bitmap icon1 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo130);
                        icon1.compress(Bitmap.CompressFormat.PNG, 20, stream1);
                        byte[] byteArray1 = stream1.toByteArray();
                        intent.putExtra("secondImage", byteArray1);

                        ((Activity) activity).startActivityForResult(intent, 666);
                    }
                }
            });
            // Builds a 300 by 300 code bitmap from the ticket id.
            Bitmap b = BarcodeEncoder.getBitmap(ITEMS.get(position).getId(), 1, 300, 300);
            holder.qr.setImageBitmap(b);
            // Replaces the status set earlier in payStatus with the payment title. The status now
            // goes to the status view.
            holder.payStatus.setText(ITEMS.get(position).getPayment_title());
            holder.status.setText(card.getStatus());
        } else {
            // Layouts for types other than 1 still show the session title with its sub-title in
            // brackets.
            if(ITEMS.get(position).getSans_title() != null && !ITEMS.get(position).getSans_title().equals("")){
                holder.sans.setText(ITEMS.get(position).getSans_title()+"("+ITEMS.get(position).getSans_title_sub()+")");
            }
        }


    }

    @Override
    public int getItemCount() {
        return ITEMS.size();
    }


}
