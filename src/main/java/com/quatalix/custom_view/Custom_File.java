/*
 * Shows a form element's file attachments as a four-column grid inside a recycler view meant for
 * embedding in a scroll view. The list handed to LazyAdapterFile always starts with an entry of id
 * "0". After it comes one entry per option, capped by the length of the first option's element_1
 * list. Options with a second default path are marked as already holding a file.
 */
package com.quatalix.custom_view;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;

import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterFile;
import com.quatalix.engin.FormBuilder;
import com.quatalix.item.ATTACH;
import com.quatalix.item.TASK;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Custom_File extends RecycelerViewForEmbeddingInScrollView {
    /**
     * Both fields are set only by the TASK constructor; after the plain constructor they stay
     * null.
     */
    Context context;
    TASK obj;

    public Custom_File(Context context) {
        super(context);
    }

    public Custom_File(Context context, TASK obj, FormBuilder callback) {
        super(context);

        this.obj = obj;
        this.context = context;

        setTag(obj.getForm_element_id());
        // RTL makes the grid fill each row starting from the right edge.
        setLayoutDirection(LAYOUT_DIRECTION_RTL);
        GridLayoutManager MyLayoutManager = new GridLayoutManager(context, 4);
        setLayoutManager(MyLayoutManager);
        // With nested scrolling off, the enclosing scroll view handles all scrolling.
        setNestedScrollingEnabled(false);
        // Here we have used GridLayoutManager
        // Trying to set the divider

        DividerItemDecoration itemDecorator = new DividerItemDecoration(context, MyLayoutManager.getOrientation());
        // requireNonNull makes construction throw if the divider drawable cannot be loaded.
        itemDecorator.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.my_divider)));
        addItemDecoration(itemDecorator);

        List<ATTACH> temp = new ArrayList<>();

        // The entry with id "0" always comes first; its size is copied only for type "multifile",
        // where a null or empty size becomes "0".
        ATTACH a0 = new ATTACH();
        a0.setId("0");
        if (obj.getType().equals("multifile")) {
            if (obj.getSize() != null && !obj.getSize().equals(""))
                a0.setSize(obj.getSize());
            else
                a0.setSize("0");
        }
        Boolean status = false;
        a0.setStatus(status);
        temp.add(a0);

        if (obj.getOptions() != null && obj.getOptions().size() > 0) {
            if (obj.getOptions().get(0).getElement_1() != null) {
                // The bound is the smaller of two sizes: with 3 element_1 items and 5 options, i
                // runs 0 to 2, so indexing options by i stays in range.
                for (int i = 0; i < Math.min(obj.getOptions().get(0).getElement_1().size(), obj.getOptions().size()); i++) {
                    ATTACH a1 = new ATTACH();
                    a1.setTitle(obj.getOptions().get(i).getTitle());
                    a1.setId(obj.getOptions().get(i).getId());
                    a1.setDefaultpath(obj.getOptions().get(i).getDefaultpath());
                    a1.setDefaultpath1(obj.getOptions().get(i).getDefaultpath1());
                    status = false;
                    a1.setStatus(status);
                    // A non-null second default path becomes the file name and marks the entry as
                    // filled.
                    if (a1.getDefaultpath1() != null) {
                        a1.setFilename(a1.getDefaultpath1());
                        a1.setStatus(true);
                    }
                    temp.add(a1);
                }
            }
            // Both branches build the same adapter; with no options the list holds only the first
            // entry.
            LazyAdapterFile obj_adapter = new LazyAdapterFile(context, temp, 0,MyLayoutManager, obj.getForm_id(), obj, callback);
            setAdapter(obj_adapter);
        } else {
            LazyAdapterFile obj_adapter = new LazyAdapterFile(context, temp, 0,MyLayoutManager, obj.getForm_id(), obj, callback);
            setAdapter(obj_adapter);
        }

        // A flag of "t" removes the grid from focus and disables it; any other value enables it.
        if (obj.getDisable().equals("t")) {
            setFocusable(false);
            setEnabled(false);
        } else {
            setFocusable(true);
            setEnabled(true);
        }
    }
}
