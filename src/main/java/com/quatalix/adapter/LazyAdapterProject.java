/*
 * Binds TASK projects to rows with two progress bars and two done/total counters, one pair for all
 * tasks and one for the user's own tasks. A tap opens taskList with the project's id under
 * "project".
 */
package com.quatalix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;
import com.quatalix.activity.taskList;
import com.quatalix.item.HolderViewProject;
import com.quatalix.item.TASK;
import com.ratintech.behkha.persiandatepicker.FormatHelper;

import java.util.List;

// Projects (v1/projects/list): title, description, progress of all tasks and of my tasks; a tap lists the
// project's tasks (taskList filtered by "project").
public class LazyAdapterProject extends RecyclerView.Adapter<HolderViewProject> {
    private final Context context;
    private final List<TASK> list;

    public LazyAdapterProject(Context context, List<TASK> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public HolderViewProject onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project, parent, false);
        return new HolderViewProject(v);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderViewProject holder, int position) {
        TASK project = list.get(position);
        holder.title.setText(project.getTitle());
        holder.titleBrief.setText(project.getDescription());
        // Progress values arrive as strings and go through percent, so a missing value shows an
        // empty bar instead of failing.
        holder.progressAll.setProgress(percent(project.getPercent()));
        holder.progressMy.setProgress(percent(project.getMyTaskPercent()));
        // Counts are joined as "done/total" before toPersianNumber converts the digits. For
        // example, 3 done of 8 reads as ۳/۸.
        holder.count.setText(FormatHelper.toPersianNumber(project.getTaskDoneCount() + "/" + project.getTaskCount()));
        holder.myTask.setText(FormatHelper.toPersianNumber(project.getMyTaskDoneCount() + "/" + project.getMyTaskCount()));
        holder.rel.setOnClickListener(v -> {
            Intent intent = new Intent(context, taskList.class);
            intent.putExtra("project", project.getId());
            context.startActivity(intent);
        });
    }

    /**
     * Null or empty gives 0; any other string is parsed as a float and rounded to the nearest int.
     * For example, "42.6" gives 43 and "42.4" gives 42. A non-numeric string throws
     * NumberFormatException.
     */
    private static int percent(String value) {
        return value == null || value.equals("") ? 0 : Math.round(Float.parseFloat(value));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
