/*
 * Shows each VALUE1 item as a row with its title and a file icon, and opens the item's file when
 * the icon is tapped. Binding fills the row, and the tap handler wraps the item's file name in a
 * one-entry ATTACH list for FileHelper.showFileDetails. The context is held in a static field and
 * used for both the icon and the details call.
 */
package com.quatalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;
import com.quatalix.function.FileHelper;
import com.quatalix.item.ATTACH;
import com.quatalix.item.HolderViewKartableSubjectRecords;
import com.quatalix.item.VALUE1;

import java.util.ArrayList;
import java.util.List;

class LazyAdapterKartablSubjectRecords extends RecyclerView.Adapter<HolderViewKartableSubjectRecords> {
    List<VALUE1> ITEMS;
    static Context myContext;
    /**
     * Shared by binding and the tap handler, so any bind overwrites the value the last row
     * computed.
     */
    String extension;

    public LazyAdapterKartablSubjectRecords(Context c, List<VALUE1> items) {
        ITEMS = items;
        myContext = c;
    }

    @NonNull
    @Override
    public HolderViewKartableSubjectRecords onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        HolderViewKartableSubjectRecords vh1;
        View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kartabl_subject_pic, null);
        vh1 = new HolderViewKartableSubjectRecords(v1);

        return vh1;
    }

    @Override
    public void onBindViewHolder(@NonNull HolderViewKartableSubjectRecords holder, int position) {
        holder.title.setText(ITEMS.get(position).getTitle());
        // Reset first so a row without a file does not keep the previous row's extension.
        extension = null;
        if (ITEMS.get(position).getFile() != null)
            extension = FileHelper.getExtension(ITEMS.get(position).getFile());

        // The extension is computed again at tap time because the shared field may hold another
        // row's value by then.
        holder.valuePic.setOnClickListener(view -> {
            if (ITEMS.get(position).getFile() != null) {
                extension = FileHelper.getExtension(ITEMS.get(position).getFile());

                ATTACH att=new ATTACH();
                // The one attachment always gets id "1" and carries the item's file name.
                att.setId("1");
                att.setFilename(ITEMS.get(position).getFile());

                List<ATTACH> items=new ArrayList<>();
                items.add(att);

                // The second argument is null, and the fourth is true only when getTypeFile maps
                // the extension to "pic".
                FileHelper.showFileDetails(myContext, null, ITEMS.get(position).getFile(), FileHelper.getTypeFile(extension).equals("pic"), false,items);
            }
        });

        // Called even when the item has no file, so the icon is set on every bind.
        FileHelper.setFileIcon(myContext, holder.valuePic, ITEMS.get(position).getFile());
        holder.position = position;
    }

    @Override
    public int getItemCount() {
        return ITEMS.size();
    }
}
