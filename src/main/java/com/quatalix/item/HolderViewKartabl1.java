/*
 * Binds one row of a list of K_ITEMS entries to its views and turns a tap on that row into
 * navigation. The constructor looks up each child view once and keeps the shared item list and the
 * context. The binder must set position, and Id, before taps arrive, because onClick reads the
 * item at that index. A tap either opens the formView activity with extras built from the item, or
 * passes the item to show_kartable_detail.
 */
package com.quatalix.item;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;
import com.quatalix.activity.formView;
import com.quatalix.function.show_kartable_detail;

import java.util.List;

public class HolderViewKartabl1 extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final TextView date, time, title, status, description, certificationID ,  txtMessage  ,trackingCode ,sender,  creator  ,answer;
    public final ImageView pic, seen;
    private static final long CLICK_TIME_INTERVAL=1000;
    /**
     * Starting at construction time means a tap within one second of creating the holder is also
     * ignored.
     */
    private long mLastClickTime = System.currentTimeMillis();
    public String Id;
    /**
     * Index into ITEMS that onClick reads; it is compared against the list size before any item is
     * read.
     */
    public int position ;
    private List<K_ITEMS> ITEMS;
    private final Context context;
    /**
     * Static, so it holds the last tapped row view across every instance of this class.
     */
    public static View viewEdit ;
    public final LinearLayout linButton;
    public HolderViewKartabl1(@NonNull View itemView, List<K_ITEMS> items , Context mContext) {
        super(itemView);
        itemView.setOnClickListener(this);
        title = itemView.findViewById(R.id.titleString);
        date = itemView.findViewById(R.id.dateString);
        txtMessage = itemView.findViewById(R.id.subject);
        trackingCode = itemView.findViewById(R.id.trackingCode);
        description = itemView.findViewById(R.id.statusDescription);
        certificationID = itemView.findViewById(R.id.certificateID);
        time = itemView.findViewById(R.id.time);
        seen = itemView.findViewById(R.id.seen);
        answer = itemView.findViewById(R.id.answer);
        creator = itemView.findViewById(R.id.creator);
        sender = itemView.findViewById(R.id.sender);
        status = itemView.findViewById(R.id.status);
        pic = itemView.findViewById(R.id.iconr);
        ITEMS=items;
        linButton = itemView.findViewById(R.id.linButton);
        context = mContext;
    }
    @Override
    public void onClick(final View v) {
        // ignore repeated taps within the click interval
        long currentTime=System.currentTimeMillis();
        // Example: taps at 5000 ms and 5600 ms differ by 600, which is below 1000, so the second
        // tap returns here. Only accepted taps move mLastClickTime forward.
        if(currentTime-mLastClickTime<CLICK_TIME_INTERVAL)
            return;
        mLastClickTime=currentTime;
        viewEdit = v;
        // The size check keeps a stale position from reading past the list. Only the "add" and
        // "edit" actions reach the form screen. Every other action, and a failed size check, falls
        // to the else branch.
        if(ITEMS.size()>position && (ITEMS.get(position).getAction().equals("add") || ITEMS.get(position).getAction().equals("edit"))){
            formView formView = new formView();
            // The formView instance is used only to obtain its class for the Intent target.
            Intent intent = new Intent(context, formView.getClass());
            if(ITEMS.get(position).getAction().equals("edit"))
                intent.putExtra("key_id",ITEMS.get(position).getId());
            // The table alias loses its "form_view_" prefix: "form_view_12" becomes "12". The same
            // value is sent under both "id" and "form_id".
            intent.putExtra("id",ITEMS.get(position).getTable_alias().replace("form_view_",""));
            intent.putExtra("form_id",ITEMS.get(position).getTable_alias().replace("form_view_",""));
            intent.putExtra("cartable_id",ITEMS.get(position).getId());
            intent.putExtra("rec_id",ITEMS.get(position).getRec_id());
            // completing is "1" for an add and "0" for an edit, since only those two actions reach
            // this branch.
            if(ITEMS.get(position).getAction().equals("add"))
                intent.putExtra("completing","1");
            else
                intent.putExtra("completing","0");
            context.startActivity(intent);
        }else {
            show_kartable_detail showKartableDetail = new show_kartable_detail();
            // When position is past the end of the list, the tap does nothing. Otherwise the last
            // argument is 1 for a "payment" action and 2 for any other action.
            if (ITEMS != null && ITEMS.size() > position)
                if (ITEMS.get(position).getAction().equals("payment"))
                    showKartableDetail.getKartableDetails(context, Id, ITEMS.get(position), v, false, 1);
                else showKartableDetail.getKartableDetails(context, Id, ITEMS.get(position), v, false, 2);
        }
    }
}
