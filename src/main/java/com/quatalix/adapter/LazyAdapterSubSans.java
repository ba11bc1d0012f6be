/*
 * Lists the SANS entries of one ticket as rows with a title and price, and turns each row's buy
 * button into navigation. A click builds a TicketBuy intent and stores its extras in
 * TicketView.sansExtras. It then routes on the cas_id and level preferences, TicketView.needLogin
 * and TicketView.type to profileInquiry, svgActivity, TicketBuy, one of the show_fast_register
 * helpers or Login. Those TicketView statics must be set before a click, and the context must be
 * an Activity because it is cast to one to start each screen.
 */
package com.quatalix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;
import com.quatalix.activity.Login;
import com.quatalix.activity.TicketBuy;
import com.quatalix.activity.TicketView;
import com.quatalix.activity.profileInquiry;
import com.quatalix.activity.svgActivity;
import com.quatalix.function.SharedPref;
import com.quatalix.function.show_fast_register;
import com.quatalix.function.show_fast_register_email;
import com.quatalix.item.HolderViewSubSans;
import com.quatalix.item.SANS;

import java.util.ArrayList;
import java.util.List;

public class LazyAdapterSubSans extends RecyclerView.Adapter<HolderViewSubSans>{


    private final String id;

    Double lat;
    Double lng;
    String title;
    String locationTitle;
    String dateT;

    /**
     * Starts empty, so a null list from the constructor yields zero rows instead of a null field.
     */
    List<SANS> sans=new ArrayList<>();

    public Object getItem(int position) {
        return position;}

    private final Context context;

    private final String ticketId;
    Handler handler = new Handler();
    public LazyAdapterSubSans(Context context, List<SANS> sans, String ticketId, String id, Double lat, Double lng, String title, String locationTitle, String dateT) {
        if (sans!=null)
            this.sans=sans;

        this.context=context;

        this.ticketId=ticketId;
        this.lat=lat;
        this.lng=lng;
        this.id=id;
        this.title=title;
        this.locationTitle=locationTitle;
        this.dateT=dateT;


    }


    @NonNull
    @Override
    public HolderViewSubSans onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View myView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_sans, null);

        return new HolderViewSubSans(myView);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderViewSubSans holder, int position) {


        holder.title.setText(sans.get(position).getTitle());
        // Price text is set only for a non-empty price. "0" gets the free-ticket label; anything
        // else is parsed as a double and formatted, so "150000" becomes fmt(150000.0) plus the
        // rial suffix. A non-numeric price throws NumberFormatException.
        if (sans.get(position).getPrice()!=null&&!sans.get(position).getPrice().equals("")){
            if (!sans.get(position).getPrice().equals("0")) {
                holder.price.setText("قیمت: "+LazyAdapterNotificationNew.fmt(Double.parseDouble(sans.get(position).getPrice()))+" ریال ");
            }
            else{
                holder.price.setText("بلیط رایگان");
            }
        }



         // The lambda captures the position from bind time and uses it to index sans when clicked.
         holder.buy.setOnClickListener(v -> {
                     Intent buy = new Intent(context, TicketBuy.class);
                     buy.putExtra("type", TicketView.type);
                     buy.putExtra("price", sans.get(position).getPrice());
                     buy.putExtra("ticketId", ticketId);
                     buy.putExtra("title", title);
                     buy.putExtra("ticketDate", dateT);
                     buy.putExtra("ticketTime", sans.get(position).getTitle());
                     buy.putExtra("locationTitle", locationTitle);
                     buy.putExtra("id", sans.get(position).getId());
                     // This is saved before any branch, so it is set even when the click ends on a
                     // login or profile screen instead of TicketBuy.
                     TicketView.sansExtras = buy.getExtras();

                     // && binds tighter than ||, so this reads as (cas_id present and non-empty)
                     // or needLogin == 0; with needLogin 0 no stored login is required.
                     if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("") || TicketView.needLogin == 0) {
                         // A stored level below 3 while needLogin is 3 or more sends the user to
                         // profileInquiry, for example level "2" with needLogin 3. A missing or
                         // empty level skips this check, and a non-numeric level throws on
                         // parseInt.
                         if (SharedPref.getDefaults("level", context) != null && !SharedPref.getDefaults("level", context).equals("") && Integer.parseInt(SharedPref.getDefaults("level", context)) < 3 && TicketView.needLogin >= 3) {
                             Intent intent = new Intent(context, profileInquiry.class);
                             ((Activity) context).startActivity(intent);
                         } else {

                             // These three types go to svgActivity first; String.valueOf turns a
                             // null lat or lng into the text "null".
                             if (TicketView.type.equals("pattern") || TicketView.type.equals("position") || TicketView.type.equals("map")) {
                                 Intent intent = new Intent(context, svgActivity.class);
                                 intent.putExtra("type", TicketView.type);
                                 intent.putExtra("lat", String.valueOf(lat));
                                 intent.putExtra("lng", String.valueOf(lng));
                                 intent.putExtra("ticketId", ticketId);
                                 intent.putExtra("title", title);
                                 intent.putExtra("dateTime1", dateT);
                                 intent.putExtra("dateTime2", sans.get(position).getTitle());
                                 intent.putExtra("locationTitle", locationTitle);
                                 // The adapter-wide id travels as "sans", while the row's own id
                                 // travels as "id".
                                 intent.putExtra("sans", id);
                                 intent.putExtra("id", sans.get(position).getId());
                                 ((Activity) context).startActivity(intent);

                             } else {
                                 ((Activity) context).startActivity(buy);


                             }
                         }
                     } else {
                         // The user is not logged in and a login is required. needLogin 1 calls
                         // show_fast_register_email.show, 2 calls show_fast_register.show, and 3
                         // starts Login with type "ticket"; any other value does nothing.
                         if (TicketView.needLogin == 1)
                             show_fast_register_email.show(context, TicketView.type, null,1);
                         else if (TicketView.needLogin == 2)
                             show_fast_register.show(context, TicketView.type, null,1);
                         else if (TicketView.needLogin == 3) {
                             Intent intent = new Intent(context, Login.class);
                             intent.putExtra("type", "ticket");
                             ((Activity) context).startActivity(intent);
                         }

                     }
                 }
         );



    }


    @Override
    public int getItemCount() {
        if (sans != null && sans.size() > 0)
            return sans.size();
        else
            return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


}
