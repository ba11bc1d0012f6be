/*
 * Shows a list of OPTION rows in a RecyclerView, each with a title, an optional icon, a type
 * spinner and a delete button. Picking a spinner entry writes the chosen type id into the entry at
 * the same position in the static optionsSelectedU list of taskList or taskAdd, chosen by
 * witchForm. That entry's users list is then reset to one OPTION holding the id. On bind, the
 * spinner is preselected from that stored content, so the static list needs an entry for each row
 * position before rows bind.
 */
package com.quatalix.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.caverock.androidsvg.SVG;
import com.quatalix.R;
import com.quatalix.activity.taskAdd;
import com.quatalix.activity.taskList;
import com.quatalix.custom_view.Custom_AutoCompleteTextView;
import com.quatalix.function.svg;
import com.quatalix.item.HolderViewSubSans;
import com.quatalix.item.OPTION;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class LazyAdapterAutoWithType extends RecyclerView.Adapter<HolderViewSubSans> {
    boolean isDisable;
    /**
     * When 1, deleting a row also passes its OPTION to deleteOptions on a new
     * Custom_AutoCompleteTextView.
     */
    int witch;
    Handler handler = new Handler();
    List<OPTION> type;
    /**
     * Starts empty so that a null sans argument leaves getItemCount at zero.
     */
    List<OPTION> sans=new ArrayList();
    /**
     * 1 routes spinner state to taskList, 2 to taskAdd; any other value stores nothing.
     */
    int witchForm;

    private Context context;
    /**
     * type1 becomes witch and type2 becomes witchForm. A non-null sans is kept by reference, so
     * deleting a row also shrinks the caller's list.
     */
    public LazyAdapterAutoWithType(Context context, List<OPTION> sans, List<OPTION> type, boolean isDisable, int type1, int type2) {
        this.isDisable=isDisable;
        if(sans != null){
            this.sans = sans;
        }
        this.witchForm=type2;
        this.witch=type1;
        this.context = context;
        this. type = type;
    }

    @Override
    public HolderViewSubSans onCreateViewHolder(ViewGroup parent,
                                                int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_auto_complete_with_type, null);
        HolderViewSubSans ph = new HolderViewSubSans(v);
        return ph;
    }

    @Override
    public void onBindViewHolder(HolderViewSubSans sansList, final int position) {
        sansList.title.setText(sans.get(position).getTitle());

        // A fresh spinner adapter over the shared type list is built on every bind.
        LazyAdapterspinner adapter = new LazyAdapterspinner(context,  type, null);
        sansList.typeSpinner.setAdapter(adapter);
        sansList.typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view1, int i, long l) {

                // Index i maps straight into type. For example, picking an entry with id "7" on a
                // row whose sans id is "3" sets content to "7" and users to a single OPTION titled
                // "users_type_3" with id "7".
                if(witchForm == 1){
                    taskList.optionsSelectedU.get(position).setContent(type.get(i).getId());

                    // Clearing first, or else creating a new list, leaves users holding exactly
                    // one OPTION after each selection.
                    if(taskList.optionsSelectedU.get(position).getUsers() != null){
                        taskList.optionsSelectedU.get(position).getUsers().clear();
                    }

                    {
                        OPTION op=new OPTION();
                        op.setTitle("users_type_"+sans.get(position).getId());
                        op.setId(type.get(i).getId());
                        if(taskList.optionsSelectedU.get(position).getUsers() != null) {
                            taskList.optionsSelectedU.get(position).getUsers().add(op);
                        }else{
                            ArrayList<OPTION> lo=new ArrayList<>();
                            lo.add(op);
                            taskList.optionsSelectedU.get(position).setUsers(lo);
                        }

                    }
                }else if(witchForm == 2){
                    taskAdd.optionsSelectedU.get(position).setContent(type.get(i).getId());

                    if(taskAdd.optionsSelectedU.get(position).getUsers() != null){
                        taskAdd.optionsSelectedU.get(position).getUsers().clear();
                    }

                    {
                        OPTION op=new OPTION();
                        op.setTitle("users_type_"+sans.get(position).getId());
                        op.setId(type.get(i).getId());
                        if(taskAdd.optionsSelectedU.get(position).getUsers() != null) {
                            taskAdd.optionsSelectedU.get(position).getUsers().add(op);
                        }else{
                            ArrayList<OPTION> lo=new ArrayList<>();
                            lo.add(op);
                            taskAdd.optionsSelectedU.get(position).setUsers(lo);
                        }

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Selects the last index whose id equals the stored content. A null or empty content
        // leaves the spinner at its default.
        for(int i=0;i<type.size();i++){
            if(witchForm == 1){
                if(taskList.optionsSelectedU.get(position).getContent() != null && !taskList.optionsSelectedU.get(position).getContent().equals("") && taskList.optionsSelectedU.get(position).getContent().equals(type.get(i).getId())){
                    sansList.typeSpinner.setSelection(i);
                }
            }else if(witchForm == 2){

                if(taskAdd.optionsSelectedU.get(position).getContent() != null && !taskAdd.optionsSelectedU.get(position).getContent().equals("") && taskAdd.optionsSelectedU.get(position).getContent().equals(type.get(i).getId())){
                    sansList.typeSpinner.setSelection(i);
                }
            }
        }

        // Values containing "svg" go through svg.setSvg and are parsed and rendered as a picture.
        // Any other non-empty value is loaded with Picasso, using R.drawable.name as both
        // placeholder and error image.
        if(sans.get(position).getIcons() != null && !sans.get(position).getIcons().equals("")) {
            sansList.icon.setVisibility(View.VISIBLE);
            try{

                if(sans.get(position).getIcons().contains("svg")){
                    SVG svgIcon = SVG.getFromString(svg.setSvg(sans.get(position).getIcons()));
                    ((Activity)context).runOnUiThread(() -> sansList.icon.setImageDrawable(new PictureDrawable(svgIcon.renderToPicture())));
                }else {
                    Picasso.with(context).load(sans.get(position).getIcons()).placeholder(R.drawable.name).error(R.drawable.name).into(sansList.icon);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            sansList.icon.setVisibility(View.GONE);
        }


        // Only the button's visibility depends on isDisable; the click listener below is attached
        // in both cases.
        if(isDisable) {
            sansList.delete.setVisibility(View.GONE);
        }else{
            sansList.delete.setVisibility(View.VISIBLE);
        }
        // Looks up the row by the position captured at bind, removes that object from sans and
        // rebinds every row.
        sansList.delete.setOnClickListener(view -> {
            OPTION op=sans.get(position);
            if(witch == 1){
                Custom_AutoCompleteTextView custom_autoCompleteTextView = new Custom_AutoCompleteTextView(context);
                custom_autoCompleteTextView.deleteOptions(op);
            }
            sans.remove(op);
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        // Returns zero for an empty list as well.
        return sans != null && sans.size()>0 ? sans.size() : 0;
    }

    /**
     * Uses the position itself as the id; getItem below likewise returns the position boxed as an
     * Integer.
     */
    public long getItemId(int paramInt)
    {
        return paramInt;
    }

    public Object getItem(int paramInt)
    {
        return Integer.valueOf(paramInt);
    }
}
