/*
 * Builds a cancelable, untitled bottom-style dialog offering media categories, hiding each
 * category row whose list is empty and showing the archive row only when archive_flag is true. The
 * dialog goes into the static field d and the rows into public fields, so a caller attaches click
 * handlers to them after show returns. Calling show again replaces both the dialog and the row
 * references.
 */
package com.quatalix.function;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quatalix.R;

import java.util.ArrayList;

public class show_choose_from_gallery_camera {
    public static Dialog d;
    public TextView gallery,video,audio,pdf,archive;

    public void show(Context context, ArrayList<String> imageitemslist, ArrayList<String> videoitemslist, ArrayList<String> audioitemslist,ArrayList<String> pdfitemslist, boolean archive_flag) {
        d = new Dialog(context);
        d.setCancelable(true);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (d.getWindow() != null) {
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(true);
        d.setContentView(R.layout.dialog_choose_gallery_camera);
        d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        gallery = d.findViewById(R.id.gallery);
        video = d.findViewById(R.id.video);
        audio = d.findViewById(R.id.audio);
        pdf = d.findViewById(R.id.pdf);
        archive = d.findViewById(R.id.archive);



        // An empty list hides its row with GONE, so the row takes no space; a non-empty list
        // leaves the row as the layout defines it. A null list throws NullPointerException here.
        if(imageitemslist.size()<=0){
            gallery.setVisibility(View.GONE);
        }
        if(videoitemslist.size()<=0){
            video.setVisibility(View.GONE);
        }
        if(audioitemslist.size()<=0){
            audio.setVisibility(View.GONE);
        }
        if(pdfitemslist.size()<=0){
            pdf.setVisibility(View.GONE);
        }

        // The archive row is set in both branches, so its layout default never decides whether it
        // appears.
        if(archive_flag)
            archive.setVisibility(View.VISIBLE);
        else
            archive.setVisibility(View.GONE);


        d.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        // When the app is in the background the dialog is still built and held in d but never
        // shown.
        if(!IsInBackground.isBackground())
            d.show();
    }
}
