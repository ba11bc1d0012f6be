/*
 * Shows a dialog that lists a task's options in a five-column vertical grid through
 * LazyAdapterPlate. The adapter also receives the CSS of the task's first style-input entry and
 * the caller's EditText. The dialog and adapter are static and replaced on each show() call. The
 * option list, task and RecyclerView belong to the instance.
 */
package com.quatalix.function;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterPlate;
import com.quatalix.item.OPTION;
import com.quatalix.item.TASK;

import java.util.ArrayList;

public class show_plate {

    public static Dialog d;
    public static show_connection showConnection;
    Context myContext;
    public RecyclerView archive;
    static LazyAdapterPlate adapter;
    public ArrayList<OPTION> archiveList = new ArrayList<>();
    public TASK obj;

    public void show(Context con, TASK obj, EditText editText) {
        this.myContext = con;
        showConnection = new show_connection(myContext);
        this.obj = obj;
        d = new Dialog(con);
        d.setCancelable(true);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (d.getWindow() != null)
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // archiveList now refers to whatever list getOptions() returns, and the initial empty list
        // is dropped.
        archiveList = obj.getOptions();
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(true);
        d.setContentView(R.layout.dialog_archive);
        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        archive = d.findViewById(R.id.archiveRecycler);

        StaggeredGridLayoutManager archiveLayoutManager = new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL);
        archive.setLayoutManager(archiveLayoutManager);
        // Only the first style-input entry's CSS is used, so the task needs at least one entry.
        adapter = new LazyAdapterPlate(myContext, archiveList, obj.getStyle_input().get(0).getCss(), editText);
        archive.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        d.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

        // The dialog is only shown when the app is not in the background.
        if (!IsInBackground.isBackground())
            d.show();
    }
}
