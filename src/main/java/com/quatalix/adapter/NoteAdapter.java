/*
 * Lists notes with their title and description. Each row's delete button asks for confirmation
 * through the shared show_delete dialog, then removes the note from the DB and from the list. Each
 * row's edit button hands the note to AddRemindersFragment through its static fields and opens it
 * over nav_host_fragment. The caller and the adapter share noteList, which delete changes in
 * place.
 */
package com.quatalix.adapter;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatalix.R;
import com.quatalix.activity.fragments.AddRemindersFragment;
import com.quatalix.database.DB;
import com.quatalix.function.Log;
import com.quatalix.function.show_delete;
import com.quatalix.item.NOTE;

import java.util.List;

// The notes of the reminders screen (DB note table), like EventAdapter for events: delete, or edit in AddRemindersFragment.
public class NoteAdapter extends BaseAdapter {
    Context context;
    List<NOTE> noteList;
    DB db;

    public NoteAdapter(Context context, List<NOTE> noteList) {
        this.context = context;
        this.noteList = noteList;
        // One DB per adapter serves every delete.
        db = new DB(context);
    }

    @Override
    public int getCount() {
        return noteList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so no row carries listeners left over from another
        // note.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_reminder, parent, false);

        ImageView delete = itemView.findViewById(R.id.delete);
        ImageView edit = itemView.findViewById(R.id.edit);
        TextView title = itemView.findViewById(R.id.title);
        TextView description = itemView.findViewById(R.id.description);
        title.setText(noteList.get(position).getTitle());
        description.setText(noteList.get(position).getDesc());

        delete.setOnClickListener(view -> {
            new show_delete(context);
            // show_delete keeps its dialog and ok button in static fields, so this listener lands
            // on the dialog just built.
            show_delete.ok.setOnClickListener(v -> {
                show_delete.d.dismiss();
                // Deletes from the DB first, by the note's id, then from the list.
                // notifyDataSetChanged then rebinds the rows, so each click listener captures its
                // new position.
                db.DeleteNote(noteList.get(position).getId());
                noteList.remove(position);
                notifyDataSetChanged();
            });
        });

        edit.setOnClickListener(view -> {
            // The fragment reads these static fields when it starts, so they are set before it is
            // made. Clearing the event and meeting fields and setting type to "note" makes it edit
            // this note alone.
            AddRemindersFragment.lastnote = noteList.get(position);
            AddRemindersFragment.lastevent = null;
            AddRemindersFragment.lastmeeting = null;
            AddRemindersFragment.type = "note";
            // commit throws IllegalStateException once the activity has saved its state; that case
            // is only logged and the fragment does not open.
            try {
                FragmentTransaction fragmentTransaction = ((Activity) context).getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.nav_host_fragment, new AddRemindersFragment());
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            } catch (IllegalStateException e) {
                Log.e("ABSDIALOGFRAG", "Exception");
            }
        });

        return itemView;
    }
}
