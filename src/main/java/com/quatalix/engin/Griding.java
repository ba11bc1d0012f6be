/*
 * Lays out form items in right-to-left horizontal rows whose child weights fill a sum of 12, like
 * a 12-column grid, and adds finished rows to a holder layout. Callers pass items one at a time,
 * in order, through gridModel for MODEL items or gridObj for TASK items. They pass isLast on the
 * final item so that a partly filled row still gets attached. Both methods share the open row and
 * its running weight, so mixed calls keep filling the same row. gridObj also keeps a stack of
 * vertical group containers, opened by "group" items and closed by "group_end" items, and sends
 * rows into the innermost open group instead of the holder.
 */
package com.quatalix.engin;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.quatalix.R;
import com.quatalix.custom_view.Group_View;
import com.quatalix.custom_view.Group_View_Model;
import com.quatalix.function.set_style;
import com.quatalix.item.MODEL;
import com.quatalix.item.STYLE_CSS;
import com.quatalix.item.TASK;

import java.util.ArrayList;
import java.util.List;

public class Griding {
    private final Context context;
    /**
     * Row being filled. After it is handed to a parent it is replaced by a fresh row set up the
     * same way, except after an isLast attach.
     */
    private LinearLayout layout_grid;
    /**
     * Running weight of the items in layout_grid. It resets to 0 after an exact fill or a
     * full-width item, and to the new item's weight when a row overflows.
     */
    private int sum_weight = 0;
    /**
     * When true, gridObj rewrites plain field types to their list variants before it builds each
     * view.
     */
    boolean isListBuilder;

    /**
     * Stack of open group containers, innermost last. A "group" item pushes one and a "group_end"
     * item pops one.
     */
    List<LinearLayout> group_lin_list;
    /**
     * Top of group_lin_list, or null when no group is open. While it is set, rows go here instead
     * of the holder.
     */
    LinearLayout current_layout_group;

    /**
     * The first row is set up like every later row: horizontal, right-to-left, weight sum 12.
     */
    public Griding(Context context , boolean isListBuilder) {
        this.context = context;
        this.isListBuilder = isListBuilder;

        layout_grid = new LinearLayout(context);
        layout_grid.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        layout_grid.setOrientation(LinearLayout.HORIZONTAL);
        layout_grid.setWeightSum(12);

        group_lin_list = new ArrayList<>();
    }

