/*
 * Lists stored events or notes in one ListView and swaps its adapter when the radio selection
 * changes. onCreateView loads the reminders from the database and builds both adapters over the
 * lists that the search button later clears and refills. It also picks the starting radio button
 * from the static type. The add button shares state with AddRemindersFragment through that class's
 * static fields before replacing this fragment with it. DeleteAlarm cancels, for each event, the
 * pending intent whose request code is that event's id.
 */
package com.quatalix.activity.fragments;

import android.app.AlarmManager;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.quatalix.R;
import com.quatalix.activity.AlarmReceiverActivity;
import com.quatalix.activity.ReminderActivity;
import com.quatalix.adapter.EventAdapter;
import com.quatalix.adapter.NoteAdapter;
import com.quatalix.database.DB;
import com.quatalix.function.Log;
import com.quatalix.function.Utils;
import com.quatalix.item.EVENT;
import com.quatalix.item.MEETING;
import com.quatalix.item.NOTE;

import java.util.ArrayList;
import java.util.List;

public class remindersFragment extends Fragment
{
    /**
     * Static, so it is shared by every instance; it is set from ReminderActivity.context each time
     * the view is created.
     */
    static Context context;
    /**
     * eventList and noteList are the lists the adapters hold; the main lists keep the full
     * database result during a search, so the shown list can be refilled in place without a new
     * adapter.
     */
    List<EVENT> eventList = new ArrayList<>();
    List<EVENT> maineventList = new ArrayList<>();
    List<NOTE> noteList = new ArrayList<>();
    List<NOTE> mainnoteList = new ArrayList<>();
    List<MEETING> meetingList = new ArrayList<>();
    List<MEETING> mainmeetingList = new ArrayList<>();
    ListView remiderlist;
    DB db;
    ImageView addfab;
    Button searchBtn;
    /**
     * Public static so other classes can reach the current adapters; they are replaced each time
     * the view is created.
     */
    public static NoteAdapter adapterNote;
    public static EventAdapter adapterEvent;
    /**
     * Read once per view creation: "event" or "note" checks the matching radio button, and any
     * other value leaves the radio group untouched.
     */
    public static String type = "event";
    EditText searchEdt;
    RadioButton noterb, eventrb;
    RadioGroup rg;
    Utils utils;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reminder, container, false);
        // DB and Utils below are built on this activity-wide context, not on the fragment's own
        // activity.
        context = ReminderActivity.context;
        db = new DB(context);
        utils = Utils.getInstance(context);
        utils.clearYearWarnFlag();
        remiderlist = rootView.findViewById(R.id.remiderlist);
        addfab = rootView.findViewById(R.id.addfab);
        searchBtn = rootView.findViewById(R.id.SearchBtn);
        searchEdt = rootView.findViewById(R.id.searchEdt);
        // Stops any thread AddRemindersFragment left running when the list screen is shown again.
        if (AddRemindersFragment.thread != null)
            AddRemindersFragment.thread.interrupt();
        noterb = rootView.findViewById(R.id.noterb);
        eventrb = rootView.findViewById(R.id.eventrb);
        rg = rootView.findViewById(R.id.rg);
        addfab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Clearing these static fields means the add screen opens with no previous
                    // event, meeting or note set.
                    AddRemindersFragment.lastevent = null;
                    AddRemindersFragment.lastmeeting = null;
                    AddRemindersFragment.lastnote = null;
                    // If no listed button is checked, AddRemindersFragment.type keeps its old
                    // value.
                    switch (rg.getCheckedRadioButtonId()) {
                        case R.id.eventrb:
                            AddRemindersFragment.type = "event";
                            break;
                        case R.id.noterb:
                            AddRemindersFragment.type = "note";
                            break;
                        case R.id.meetingrb:
                            AddRemindersFragment.type = "meeting";
                            break;
                    }
                    try {
                        // The back stack entry lets Back return to this list; an
                        // IllegalStateException from committing at a bad moment is only logged,
                        // and the outer catch drops any other failure.
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.replace(R.id.nav_host_fragment, new AddRemindersFragment());
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        ft.addToBackStack(null);
                        ft.commit();
                    } catch (IllegalStateException e) {
                        Log.e("ABSDIALOGFRAG", "Exception");
                    }
                } catch (Exception e) {
                }
            }
        });
        meetingList = db.GetMeeting();
        noteList = db.GetNote();
        // Each adapter keeps the list object it is given, so the search must clear and refill
        // these same lists rather than reassign them.
        adapterNote = new NoteAdapter(context, noteList);
        eventList = db.GetEvent();
        adapterEvent = new EventAdapter(context, eventList);
        // Events are shown first; the radio selection near the end may switch to notes through the
        // change listener.
        remiderlist.setAdapter(adapterEvent);
        final Animation go_down = AnimationUtils.loadAnimation(context, R.anim.go_down);
        final Animation go_up = AnimationUtils.loadAnimation(context, R.anim.go_up);
        remiderlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Starts at 0 and holds the first visible row from the previous scroll callback.
            private int mLastFirstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // When the first visible row grows, say from 3 to 5, the list moved down and
                // go_down plays; a smaller index plays go_up; an equal index plays nothing.
                if (mLastFirstVisibleItem < i) {
                    addfab.startAnimation(go_down);
                }
                if (mLastFirstVisibleItem > i) {
                    addfab.startAnimation(go_up);
                }

                mLastFirstVisibleItem = i;
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is hidden while it is being refilled and made visible again in every
                // branch.
                remiderlist.setVisibility(View.GONE);
                if (eventrb.isChecked()) {
                    maineventList = db.GetEvent();
                    eventList.clear();
                    for (int i = 0; i < maineventList.size(); i++) {
                        // Case-sensitive substring match on the title: "Den" matches "Dentist" but
                        // "den" does not, and empty search text keeps every item, because contains
                        // of an empty string is true.
                        if (maineventList.get(i).getTitle().contains(searchEdt.getText().toString())) {
                            eventList.add(maineventList.get(i));
                        }
                    }
                    adapterEvent.notifyDataSetChanged();
                    remiderlist.setVisibility(View.VISIBLE);
                } else if (noterb.isChecked()) {
                    mainnoteList = db.GetNote();
                    noteList.clear();
                    for (int i = 0; i < mainnoteList.size(); i++) {
                        if (mainnoteList.get(i).getTitle().contains(searchEdt.getText().toString())) {
                            noteList.add(mainnoteList.get(i));
                        }
                    }
                    adapterNote.notifyDataSetChanged();
                    remiderlist.setVisibility(View.VISIBLE);
                } else {
                    remiderlist.setVisibility(View.VISIBLE);
                }
            }
        });
        // Only events and notes swap the adapter; any other checked id leaves the current adapter
        // in place.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.eventrb:
                        adapterEvent.notifyDataSetChanged();
                        remiderlist.setAdapter(adapterEvent);
                        break;

                    case R.id.noterb:
                        adapterNote.notifyDataSetChanged();
                        remiderlist.setAdapter(adapterNote);
                        break;
                }
            }
        });
        // setChecked fires the change listener above, which sets the matching adapter.
        switch (type) {
            case "event":
                eventrb.setChecked(true);
                break;
            case "note":
                noterb.setChecked(true);
                break;
        }
        return rootView;
    }

    public void onBackPressed()
    {
    }

    /**
     * For each event, builds a PendingIntent for AlarmReceiverActivity with the event id as
     * request code and cancels it; AlarmManager cancels any alarm whose intent matches it and has
     * the same request code. An empty list does nothing.
     */
    public static void DeleteAlarm(List<EVENT> eve, Context context) {
        for (int i = 0; i < eve.size(); i++) {
            Intent intent = new Intent(context, AlarmReceiverActivity.class);
            // FLAG_IMMUTABLE is required for pending intents on newer Android versions;
            // FLAG_UPDATE_CURRENT reuses a matching pending intent if one exists.
            PendingIntent pendingIntent = PendingIntent.getActivity(context
                    , eve.get(i).getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager am = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            am.cancel(pendingIntent);
        }
    }
}
