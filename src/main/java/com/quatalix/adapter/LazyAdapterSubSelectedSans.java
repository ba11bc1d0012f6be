/*
 * Shows a list of SANS seat entries as rows, each with an optional sub-title, the row and seat
 * number in Persian digits, a price in rials and a delete button. The witch value set in the
 * constructor picks what delete does. With 2 the button is hidden. With 1 the seat is released
 * through svgActivity's static map or seat-view state, and selectPattern is called with "delete".
 * Any other value takes the seat's price and one from the count in TicketBuy's static fields, then
 * removes the entry from TicketBuy.sansList. Those static fields must be set up before a delete is
 * tapped.
 */
package com.quatalix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;
import com.quatalix.activity.TicketBuy;
import com.quatalix.activity.svgActivity;
import com.quatalix.item.HolderViewSubSans;
import com.quatalix.item.SANS;
import com.ratintech.behkha.persiandatepicker.FormatHelper;

import java.util.ArrayList;
import java.util.List;

public class LazyAdapterSubSelectedSans extends RecyclerView.Adapter<HolderViewSubSans>{

    private String id;

    /**
     * Starts as an empty list, so binding and getItemCount still work when the constructor gets
     * null.
     */
    List<SANS> sans = new ArrayList<>();


    /**
     * Returns the position number, not the SANS entry at that position.
     */
    public Object getItem(int position) {
        return position;
    }

    private Context context;

    private String ticketId;
    Handler handler = new Handler();
    private int witch;

    public LazyAdapterSubSelectedSans(Context context, List<SANS> sans, String ticketId, String id, int witch) {
        if (sans != null)
            this.sans = sans;

        this.context = context;

        this.ticketId = ticketId;
        this.id = id;
        this.witch = witch;


    }


    @NonNull
    @Override
    public HolderViewSubSans onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Inflated without a parent, so the parent's layout params are not applied to the row.
        View myView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_selected_sans, null);

        return new HolderViewSubSans(myView);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderViewSubSans holder, int position) {


        // The sub-title and " - " are added only when the sub-title is neither null nor empty, for
        // example "A - " before the row and seat text.
        String subTitle = sans.get(position).getPattern_sub_title() != null && !sans.get(position).getPattern_sub_title().equals("") ? sans.get(position).getPattern_sub_title() + " - " : "";
        holder.title.setText(subTitle + FormatHelper.toPersianNumber("ردیف " + sans.get(position).getRow() + " جایگاه " + sans.get(position).getNumber()));
        if (sans.get(position).getPrice() != null && !sans.get(position).getPrice().equals("")) {
            // The price string is read as a double and formatted; an empty or null price leaves
            // the price text as it was.
            holder.price.setText(LazyAdapterNotificationNew.fmt(Double.parseDouble(sans.get(position).getPrice())) + " ریال ");
        }
        if (witch == 2) {
            holder.delete.setVisibility(View.GONE);
        } else
            holder.delete.setVisibility(View.VISIBLE);
        holder.delete.setOnClickListener(v -> {
            if (witch == 1) {
                SANS obj = sans.get(position);
                // Map layouts recolour the seat's polygon, found by seat number, and redraw both
                // map views before releasing the seat.
                if (svgActivity.type.contains("map")) {
                    if (svgActivity.map != null) {
                        svgActivity.polygon = svgActivity.polygons.get(obj.getNumber());
                        svgActivity.polygon.getFillPaint().setColor(Color.parseColor("#3ED25A"));
                        svgActivity.polygon.setStrokeColor(Color.parseColor("#3ED25A"));
                        svgActivity.map.invalidate();
                        svgActivity.mapView.invalidate();

                    }
                    svgActivity.selectPattern(context, obj.getRow(), obj.getNumber(), "delete", svgActivity.selectedPatternID, null, 0, 1, svgActivity.polygon, svgActivity.map, svgActivity.mapView, obj.getPrice(), obj);
                } else {
                    // Other layouts scan every seat in sitsItems by id; each match gets its text
                    // view reset to the circle_choice background and is released with index i.
                    for (int i = 0; i < svgActivity.sitsItems.size(); i++) {
                        if (!svgActivity.type.contains("map") && obj.getId().equals(svgActivity.sitsItems.get(i).getId())) {

                            if (svgActivity.texts.size() > i) {
                                svgActivity.texts.get(i).setBackgroundResource(R.drawable.circle_choice);
                                svgActivity.texts.get(i).invalidate();
                            }

                            svgActivity.selectPattern(context, obj.getRow(), obj.getNumber(), "delete", svgActivity.selectedPatternID, svgActivity.texts.get(i), i, 1, svgActivity.polygon, svgActivity.map, svgActivity.mapView, obj.getPrice(), obj);
                        }
                    }

                }

            } else {
                SANS obj = sans.get(position);
                // The total drops only when a price exists, while the count always drops by one;
                // for example a total of 1500000 with a 500000 seat becomes 1000000.
                if (obj.getPrice() != null && !obj.getPrice().equals(""))
                    TicketBuy.price = TicketBuy.price - Double.parseDouble(obj.getPrice());
                TicketBuy.selectedNumber = TicketBuy.selectedNumber - 1;
                TicketBuy.priceAll.setText(String.valueOf(TicketBuy.price));
                TicketBuy.count.setText(String.valueOf(TicketBuy.selectedNumber));
                TicketBuy.sansList.remove(obj);
                // Rebinds every row from this adapter's sans list.
                notifyDataSetChanged();

            }

        });

    }


    @Override
    public int getItemCount() {
        // Returns 0 for an empty list.
        if (sans != null && sans.size() > 0)
            return sans.size();
        else
            return 0;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

}
