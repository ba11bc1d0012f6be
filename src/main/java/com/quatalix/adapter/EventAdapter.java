/*
 * Lists reminder events and lets the user delete or edit each one, with every row inflated fresh
 * from the event at its position. The delete button opens a shared confirmation dialog. Its OK
 * handler removes events from the database, cancels their alarms through the reminders screen and
 * refreshes that screen's static adapter. The edit button hands the event to the add-reminders
 * screen through that screen's static fields, then swaps the screen into the navigation host.
 */
package com.quatalix.adapter;

import android.app.Activity;
import android.app.FragmentManager;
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
import com.quatalix.activity.fragments.remindersFragment;
import com.quatalix.database.DB;
import com.quatalix.function.Log;
import com.quatalix.function.Utils;
import com.quatalix.function.show_delete_alarm;
import com.quatalix.item.EVENT;

import java.util.List;

public class EventAdapter extends BaseAdapter {
    Context context;
    List<EVENT> eventList;
    /**
     * Database helper opened once per adapter; only the delete handler uses it.
     */
    DB db;
    Utils utils;

    public EventAdapter(Context context, List<EVENT> eventList) {

        this.context = context;
        this.eventList = eventList;
        db=new DB(context);

    }

    @Override
    public int getCount() {
        return eventList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the event; code that needs the event reads eventList
        // directly.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflates a new row on every call, so convertView is never reused.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_reminder, parent, false);

        ImageView delete = itemView.findViewById(R.id.delete);
        ImageView edit = itemView.findViewById(R.id.edit);
        TextView title = itemView.findViewById(R.id.title);
        TextView date = itemView.findViewById(R.id.date);
        TextView description = itemView.findViewById(R.id.description);
        description.setText(eventList.get(position).getMassage());
        title.setText(eventList.get(position).getTitle());
        date.setText(eventList.get(position).getDate());
        // Utils is fetched as a shared instance, and its year warning flag is cleared each time a
        // row is drawn.
        utils = Utils.getInstance(context);
        utils.clearYearWarnFlag();

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_delete_alarm.show(context);
                // The OK listener goes on the dialog's static button after show, so it is attached
                // anew on each click and captures this row's position.
                show_delete_alarm.ok_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        show_delete_alarm.d.dismiss();
                        // Event ids are read before DeleteEvent runs, so DeleteAlarm can still
                        // cancel the alarms tied to them.
                        List<EVENT> eventIds=db.GetEventIds();
                        db.DeleteEvent();
                        remindersFragment.DeleteAlarm(eventIds,context);
                        // The event is removed from the list by position, then the reminders
                        // screen's static adapter is told to redraw.
                        eventList.remove(position);
                        remindersFragment.adapterEvent.notifyDataSetChanged();
                    }
                });
            }
        });

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add-reminders screen takes its input from static fields: the event is set,
                // meeting and note are cleared, and type is set to event.
                AddRemindersFragment.lastevent=eventList.get(position);
                AddRemindersFragment.lastmeeting=null;
                AddRemindersFragment.lastnote=null;
                AddRemindersFragment.type="event";
                FragmentManager fragmentManager = null;
                FragmentTransaction fragmentTransaction = null;
                try {
                    // The context must be an Activity. The transaction replaces the navigation
                    // host's content and is put on the back stack so Back returns to this list. An
                    // IllegalStateException from committing is logged and the screen change is
                    // dropped.
                    fragmentManager = ((Activity) context).getFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.nav_host_fragment, new AddRemindersFragment());
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } catch (IllegalStateException e) {
                    Log.e("ABSDIALOGFRAG", "Exception");
                }

            }
        });

        return itemView;
    }

}
