package com.quatalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianDate;
import com.quatalix.activity.AlarmReceiverActivity;
import com.quatalix.activity.ReminderActivity;
import com.quatalix.database.DB;
import com.quatalix.function.Move_Intent;
import com.quatalix.function.show_delete_alarm;
import com.quatalix.item.EVENT;

import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

// Garbage-day reminders (home → link "alarm" → ReminderActivity): the list of the app's own SQLite database
// (database.DB, eventTB), its add screen (odd or even days, 22:00, repeated) and the list's edit and delete. The app
// sets no alarm of its own; it cancels those of the rows it replaces or deletes (remindersFragment.DeleteAlarm).
public class ReminderTest extends AppTest {

    @Test
    public void reminderForOddDaysIsStoredAndListed() throws Exception {
        Activity home = AppHost.home();
        ShadowSettings.setCanDrawOverlays(true);   // the user let the app show on top, as the screen asks
        ReminderActivity reminders = open(home);
        // The database starts empty in each test.
        assertEquals(0, ((ListView) reminders.findViewById(R.id.remiderlist)).getCount());

        reminders.findViewById(R.id.addfab).performClick();
        // The add screen's views come after the tap, so the wait is for the odd button.
        AppHost.idleUntil(() -> reminders.findViewById(R.id.odd) != null);
        reminders.findViewById(R.id.odd).performClick();
        reminders.findViewById(R.id.ok).performClick();
        assertTrue(AppHost.idleUntil(reminders::isFinishing));
        assertEquals("رویداد شما با موفقیت ثبت شد", ShadowToast.getTextOfLatestToast());

        List<EVENT> rows = new DB(reminders).GetEvent();
        // Near the year's end no reminders are left, and then no rows are stored at all.
        assertEquals(remindersLeftInYear() > 0, !rows.isEmpty());
        for (EVENT row : rows) {
            assertEquals("odd", row.getDate());
            assertEquals("22:00", row.getTime());
            // "datly" is the value as the app stores it.
            assertEquals("datly", row.getRepeat());
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(Long.parseLong(row.getTimeMil()));
            // 22 * 60 = 1320 minutes after midnight, local time.
            assertEquals(22 * 60, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
        }
        // Storing a reminder sets no alarm.
        assertTrue(shadowOf(alarms(reminders)).getScheduledAlarms().isEmpty());

        // A fresh screen lists the stored rows.
        ListView list = open(home).findViewById(R.id.remiderlist);
        assertEquals(rows.size(), list.getCount());
    }

    @Test
    public void reminderIsEditedAndDeletedFromTheListWithItsAlarms() throws Exception {
        Activity home = AppHost.home();
        ShadowSettings.setCanDrawOverlays(true);
        // Two rows, each with its own alarm.
        setEarlier(home, "odd", 2);
        ReminderActivity reminders = open(home);
        ListView list = reminders.findViewById(R.id.remiderlist);
        assertEquals(2, list.getCount());

        // Editing replaces the rows, so an empty alarm list afterwards shows the old rows' alarms
        // were cancelled.
        list.getChildAt(0).findViewById(R.id.edit).performClick();
        AppHost.idleUntil(() -> reminders.findViewById(R.id.even) != null);
        reminders.findViewById(R.id.even).performClick();
        reminders.findViewById(R.id.ok).performClick();
        assertTrue(AppHost.idleUntil(reminders::isFinishing));
        List<EVENT> rows = new DB(home).GetEvent();
        assertEquals(remindersLeftInYear() > 0, !rows.isEmpty());
        for (EVENT row : rows)
            assertEquals("even", row.getDate());
        assertTrue(shadowOf(alarms(home)).getScheduledAlarms().isEmpty());

        // The edit replaced the seeded rows and their alarms, so two more are seeded for the
        // delete.
        setEarlier(home, "even", 2);
        ListView again = open(home).findViewById(R.id.remiderlist);
        again.getChildAt(0).findViewById(R.id.delete).performClick();
        show_delete_alarm.ok_btn.performClick();
        // Deleting one listed row empties the table, the two just added included, and cancels
        // every alarm.
        assertTrue(new DB(home).GetEvent().isEmpty());
        assertTrue(shadowOf(alarms(home)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void reminderIsRefusedWithoutShowingOnTopOrWithoutItsDays() throws Exception {
        ReminderActivity reminders = open(AppHost.home());
        reminders.findViewById(R.id.addfab).performClick();
        AppHost.idleUntil(() -> reminders.findViewById(R.id.ok) != null);

        // Showing on top is not allowed yet, so the first refusal is about the settings.
        reminders.findViewById(R.id.odd).performClick();
        reminders.findViewById(R.id.ok).performClick();
        assertEquals("لطفا با توجه به توضیحات بالای صفحه، تنظیمات موردنظر را اعمال کنید.", ShadowToast.getTextOfLatestToast());

        ShadowSettings.setCanDrawOverlays(true);
        // Tapping odd a second time turns it off.
        reminders.findViewById(R.id.odd).performClick();   // tapped again: no days picked
        reminders.findViewById(R.id.ok).performClick();
        assertEquals("لطفا یکی از گزینه های زوج یا فرد را انتخاب کنید.", ShadowToast.getTextOfLatestToast());
        // The condition is never true, so the main looper runs for the whole wait, giving a finish
        // time to happen.
        AppHost.idleUntil(() -> false);
        assertFalse(reminders.isFinishing());
        assertTrue(new DB(reminders).GetEvent().isEmpty());
    }

    // the reminders screen, opened from the home screen by its link, as a tile does
    private static ReminderActivity open(Activity home) throws ClassNotFoundException {
        new Move_Intent(home, "alarm", "", "", 1, false, null, "یادآوری زباله", "");
        ReminderActivity reminders = (ReminderActivity) AppHost.next(home);
        AppHost.idleUntil(() -> reminders.findViewById(R.id.remiderlist) != null);
        return reminders;
    }

    // a reminder set on an earlier day: its rows in the app's database, and an alarm for each as DeleteAlarm names
    // them (no code of this version sets them)
    private static void setEarlier(Context context, String days, int count) {
        DB db = new DB(context);
        // One day ahead, then two days apart: the rows fall at +1 day and +3 days.
        long at = System.currentTimeMillis() + 86_400_000L;
        for (int i = 0; i < count; i++) {
            EVENT row = new EVENT();
            row.setTitle("هشدار زباله");
            row.setMassage("لطفا زباله های خود را درب منزل برسانید.");
            row.setDate(days);
            row.setTime("22:00");
            row.setRepeat("datly");
            row.setTimeMil(String.valueOf(at + i * 2 * 86_400_000L));
            db.AddEvent(row);
        }
        for (EVENT row : db.GetEvent()) {
            // A PendingIntent matches another only on its request code (here the row's id) and its
            // intent. A change here would leave these alarms uncancelled.
            PendingIntent alarm = PendingIntent.getActivity(context, row.getId(), new Intent(context, AlarmReceiverActivity.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarms(context).set(AlarmManager.RTC_WAKEUP, Long.parseLong(row.getTimeMil()), alarm);
        }
    }

    private static AlarmManager alarms(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    // the code sets a reminder for every other day left in this Persian year: none in its last three days
    private static int remindersLeftInYear() {
        // For example, day 100 gives (365 - 100) / 2 = 132; day 364 gives 0.
        return (365 - new PersianDate().getDayInYear()) / 2;
    }
}
