/*
 * A content-free View whose task constructor tags it with the task's form element id and styles it
 * from the task's first style entry.
 */
package com.quatalix.custom_view;

import android.content.Context;
import android.view.View;

import com.quatalix.function.set_style;
import com.quatalix.item.TASK;

public class Custom_Space extends View
{
    public Custom_Space(Context c)
    {
        super(c);


    }

    public Custom_Space(Context c, TASK text)
    {
        super(c);
        this.setTag(text.getForm_element_id());
        // Only the first style entry's CSS is applied; a null or empty style list leaves default
        // styling.
        if (text.getStyle_input() != null && text.getStyle_input().size() > 0)
        {
            set_style style = new set_style();
            style.SetStyle(text.getStyle_input().get(0).getCss(), this, null, c, false);
        }
    }
}
