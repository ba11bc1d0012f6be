/*
 * RecyclerView adapter that renders each row, a list of TASK fields, as a stack of read-only form
 * fields, with an optional delete bar underneath. Binding restyles every field, registers it in
 * the FormBuilder's data list and hands it to Griding, which lays it out inside the holder's
 * container. The delete icon finds the owning Custom_Listtable by its form element id tag and asks
 * it to remove the row whose first field has the given id.
 */
package com.quatalix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;
import com.quatalix.custom_view.Custom_Listtable;
import com.quatalix.engin.FormBuilder;
import com.quatalix.engin.Griding;
import com.quatalix.item.CSS;
import com.quatalix.item.HolderViewListTable;
import com.quatalix.item.STYLE_CSS;
import com.quatalix.item.TASK;

import java.util.ArrayList;
import java.util.List;

public class LazyAdapterListTable extends RecyclerView.Adapter<HolderViewListTable> {

    /**
     * Each outer entry is one table row and each inner list holds that row's fields; the first
     * field's id identifies the row on delete.
     */
    List<List<TASK>> items;
    /**
     * The table's own TASK; its form element id is the tag used to find the Custom_Listtable. The
     * loop variable in onBindViewHolder shadows this field.
     */
    TASK obj;
    boolean isDeletable;
    private final Context context;
    FormBuilder fb;

    public LazyAdapterListTable(Context context, List<List<TASK>> items, FormBuilder fb, boolean isDeletable, TASK obj) {
        this.items = items;
        this.context = context;
        this.fb = fb;
        this.isDeletable = isDeletable;
        this.obj = obj;
    }

    @NonNull
    public Object getItem(int position) {
        return items.get(position);
    }

    @NonNull
    @Override
    public HolderViewListTable onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout_* attributes on the item layout's root are
        // not applied.
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_table, null);
        return new HolderViewListTable(contactView);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull HolderViewListTable holder1, @SuppressLint("RecyclerView") int position) {
        holder1.lin.setVisibility(View.VISIBLE);
        // Recycled holders still contain the previous row's views, so without clearing, fields
        // would pile up on rebind.
        holder1.lin.removeAllViews();
        List<TASK> ls = items.get(position);

        Griding griding = new Griding(context, false);
        ImageView deletIcon = new ImageView(context);

        LinearLayout linearLayout = new LinearLayout(context);

        LinearLayout.LayoutParams paramsOption = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        paramsOption.setMargins(0, 0, 0, 10);
        linearLayout.setLayoutParams(paramsOption);
        linearLayout.setGravity(Gravity.LEFT);
        linearLayout.setPadding(10, 10, 10, 10);
        linearLayout.setBackgroundResource(R.drawable.box_grid_bottom1);

        deletIcon.setImageResource(R.drawable.ic_trash);
        deletIcon.setContentDescription("حذف");
        // The icon is only attached when fb exists, because the click handler dereferences fb.
        if (fb != null) {
            linearLayout.addView(deletIcon);
        }

        // The handler uses the position captured at bind time and the id of that row's first
        // field.
        deletIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Custom_Listtable) fb.getMainLayout().findViewWithTag(obj.getForm_element_id())).deleteOption(context, obj, items.get(position).get(0).getId());   // the form's table
            }
        });

        LinearLayout.LayoutParams iconDeleteParam = new LinearLayout.LayoutParams(40, 40);
        iconDeleteParam.setMargins(5, 5, 5, 5);
        iconDeleteParam.gravity = Gravity.LEFT;
        deletIcon.setLayoutParams(iconDeleteParam);


        // Each field gets its index in the row and the row size; a 3-field row yields counts 0, 1,
        // 2, each with count_all 3.
        int z = 0;
        for (TASK obj : ls) {
            obj.setCount_all(ls.size());
            obj.setCount(z);
            z++;

            if (fb != null) {
                ArrayList<TASK> f = fb.getData();
                // The contains check, which relies on TASK equality, keeps repeated binds of the
                // same row from registering a field twice.
                if (!f.contains(obj)) f.add(obj);
                fb.setData(f);
            }

            obj.setRang_max("30");
            obj.setDisable("t");

            if (obj.getType() != null && (obj.getType().equals("var_set") || obj.getType().equals("var_text"))) {
                obj.setGrid_input("col-6");
                obj.setGrid_label("col-6");
                obj.setGrid("col-12");

                STYLE_CSS input_style = new STYLE_CSS();
                CSS css2 = new CSS();
                css2.setBackground_color("#ecfeff");
                css2.setPadding("8px");
                css2.setText_align("right");
                css2.setFont_size("11px");
                css2.setBorder("0px solid #d4d4d8");
                input_style.setCss(css2);

                STYLE_CSS label_style = new STYLE_CSS();
                CSS css = new CSS();
                css.setBackground_color("#ecfeff");
                css.setPadding("4px");
                css.setFont_size("11px");
                css.setBorder("1px solid #e2e8f0");

                // indexOf returns the first equal element, so only the leading field gets rounded
                // top corners.
                if (ls.indexOf(obj) == 0) {
                    css.setBorder_radius("10px 10px 1px 1px");
                }
                label_style.setCss(css);

                ArrayList<STYLE_CSS> style = new ArrayList<>();
                style.add(label_style);
                obj.setStyle(style);
                obj.setStyle_input(input_style);
            } else {
                obj.setGrid_input("col-6");
                obj.setGrid_label("col-6");
                obj.setGrid("col-12");
            }
            boolean isEanable = false;
            // Only the row's last field is passed true; in a 3-field row that is index 2.
            if (ls.indexOf(obj) == ls.size() - 1) isEanable = true;

            griding.gridObj(obj, isEanable, holder1.lin);
        }

        // Added after the loop, so the delete bar sits below all fields; if fb is null it is shown
        // without an icon.
        if (isDeletable)
            holder1.lin.addView(linearLayout);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they change when rows are removed.
        return i;
    }
}
