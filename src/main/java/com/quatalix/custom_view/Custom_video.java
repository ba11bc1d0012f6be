/*
 * Builds a gray box holding a play button for a TASK, with both the box and the image inside it
 * aligned to the right edge. Tapping the button hands the task's options to Clip through the
 * static Clip.picItems field and then starts Clip.
 */
package com.quatalix.custom_view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quatalix.R;
import com.quatalix.activity.Clip;
import com.quatalix.item.TASK;

public class Custom_video extends RelativeLayout {

    public boolean isPic;

    /**
     * Static, so every instance shares it and the most recently built view overwrites it.
     */
    static TASK obj;




    public Custom_video(Context context,TASK item, boolean ispic) {
        super(context);

        this.obj = item;

        this.isPic = ispic;

        this.setTag(item.getForm_id());

        // The id is set only when the form id is non-empty, and it must then be numeric or
        // parseInt throws; the tag is set either way.
        if (item.getForm_id() != null && !item.getForm_id().equals(""))
            this.setId(Integer.parseInt(item.getForm_id()));


        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.setMargins(5, 5, 5, 5);

        LayoutParams RelLytparams2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelLytparams2.setMargins(20,20, 20, 20);
        RelLytparams2.addRule(ALIGN_PARENT_RIGHT);

        RelativeLayout ly = new RelativeLayout(context);
        ly.setLayoutParams(RelLytparams2);

        ly.setBackgroundResource(R.drawable.box_gray);

        ly.setPadding(30,30,30,30);


        LayoutParams RelLytparams3 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelLytparams3.setMargins(30,30, 30, 30);
        RelLytparams3.addRule(ALIGN_PARENT_RIGHT);

        ImageView img = new ImageView(context);
        img.setBackgroundResource(R.drawable.box_black_back);
        img.setPadding(60,40,60,40);
        img.setImageResource(R.drawable.ic_play);
        img.setContentDescription("پخش ویدیو");

        img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,Clip.class);
                // The options reach Clip only through this static field, set before startActivity;
                // the context must be an Activity or the cast fails.
                Clip.picItems = item.getOptions();
                ((Activity)context).startActivity(intent);
            }
        });

        img.setLayoutParams(RelLytparams3);


        ly.addView(img);

        this.addView(ly);

        this.setLayoutParams(params2);
        this.setPadding(10,20,10,10);

    }

    public Custom_video(Context context) {
        super(context);
    }
}
