/*
 * Builds a screen for setting a recurring reminder at 22:00 on either odd or even days of the
 * Persian calendar, and saves one event row per chosen day. onCreateView inflates the layout,
 * takes the host activity from a static field of ReminderActivity, and shows settings hints and
 * buttons that depend on API level and manufacturer. It also restores the odd/even choice from
 * stored events and fills both date rows with today's Persian date. Pressing ok runs addEvent on a
 * new thread, which clears the stored events and their alarms and adds a dated event for roughly
 * every other day over about the rest of the Persian year. It then finishes the activity on the UI
 * thread. Static fields such as context, db and lastevent are shared with other code and between
 * instances.
 */
package com.quatalix.activity.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quatalix.R;
import com.quatalix.activity.ReminderActivity;
import com.quatalix.database.DB;
import com.quatalix.function.DateConverter1;
import com.quatalix.function.PersianDate1;
import com.quatalix.function.Utils;
import com.quatalix.function.visibility;
import com.quatalix.item.EVENT;
import com.quatalix.item.MEETING;
import com.quatalix.item.NOTE;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialogFa;
import com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialogFa;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianDate;
import com.ratintech.behkha.persiandatepicker.CivilDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The host must be an Activity that also implements TimePickerDialogFa.OnTimeSetListener and
 * DatePickerDialogFa.OnDateSetListener, because context is cast to each of these; otherwise the
 * casts throw ClassCastException.
 */
public class AddRemindersFragment extends Fragment {

    View view;
    /**
     * Static host reference copied from ReminderActivity.context in onCreateView; every cast to
     * Activity and the worker thread's runOnUiThread go through it, so it must be set before ok is
     * pressed.
     */
    static Context context;
    TextView ok ;
    ImageView ok_img;
    ImageView close_img;
    LinearLayout linbutton, linevent, linmeeting, linnote, layoutSet;
    RadioGroup rg;
    RadioButton eventrb, evenDay, oddDay;
    /**
     * Static, and replaced by a new DB on every onCreateView; addEvent reads it from the worker
     * thread.
     */
    static DB db;
    TextView year2, month2, day2;
    TextView year3, month3, day3;
    public static String type;
    /**
     * When one of these is non-null as the view is built, the matching branch in onCreateView
     * hides the radio group; lastmeeting also fills both date rows. addEvent sets lastevent back
     * to null.
     */
    public static EVENT lastevent;
    public static MEETING lastmeeting;
    public static NOTE lastnote;
    /**
     * Reset to 0 at the start of every addEvent run.
     */
    public static int position;
    ProgressBar progressBar;
    RelativeLayout reminderLayout;
    /**
     * Holds the most recently started save thread; each ok press that passes the checks replaces
     * it with a new one.
     */
    public static Thread thread;
    private static Intent serviceIntent;

    ImageView odd,even;
    TextView setting,txt2;
    TextView txt3,settingBattery;

