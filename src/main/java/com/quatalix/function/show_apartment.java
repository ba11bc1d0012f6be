/*
 * Shows a dialog that lists OPTION items in a two-column staggered grid backed by
 * LazyAdapterApartment. All state is static and replaced on each show() call: a dialog that is
 * still showing is dismissed first, then a new dialog, adapter and show_connection are created.
 * The close button clears OsmActivityMap.apartmentShow before dismissing.
 */
package com.quatalix.function;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.quatalix.R;
import com.quatalix.activity.OsmActivityMap;
import com.quatalix.adapter.LazyAdapterApartment;
import com.quatalix.item.OPTION;

import java.util.List;

public class show_apartment {

    public static Dialog d;
    public static RecyclerView archive;
    static Context myContext;
    static LazyAdapterApartment adapter;
    /**
     * A new show_connection is created on every show() call, replacing the previous one.
     */
    public static show_connection showConnection;

    public static void show(final Context context, List<OPTION> array, int size) {
        myContext = context;
        showConnection = new show_connection(context);
        // Because d is about to be reassigned, an open dialog is dismissed first, so only the
        // newest one stays on screen.
        if (d != null && d.isShowing()) {
            d.dismiss();
        }
        d = new Dialog(context);
        d.setCancelable(true);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (d.getWindow() != null) {
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(true);
        d.setContentView(R.layout.dialog_apartment);
        d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        archive = d.findViewById(R.id.archiveRecycler);
        // Two columns that scroll vertically; item heights may differ between columns.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        archive.setLayoutManager(layoutManager);
        // array and size are handed to the adapter unchanged; this class does not check them
        // against each other.
        adapter = new LazyAdapterApartment(myContext, array, size);
        archive.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        TextView close = d.findViewById(R.id.close);
        // Only this button resets the flag; closing by back press or outside touch leaves
        // apartmentShow unchanged.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OsmActivityMap.apartmentShow = false;
                d.dismiss();
            }
        });

        d.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

        // As with show_any_request, the dialog is set up in full but only shown while the app is
        // not in the background.
        if (!IsInBackground.isBackground()) {
            d.show();
        }
    }


}
