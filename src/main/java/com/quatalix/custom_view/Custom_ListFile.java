/*
 * Shows a form element's file slots as a four-column grid inside a scrolling parent. Each option
 * of the TASK is copied into an ATTACH with status false, and the list goes to a LazyAdapterFile
 * together with the layout manager, form id, TASK and FormBuilder, so the adapter works on the
 * same form state. Style and the disabled flag are then applied to the grid view.
 */
package com.quatalix.custom_view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;

import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterFile;
import com.quatalix.engin.FormBuilder;
import com.quatalix.function.set_style;
import com.quatalix.item.ATTACH;
import com.quatalix.item.TASK;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Custom_ListFile extends RecycelerViewForEmbeddingInScrollView {
    public Custom_ListFile(@NonNull Context context) {
        super(context);
    }

    public Custom_ListFile(@NonNull Context context, TASK textContent, FormBuilder formbuilder) {
        super(context);
        setTag(textContent.getForm_element_id());
        LinearLayout.LayoutParams ltd = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ltd.setMargins(5, 5, 5, 5);
        List<ATTACH> listfile = new ArrayList<>();
        // One ATTACH per option, copying title, id and both default paths, each starting with
        // status false; no options gives an empty grid.
        for (int i = 0; i < textContent.getOptions().size(); i++) {
            ATTACH attach = new ATTACH();
            attach.setTitle(textContent.getOptions().get(i).getTitle());
            attach.setId(textContent.getOptions().get(i).getId());
            attach.setDefaultpath(textContent.getOptions().get(i).getDefaultpath());
            attach.setDefaultpath1(textContent.getOptions().get(i).getDefaultpath1());
            attach.setStatus(false);
            listfile.add(attach);
        }

        // Four columns, using the default vertical orientation, which the divider below also
        // takes.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);

        this.setLayoutManager(layoutManager);
        // Nested scrolling is off so the enclosing scroll view handles scrolling.
        this.setNestedScrollingEnabled(false);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());
        Drawable shapeDrawable = ContextCompat.getDrawable(context, R.drawable.my_divider);
        // Fails with a NullPointerException right here if the divider drawable cannot be resolved.
        Objects.requireNonNull(shapeDrawable);
        dividerItemDecoration.setDrawable(shapeDrawable);
        this.addItemDecoration(dividerItemDecoration);

        LazyAdapterFile Adapter = new LazyAdapterFile(context, listfile, 1, layoutManager, textContent.getForm_id(), textContent, formbuilder);
        this.setAdapter(Adapter);
        // RTL direction places the first attachment in the rightmost column.
        this.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        this.setLayoutParams(ltd);

        if (textContent.getStyle_input() != null && textContent.getStyle_input().size() > 0)
            new set_style().SetStyle(textContent.getStyle_input().get(0).getCss(), this, null, context, false);
        // The disabled flag "t" turns off focus and enabled state on the grid view itself; other
        // values turn them on.
        if (textContent.getDisable().equals("t"))
        {
            setFocusable(false);
            setEnabled(false);
        }
        else{
            setFocusable(true);
            setEnabled(true);
        }
    }
}
