/*
 * Shows one row per task group, each with a title, a header tinted with the group's color, add and
 * reload buttons, and a nested vertical list of the group's tasks drawn by LazyAdapterTask1.
 * Paging and fetching go through static state in taskList: its Page counter, tabLayout,
 * itemsTabList, getList and showAddTask. Reload and the nested list's scroll-to-end listener both
 * change taskList.Page before they call getList.
 */
package com.quatalix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.quatalix.R;
import com.quatalix.activity.taskList;
import com.quatalix.function.show_connection;
import com.quatalix.item.HolderViewSans;
import com.quatalix.item.TASK;

import java.util.ArrayList;
import java.util.List;

public class LazyAdapterTask extends RecyclerView.Adapter<HolderViewSans> {

    List<TASK> items;
    static boolean isUpdate;
    String ticket_id,title;
    List<TASK> sub=new ArrayList<>();
    Double lng,lat;
    int Page=1;
    LazyAdapterTask1 adapterT;

    private final Context context;
    private final show_connection showConnection;

    public LazyAdapterTask(Context casMainActivity, List<TASK> task) {
        this.items=task;
        context=casMainActivity;
        showConnection=new show_connection(context);
    }


    @NonNull
    @Override
    public HolderViewSans onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View myView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task, null);

        return new HolderViewSans(myView);
    }


    @Override
    public void onBindViewHolder(@NonNull HolderViewSans holder, final int position) {

        // At this point sub still holds the list from the previous bind. It is replaced with this
        // row's data below, and the adapter is built again with that data at the end.
        adapterT = new LazyAdapterTask1(context, sub);
        holder.recycler.setAdapter(adapterT);

        adapterT.notifyDataSetChanged();

        sub=items.get(position).getData();
        StaggeredGridLayoutManager layoutManager2 = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        holder.recycler.setLayoutManager(layoutManager2);
        holder.recycler.setNestedScrollingEnabled(false);
        holder.recycler.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);


        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TASK item=new TASK();
                // The new task's status is set to the group's id, so the add dialog starts with
                // the task in this group.
                item.setStatus(items.get(position).getId());
                taskList.showAddTask(item,context,null);

            }
        });
        holder.reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets paging and clears cached data before fetching again. When a later tab is
                // selected it fetches that tab's tag; otherwise it uses the tag of tab position+1,
                // so row 0 fetches tab 1.
                taskList.Page=1;
                if (taskList.tabLayout.getSelectedTabPosition()>0)
                taskList.itemsTabList.get(0).getData().clear();
                items.get(position).getData().clear();
                if (taskList.tabLayout.getSelectedTabPosition()>0)
                    taskList.getList(context,String.valueOf(taskList.tabLayout.getTabAt(taskList.tabLayout.getSelectedTabPosition()).getTag()),null,taskList.tabLayout.getSelectedTabPosition());
                else
                    taskList.getList(context,String.valueOf(taskList.tabLayout.getTabAt(position+1).getTag()),null,position);

            }
        });
        // Holders are reused across positions, so old listeners are removed first. Otherwise each
        // one would still fire its own fetch for an earlier group.
        holder.recycler.clearOnScrollListeners();
        holder.recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    // canScrollVertically only looks at the sign of its argument, so a non-empty
                    // list means a downward check. It is true once the nested list reaches its
                    // end.
                    if (!recyclerView.canScrollVertically(items.size())) {
                        // Page is shared by every group, so loading more in one row moves the page
                        // for all of them.
                        taskList.Page=taskList.Page+1;

                        taskList.getList(context,items.get(position).getId(),holder.loading,taskList.tabLayout.getSelectedTabPosition());

                    }

                }
            }
        });
        adapterT = new LazyAdapterTask1(context, sub);
        holder.recycler.setAdapter(adapterT);

        adapterT.notifyDataSetChanged();

        holder.title.setText(items.get(position).getTitle());

        // MULTIPLY blends the group's color into the existing background. Color.parseColor throws
        // on a string it cannot parse.
        Drawable countBack = holder.rel1.getBackground();
        if (countBack != null)
            if (items.get(position).getColor() != null) {
                countBack.setColorFilter(new PorterDuffColorFilter(Color.parseColor(items.get(position).getColor()), PorterDuff.Mode.MULTIPLY));
                holder.rel1.setBackgroundDrawable(countBack);
            }

    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever rows move.
        return position;
    }

}