    Utils utils;
    /**
     * Today's Persian date as unpadded year/month/day, so month 7 and day 5 end in "/7/5".
     */
    String now;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_reminder_add, container, false);
        // Focus is requested so the key listener below receives the back key; back finishes the
        // host activity and consumes the event, while any other key returns false and falls
        // through.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener((v, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                ((Activity) context).finish();

                return true;
            }
            return false;
        });

        // Read after the listener is registered, but the listener only uses context when a key
        // arrives, by which time this line has run.
        context = ReminderActivity.context;

        reminderLayout = view.findViewById(R.id.reminder_layout);

        db = new DB(context);

        utils = Utils.getInstance(context);
        utils.clearYearWarnFlag();

        progressBar = view.findViewById(R.id.progressBar);
        // Stays hidden until a save starts.
        progressBar.setVisibility(View.INVISIBLE);

        evenDay = view.findViewById(R.id.evenDay);
        oddDay = view.findViewById(R.id.oddDay);

        linbutton = view.findViewById(R.id.linbutton);
        linevent = view.findViewById(R.id.linevent);
        linmeeting = view.findViewById(R.id.linmeeting);
        linnote = view.findViewById(R.id.linnote);
        rg = view.findViewById(R.id.rg);
        odd=view.findViewById(R.id.odd);
        txt2=view.findViewById(R.id.txt2);
        txt3=view.findViewById(R.id.txt3);
        settingBattery=view.findViewById(R.id.settingBattery);

        setting=view.findViewById(R.id.repeatBtn1);

        // The battery hint and its button exist only from API 31 on; on older versions both are
        // removed from the layout with GONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            settingBattery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {

                        // For one manufacturer the app details page is opened with request code
                        // 2297 and the text below explains where the battery options sit. Every
                        // other device gets the battery optimization list, and if no activity
                        // handles that action the exception is only printed.
                        if (Build.MANUFACTURER.toLowerCase(Locale.ROOT).equals("honor")) {

                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + "com.quatalix"));
                            ((Activity) context).startActivityForResult(intent, 2297);
                        }
                        else {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                                startActivity(intent);
                            }
                            catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }



                        }

                    }

                }
            });


            // The instructions text follows the same manufacturer split as the button above, so
            // the steps match the page that opens.
            if (Build.MANUFACTURER.toLowerCase(Locale.ROOT).equals("honor")) {

                txt3.setText("برای بهبود عملکرد یادآور در صفحه تنظیمات برنامه،برای حالت باتری، در قسمت تنظیمات برنامه،به قسمت گزینه power usage details(جزییات بهینه سازی باتری) رفته و سپس launch setting(تنظیمات) راانتخاب کنید و در آخر گزینه manage automatically(تنظیمات خودکار ) را غیر فعال نمایید..");
            }

            else
            {
                txt3.setText(" برای بهبود عملکرد یادآور در صفحه تنظیمات برنامه،حالت باتری در حالت بهینه را فعال نمایید.اگر حالت بهینه فعال شده باشد، با انتخاب گزینه همه به جای بهینه نشده، میتوان نام برنامه خود را مشاهده نمایید.");
            }
            txt3.setVisibility(View.VISIBLE);
            settingBattery.setVisibility(View.VISIBLE);


        }
        else {
            txt3.setVisibility(View.GONE);
            settingBattery.setVisibility(View.GONE);

        }

        // From API 29 on, an overlay hint and a settings button are shown. ok also refuses to save
        // on these versions until Settings.canDrawOverlays is true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            if (Build.MANUFACTURER.toLowerCase(Locale.ROOT).equals("xiaomi")){

                txt2.setText("در صفحه تنظیمات مربوطه، دسترسی های موجود را فعال کنید.");

            }
            else if (Build.MANUFACTURER.toLowerCase(Locale.ROOT).equals("honor")){

                txt2.setText("برای بهبود عملکرد یادآور در صفحه تنظیمات برنامه، گزینه Draw over other apps (قرار گرفتن در بالا) را فعال کنید.");

            }
            else {

                txt2.setText("برای بهبود عملکرد یادآور در صفحه تنظیمات برنامه، گزینه appear on top (نمایش روی برنامه های دیگر) را فعال کنید.");

            }
            setting.setOnClickListener(v -> {


                // One manufacturer gets its own permission editor, given the app's package name as
                // an extra; the rest open the app details page with request code 2296.
                if (Build.MANUFACTURER.toLowerCase(Locale.ROOT).equals("xiaomi")) {

                    Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                    intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                    intent.putExtra("extra_pkgname", context.getPackageName());
                    ((Activity) context).startActivity(intent);

                }

                else {

                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" +"com.quatalix"));
                    ((Activity) context).startActivityForResult(intent, 2296);

                }

            });


            setting.setVisibility(View.VISIBLE);

            txt2.setVisibility(View.VISIBLE);

        }
        else {

            setting.setVisibility(View.GONE);

            txt2.setVisibility(View.GONE);

        }

        even=view.findViewById(R.id.even);

        List<EVENT> eventList = db.GetEvent();
        // Only the first stored event decides the restored choice: a date of "odd" selects odd,
        // and any other value selects even. With no stored events neither is selected and ok will
        // refuse to save.
        if (eventList != null && eventList.size() > 0) {

            if (eventList.get(0).getDate().equals("odd"))
            {
                odd.setImageResource(R.drawable.trash_blue);

                even.setImageResource(R.drawable.trash_even_gray);

                isOddSelect=true;
            }
           else
            {
                even.setImageResource(R.drawable.trash_yellow);
                odd.setImageResource(R.drawable.trash_odd_gray);

                isEvenSelect=true;
            }

        }


        even=view.findViewById(R.id.even);

        // The two icons act as a toggle pair in which at most one flag is true. Tapping odd while
        // even is selected sets odd, clears even and swaps both images, while tapping odd again
        // clears it and leaves nothing selected.
        odd.setOnClickListener(v -> {

            if (isOddSelect) {
                isOddSelect=false;

                odd.setImageResource(R.drawable.trash_odd_gray);

            } else {
                isOddSelect=true;
                isEvenSelect=false;
                even.setImageResource(R.drawable.trash_even_gray);
                odd.setImageResource(R.drawable.trash_blue);


            }

        });

        even.setOnClickListener(v -> {

            if (isEvenSelect) {
                isEvenSelect=false;

                even.setImageResource(R.drawable.trash_even_gray);

            } else {
                isEvenSelect=true;
                isOddSelect=false;
                even.setImageResource(R.drawable.trash_yellow);
                odd.setImageResource(R.drawable.trash_odd_gray);

            }

        });

        eventrb = view.findViewById(R.id.eventrb);
        year2 = view.findViewById(R.id.year2);
        month2 = view.findViewById(R.id.month2);
        day2 = view.findViewById(R.id.day2);
        year3 = view.findViewById(R.id.year3);
        month3 = view.findViewById(R.id.month3);
        day3 = view.findViewById(R.id.day3);

        // This local shadows the field of the same name; the field is set through this.now below.
        Calendar now = Calendar.getInstance();
        String hour = String.valueOf(now.get(Calendar.HOUR_OF_DAY));
        String minute = String.valueOf(now.get(Calendar.MINUTE));

        PersianDate1 persianDate = utils.getToday();
        this.now = persianDate.getYear() + "/" + persianDate.getMonth() + "/" + persianDate.getDayOfMonth();

        year2.setText(String.valueOf(persianDate.getYear()));
        month2.setText(String.valueOf(persianDate.getMonth()));
        day2.setText(String.valueOf(persianDate.getDayOfMonth()));
        year3.setText(String.valueOf(persianDate.getYear()));
        month3.setText(String.valueOf(persianDate.getMonth()));
        day3.setText(String.valueOf(persianDate.getDayOfMonth()));

        ok = view.findViewById(R.id.ok);
        ok_img = view.findViewById(R.id.ok_img);
        close_img = view.findViewById(R.id.cancel_img);
        layoutSet = view.findViewById(R.id.layoutSet);

        // Tapping the surrounding layout behaves exactly like tapping ok, including its checks.
        layoutSet.setOnClickListener(v -> ok.performClick());

        // Each of the three fields in a row opens the same picker, and the chosen date overwrites
        // all three fields of that row.
        year2.setOnClickListener(v -> setDate(year2, month2, day2));

        month2.setOnClickListener(v -> setDate(year2, month2, day2));

        day2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDate(year2, month2, day2);
            }
        });

        year3.setOnClickListener(v -> setDate(year3, month3, day3));

        month3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDate(year3, month3, day3);
            }
        });

        day3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDate(year3, month3, day3);
            }
        });

        // Only one of the static last* items is used, checked in the order event, meeting, note.
        if (lastevent != null) {

            rg.setVisibility(View.GONE);

            if (lastevent.getTime() != null) {
            }

        } else if (lastmeeting != null) {

            rg.setVisibility(View.GONE);

            String date = lastmeeting.getDate_meeting();

            // Both stored dates must split on "/" into at least three parts, or the array indexing
            // below throws.
            String[] datepars = date.split("/");
            String time = lastmeeting.getTime_meeting();

            year2.setText(datepars[0]);
            month2.setText(datepars[1]);
            day2.setText(datepars[2]);

            String date_remind = lastmeeting.getDate_remind();

            String[] datepars2 = date_remind.split("/");

            String time_remind = lastmeeting.getTime_remind();



            year3.setText(datepars2[0]);
            month3.setText(datepars2[1]);
            day3.setText(datepars2[2]);

        } else if (lastnote != null) {

            rg.setVisibility(View.GONE);

        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Either path starts a save only when odd or even is chosen; the API 29+ path also
                // requires overlay permission first, and it shows a different message when that
                // permission is missing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (!Settings.canDrawOverlays(context)) {
                        Toast.makeText(context, "لطفا با توجه به توضیحات بالای صفحه، تنظیمات موردنظر را اعمال کنید.", Toast.LENGTH_SHORT).show();
                    } else {
                        if ((isEvenSelect || isOddSelect)) {

                            // Called with true here and with false once addEvent has finished, so
                            // the progress state spans the whole save.
                            visibility.setVisibility(reminderLayout, progressBar, true);
                            thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    addEvent();
                                }
                            });
                            thread.start();
                        } else {
                            Toast.makeText(context, "لطفا یکی از گزینه های زوج یا فرد را انتخاب کنید.", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if ((isEvenSelect || isOddSelect)) {

                        visibility.setVisibility(reminderLayout, progressBar, true);
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                addEvent();
                            }
                        });
                        thread.start();
                    } else {
                        Toast.makeText(context, "لطفا یکی از گزینه های زوج یا فرد را انتخاب کنید.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        close_img.setOnClickListener(v -> {
        });

        return view;
    }

    /**
     * Opens a 24-hour Persian time picker set to the current time and writes the choice into the
     * given view as zero-padded HH:mm.
     */
    public void setTime(TextView time) {

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        TimePickerDialogFa timePickerDialogFa = TimePickerDialogFa.newInstance((TimePickerDialogFa.OnTimeSetListener) context, hour, minute, true);
        FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
        if (fragmentManager != null) {
            timePickerDialogFa.show(fragmentManager.beginTransaction(), "time");
            timePickerDialogFa.setOnTimeSetListener(new TimePickerDialogFa.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePickerDialogFa dialog, int hourOfDay, int minute, int second) {

                    // Each part is padded separately, so hour 9 and minute 5 become "09:05" and
                    // hour 14 and minute 30 stay "14:30".
                    if (hourOfDay < 10) {
                        if (minute < 10) {
                            time.setText("0" + hourOfDay + ":" + "0" + minute);
                        } else {
                            time.setText("0" + hourOfDay + ":" + minute);
                        }
                    } else {
                        if (minute < 10) {
                            time.setText(hourOfDay + ":" + "0" + minute);
                        } else {
                            time.setText(hourOfDay + ":" + minute);
                        }
                    }


                }
            });
        }

    }

    /**
     * Writes a picked date into one view as year/month/day without padding.
     */
    public void setDate(TextView date) {

        PersianCalendar now = new PersianCalendar();
        DatePickerDialogFa datePickerDialog = DatePickerDialogFa.newInstance(
                (DatePickerDialogFa.OnDateSetListener) context,
                now.getPersianYear(),
                now.getPersianMonth(),
                now.getPersianDay());
        datePickerDialog.show(((Activity) context).getFragmentManager().beginTransaction(), "date");
        datePickerDialog.setOnDateSetListener(new DatePickerDialogFa.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialogFa dialog, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is treated as zero-based and gets 1 added, so a value of 6 is
                // written as month 7.
                String orgin = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
                date.setText(orgin);

            }
        });

    }

    /**
     * Same picker as above, but it splits the result over three views, again adding 1 to the
     * month.
     */
    public void setDate(TextView year, TextView month, TextView day) {

        PersianCalendar now = new PersianCalendar();
        DatePickerDialogFa datePickerDialog = DatePickerDialogFa.newInstance(
                (DatePickerDialogFa.OnDateSetListener) context,
                now.getPersianYear(),
                now.getPersianMonth(),
                now.getPersianDay());
        datePickerDialog.show(((Activity) context).getFragmentManager().beginTransaction(), "date");
        datePickerDialog.setOnDateSetListener(new DatePickerDialogFa.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialogFa dialog, int selectedYear, int monthOfYear, int dayOfMonth) {
                year.setText(String.valueOf(selectedYear));
                month.setText(String.valueOf(monthOfYear + 1));
                day.setText(String.valueOf(dayOfMonth));

            }
        });

    }

    static Calendar calendar;
    public static ArrayList<PendingIntent> pendingIntent;

    /**
     * Set from the stored events in onCreateView and by the icon taps; addEvent reads them from
     * the worker thread.
     */
    private boolean isOddSelect = false;
    private boolean isEvenSelect = false;

    /**
     * Runs on the worker thread that ok starts. It replaces every stored event with one new series
     * whose days step by two from today and match the chosen parity, each at 22:00. At the end it
     * finishes the activity on the UI thread.
     */
    public void addEvent() {

        // بازنشانی زنگ ها
        List<EVENT> daysList = db.GetEventIds();
        // The ids are read before the delete so that DeleteAlarm can still cancel the alarms tied
        // to the old rows.
        db.DeleteEvent();
        lastevent = null;   // its row is gone with the others: the edited reminder is added anew
        remindersFragment.DeleteAlarm(daysList, context);
        EVENT event = new EVENT();
        event.setTitle("هشدار زباله");
        event.setMassage("لطفا زباله های خود را درب منزل برسانید.");
        // The odd/even choice is stored in the date field, and onCreateView reads it back from
        // there the next time.
        if (isOddSelect) {
            event.setDate("odd");
        } else {
            event.setDate("even");
        }
        event.setTime("22:00");
        event.setRepeat("datly");

        String time = "22:00";
        String[] timepasres = time.split(":");

        // Half the days left in a 365-day year gives the loop count, one per two-day step; on day
        // 300 of the year this is (365 - 300) / 2 = 32 dates.
        int thisYearRemain = (365 - new PersianDate().getDayInYear())/2;

        // Extra days added to every step from here on. It only grows during the loop, so once a
        // month boundary pushes the series forward by one day, every later date moves with it.
        int offset2 = 0;

        pendingIntent = new ArrayList<>();

        position = 0;

        Calendar calendar;
        for (int i = 0; i < thisYearRemain; i++) {

            PersianDate today = new PersianDate();
            PersianDate tomorrow = today.addDay(offset2 + (i*2));
            PersianDate today2 = new PersianDate();
            PersianDate tomorrow2;
            PersianDate today3;
            // When the step lands in today's month and today is day 1 or 2, tomorrow2 is set to
            // today, so the month-boundary test below fails for this step; in every other case
            // tomorrow2 is the step date itself.
            if (today2.getShMonth()==tomorrow.getShMonth() &&
                (today2.getShMonth()!=tomorrow.getShMonth() || today2.getShDay()==1 || today2.getShDay()==2)){
                today3 = new PersianDate();
                tomorrow2 = new PersianDate();
            }
            else {
                tomorrow2 = new PersianDate().addDay(offset2 + (i*2));
                today3 = new PersianDate();
            }

            // When the step crosses into a new month and lands on day 1 or 2, the month before it
            // is checked, and a 31-day length shifts this and all later steps by one day.
            if (today3.getShMonth()!=tomorrow2.getShMonth() &&
                    (tomorrow2.getShDay()==1 || tomorrow2.getShDay()==2)){

                PersianDate shahrivar = new PersianDate().addDay(offset2 + (i*2));
                int days = shahrivar.getMonthDays(shahrivar.getShYear(), shahrivar.getShMonth()-1);
                if (days==31)
                    offset2++;
            }

            PersianDate persianDate1 = new PersianDate();

            // The first date is today or tomorrow, whichever has the right parity. With odd chosen
            // and today on day 10, i = 0 gives day 11 and i = 1 gives day 13; with even chosen on
            // day 10 they give days 10 and 12.
            if (isOddSelect) {

                if (persianDate1.getShDay() % 2 == 0) {

                    persianDate1 = persianDate1.addDay(offset2 + (i*2) + 1);
                } else {
                    persianDate1 = persianDate1.addDay(offset2 + (i*2));
                }

            } else {
                if (persianDate1.getShDay() % 2 == 0) {
                    persianDate1 = persianDate1.addDay(offset2 + (i*2));
                } else {
                    PersianDate persianDate = persianDate1.addDay(offset2 + (i*2));
                    PersianDate persianDate2 = new PersianDate();

                    // With even chosen on an odd today, a step that lands on day 31 is moved two
                    // days ahead instead of one.
                    if (persianDate.getShDay()==31){
                        persianDate1 = persianDate2.addDay(offset2 + (i*2) + 2);
                    }
                    else {
                        persianDate1 = persianDate2.addDay(offset2 + (i*2) + 1);
                    }

                }
            }

             // Day-31 dates are skipped unless the oddDay radio button is checked; when one is
             // kept, it is moved to the next day before being saved.
             if (persianDate1.getShDay()!=31 || ((persianDate1.getShDay()==31) && (oddDay.isChecked())) ) {

                 if (persianDate1.getShDay()==31){
                     persianDate1 = persianDate1.addDay(1);
                 }

                 // The Persian date is converted to a Gregorian CivilDate because
                 // java.util.Calendar is set in Gregorian fields below.
                 CivilDate civilDate = DateConverter1.persianToCivil(new PersianDate1(persianDate1.getShYear(), persianDate1.getShMonth(), persianDate1.getShDay()));

                 // Starts from the current instant and then overwrites date, month (made
                 // zero-based with -1), year, hour, minute and second, with hour and minute taken
                 // from the "22:00" split above.
                 calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
                 calendar.setTimeInMillis(System.currentTimeMillis());
                 calendar.set(Calendar.DATE, civilDate.getDayOfMonth());
                 calendar.set(Calendar.MONTH, civilDate.getMonth() - 1);
                 calendar.set(Calendar.YEAR, civilDate.getYear());
                 calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timepasres[0]));
                 calendar.set(Calendar.MINUTE, Integer.parseInt(timepasres[1]));
                 calendar.set(Calendar.SECOND, 0);

                 // اضافه کردن به دیتابیس

                 event.setTimeMil(String.valueOf(calendar.getTimeInMillis()));
                 // lastevent was cleared at the start of this method, so each kept date is passed
                 // to AddEvent with the same EVENT object, carrying that date's TimeMil.
                 if (lastevent == null) {

                     db.AddEvent(event);

                 } else {
                     event.setId(lastevent.getId());

                     db.UpdateEvent(event);
                 }
             }
        }

        ((Activity) context).runOnUiThread(new Runnable() {
            // Finishing the activity, changing view visibility and showing a Toast all touch the
            // UI, so they are posted to the UI thread instead of running on this worker thread.
            @Override
            public void run() {

                ((Activity) context).finish();

                visibility.setVisibility(reminderLayout, progressBar, false);

                Toast.makeText(context, "رویداد شما با موفقیت ثبت شد", Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * android.app.Fragment has no onBackPressed to override, so the framework never calls this;
     * back is handled by the key listener set up in onCreateView.
     */
    public void onBackPressed() {
    }
}