    /**
     * Wraps the MODEL in a Group_View_Model and places it. A doGridGroup result of "true" means
     * the item takes a share of a row by its layout weight. "false" gives it a row of its own. Any
     * other result places nothing.
     */
    public void gridModel(MODEL model, boolean isLast, boolean isService, LinearLayout holderPDA_load) {
        Group_View_Model group_view_model_item = new Group_View_Model(context, model,isService);
        holderPDA_load.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        if (group_view_model_item.doGridGroup(group_view_model_item, model).equals("true")) {
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) group_view_model_item.getLayoutParams();
            // In the weighted branch, an item whose weight is zero or less is not placed at all.
            if (ll.weight > 0) {
                // a row holds items until their weights add up to 12
                sum_weight += ll.weight;
                // Overflow example: weights 6, 4, 4 bring the sum to 6, then 10, then 14. At 14
                // the row holding 6 and 4 is attached, and the third item starts a new row with
                // sum_weight set to 4.
                if (sum_weight > 12) {
                    // The row can be empty here when a lone item's weight is above 12. The check
                    // stops an empty row from being attached.
                    if (layout_grid.getChildCount()>0) {
                        holderPDA_load.addView(layout_grid);
                    }
                    layout_grid = new LinearLayout(context);
                    layout_grid.setOrientation(LinearLayout.HORIZONTAL);
                    layout_grid.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    layout_grid.setWeightSum(12);
                    layout_grid.addView(group_view_model_item);
                    sum_weight = (int) ll.weight;
                    // The new row is attached now only if this is the final item. Otherwise it
                    // stays open for the next call.
                    if (isLast) {
                        holderPDA_load.addView(layout_grid);
                    }

                } else if (sum_weight == 12) {
                    layout_grid.addView(group_view_model_item);
                    if (layout_grid.getChildCount()>0) {
                        holderPDA_load.addView(layout_grid);
                    }
                    layout_grid = new LinearLayout(context);
                    layout_grid.setOrientation(LinearLayout.HORIZONTAL);
                    layout_grid.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    layout_grid.setWeightSum(12);
                    sum_weight = 0;

                } else {
                    // Below 12 the item joins the open row, which is attached only when this is
                    // the final item.
                    layout_grid.addView(group_view_model_item);
                    if (isLast) {
                        holderPDA_load.addView(layout_grid);
                    }

                }
            }


        } else if (group_view_model_item.doGridGroup(group_view_model_item, model).equals("false")) {
            if (layout_grid.getChildCount()>0) {
                holderPDA_load.addView(layout_grid);
                layout_grid = new LinearLayout(context);
                layout_grid.setOrientation(LinearLayout.HORIZONTAL);
                layout_grid.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                layout_grid.setWeightSum(12);

            }
            layout_grid.addView(group_view_model_item);
            holderPDA_load.addView(layout_grid);
            layout_grid = new LinearLayout(context);
            layout_grid.setOrientation(LinearLayout.HORIZONTAL);
            layout_grid.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            layout_grid.setWeightSum(12);
            sum_weight = 0;
        }
    }

    /**
     * Uses the same row rules as gridModel, for TASK items, plus list-mode type rewriting and
     * nested groups. Every attach goes to current_layout_group when a group is open, otherwise to
     * the holder. A null item places nothing but the holder is still invalidated.
     */
    public void gridObj(TASK item, boolean isLast, LinearLayout holderPDA_load) {
        if (item != null) {
            // The item's own type is overwritten before Group_View is built, so the view is made
            // from the list variant. text, date_fa, time and number become list_text, and price
            // becomes list_text_num.
            if(isListBuilder && item.getType() != null) {
                if (item.getType().equals("text") || item.getType().equals("date_fa") || item.getType().equals("time") || item.getType().equals("number")) {
                    item.setType("list_text");
                }else if (item.getType().equals("price")) {
                    item.setType("list_text_num");
                }
            }
            // A "group" item opens a vertical container, styled from its first style entry's css
            // when one exists. The container is pushed before the item's own view is placed, so
            // that view lands inside the new group.
            if (item.getType() != null && item.getType().equals("group")) {
                LinearLayout lin = new LinearLayout(context);
                lin.setOrientation(LinearLayout.VERTICAL);
                if (item.getStyle()!=null && item.getStyle().size()>0) {
                    new set_style().SetStyle(item.getStyle().get(0).getCss(),lin,null,context,false);
                }

                group_lin_list.add(lin);

                current_layout_group = new LinearLayout(context);
                current_layout_group = group_lin_list.get(group_lin_list.size() - 1);
            }


            holderPDA_load.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            Group_View group_view_item = new Group_View(context, item);

            if (group_view_item.doGridGroup(group_view_item, item).equals("true")) {

                // Column rows get striped backgrounds by count parity, with a bottom variant for
                // the last one. With count_all 3: count 0 gives box_grid1, count 1 gives
                // box_grid2, and count 2 gives box_grid_bottom1. The background goes on whichever
                // row is open at this moment.
                if(item.getType().equals("column")){
                    if(item.getCount()%2==0 && item.getCount()<item.getCount_all()-1){
                        layout_grid.setBackgroundResource(R.drawable.box_grid1);
                    }else if(item.getCount()%2==0 && item.getCount()==item.getCount_all()-1){
                        layout_grid.setBackgroundResource(R.drawable.box_grid_bottom1);
                    }else if(item.getCount()%2==1 && item.getCount()<item.getCount_all()-1){
                        layout_grid.setBackgroundResource(R.drawable.box_grid2);
                    }else if(item.getCount()%2==1 && item.getCount()==item.getCount_all()-1){
                        layout_grid.setBackgroundResource(R.drawable.box_grid_bottom2);
                    }
                }



                LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) group_view_item.getLayoutParams();
                // Same weight arithmetic and worked cases as gridModel, with each attach routed to
                // the open group if any.
                if (ll.weight > 0) {
                    sum_weight += ll.weight;
                    if (sum_weight > 12) {
                        if (layout_grid.getChildCount()>0) {
                            if (current_layout_group!=null){
                                current_layout_group.addView(layout_grid);
                            }else{
                                holderPDA_load.addView(layout_grid);
                            }

                        }
                        layout_grid = new LinearLayout(context);
                        layout_grid.setOrientation(LinearLayout.HORIZONTAL);
                        layout_grid.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                        layout_grid.setWeightSum(12);
                        layout_grid.addView(group_view_item);
                        sum_weight = (int) ll.weight;
                        if (isLast) {
                            if (current_layout_group!=null){
                                current_layout_group.addView(layout_grid);
                            }else{
                                holderPDA_load.addView(layout_grid);
                            }

                        }

                    } else if (sum_weight == 12) {
                        layout_grid.addView(group_view_item);
                        if (layout_grid.getChildCount()>0) {
                            if (current_layout_group!=null){
                                current_layout_group.addView(layout_grid);
                            }else{
                                holderPDA_load.addView(layout_grid);
                            }
                        }
                        layout_grid = new LinearLayout(context);
                        layout_grid.setOrientation(LinearLayout.HORIZONTAL);
                        layout_grid.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                        layout_grid.setWeightSum(12);
                        sum_weight = 0;

                    } else {
                        layout_grid.addView(group_view_item);
                        if (isLast) {
                            if (current_layout_group!=null){
                                current_layout_group.addView(layout_grid);
                            }else{
                                holderPDA_load.addView(layout_grid);
                            }
                        }

                    }
                }

            } else if (group_view_item.doGridGroup(group_view_item, item).equals("false")) {
                if (layout_grid.getChildCount()>0) {
                    if (current_layout_group!=null){
                        current_layout_group.addView(layout_grid);
                    }else{
                        holderPDA_load.addView(layout_grid);
                    }
                    layout_grid = new LinearLayout(context);
                    layout_grid.setOrientation(LinearLayout.HORIZONTAL);
                    layout_grid.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    layout_grid.setWeightSum(12);

                }
                layout_grid.addView(group_view_item);
                if (current_layout_group!=null){
                    current_layout_group.addView(layout_grid);
                }else{
                    holderPDA_load.addView(layout_grid);
                }
                layout_grid = new LinearLayout(context);
                layout_grid.setOrientation(LinearLayout.HORIZONTAL);
                layout_grid.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                layout_grid.setWeightSum(12);
                sum_weight = 0;
            }
            // Runs after the item's own view has been handled, so any row attached by that step
            // lands in the group being closed. A partly filled row left open is not attached here.
            // A matching open group is required.
            if ("group_end".equals(item.getType())) {
                // close the innermost group and attach it to its parent
                if(group_lin_list.size()==1) {
                    holderPDA_load.addView(current_layout_group);
                    group_lin_list.remove(current_layout_group);
                    current_layout_group=null;

                }else{
                    group_lin_list.get(group_lin_list.size() - 2).addView(current_layout_group);
                    group_lin_list.remove(current_layout_group);
                    current_layout_group = new LinearLayout(context);
                    current_layout_group = group_lin_list.get(group_lin_list.size() - 1);
                }
            }
        }
        // Requests a redraw of the holder after every call, including for a null item.
        holderPDA_load.invalidate();
    }
}
