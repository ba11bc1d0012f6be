/*
 * Shows ITEM tags as rows, each with its title passed through FormatHelper.toPersianNumber, the
 * price view hidden and a delete button. A delete removes the tag through a new Custom_Tags built
 * on the held TASK, from this adapter's list and from the static Custom_Tags.hash by title. It
 * then rebinds every row.
 */
package com.quatalix.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;
import com.quatalix.custom_view.Custom_Tags;
import com.quatalix.item.HolderViewSubSans;
import com.quatalix.item.ITEM;
import com.quatalix.item.TASK;
import com.ratintech.behkha.persiandatepicker.FormatHelper;

import java.util.ArrayList;
import java.util.List;

public class LazyAdapterTags extends RecyclerView.Adapter<HolderViewSubSans> {

    private String id;
    TASK obj;

    List<ITEM> sans=new ArrayList<>();


    /**
     * Returns the ITEM itself; an out-of-range position throws.
     */
    public ITEM getItem(int position) {
        return  sans.get(position);}

    private Context context;

    Handler handler = new Handler();
    public LazyAdapterTags(Context context, List<ITEM> sans, TASK obj) {
        if (sans!=null)
            this.sans=sans;

        this.context=context;
        this.obj=obj;
        this.id=id;


    }


    @NonNull
    @Override
    public HolderViewSubSans onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View myView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tags, null);

        return new HolderViewSubSans(myView);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderViewSubSans holder, int position) {

        holder.title.setText(FormatHelper.toPersianNumber(sans.get(position).getTitle()));
        holder.price.setVisibility(View.GONE);

        holder.delete.setOnClickListener(v -> {

            // position is fixed at bind time; notifyDataSetChanged after the removal rebinds all
            // rows, so the next click uses current positions.
            ITEM obj1 =sans.get(position);
            new Custom_Tags(context,obj).remove(obj1);
            sans.remove(obj1);
            // The hash entry is removed by title, so another tag with the same title loses its
            // entry too.
            Custom_Tags.hash.remove(obj1.getTitle());
            notifyDataSetChanged();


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
