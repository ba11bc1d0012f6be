/*
 * Caches the views of one report row, much like the kartable row, but with a separate answer date
 * and answer time. The constructor looks up each view once by id and stores the item list and
 * context. The holder registers no click listener, so taps on it are not handled here.
 */
package com.quatalix.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;

import java.util.List;

public class HolderViewReport extends RecyclerView.ViewHolder {

    public final TextView dateC,  title, status, description, certificationID , answer ,dateA , timeAnswer, txtMessage  ,sender,  creator  ;
    public final ImageView pic, seen;
    /**
     * Static, so every construction replaces the list seen by all instances of this class.
     */
    private static List<K_ITEMS> ITEMS;
    private static final long CLICK_TIME_INTERVAL=1000;
    private long mLastClickTime = System.currentTimeMillis();
    public String Id;
    public int position ;
    private final Context context;
    public static View viewEdit ;


    public HolderViewReport(View itemView, List<K_ITEMS> items , Context mContext) {
        super(itemView);
        title = itemView.findViewById(R.id.titleString);
        // dateC reads R.id.dateString, while dateA below reads R.id.time, so the field names do
        // not mirror the layout ids.
        dateC = itemView.findViewById(R.id.dateString);
        txtMessage = itemView.findViewById(R.id.subject);
        description = itemView.findViewById(R.id.statusDescription);
        certificationID = itemView.findViewById(R.id.certificateID);
        dateA = itemView.findViewById(R.id.time);
        seen = itemView.findViewById(R.id.seen);
        answer = itemView.findViewById(R.id.answer);
        // timeAnswer has its own id with no counterpart in the kartable row, where R.id.time
        // serves as time.
        timeAnswer = itemView.findViewById(R.id.timeAnswer);
        creator = itemView.findViewById(R.id.creator);
        sender = itemView.findViewById(R.id.sender);
        status = itemView.findViewById(R.id.status);
        pic = itemView.findViewById(R.id.iconr);
        ITEMS=items;
        context = mContext;
    }
}
