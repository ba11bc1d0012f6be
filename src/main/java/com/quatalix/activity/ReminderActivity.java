/*
 * Hosts the reminders screen. On create it applies a theme named by a saved preference, inflates
 * the layout, sets a fixed title and icon, and loads a remindersFragment into the fragment
 * container. Views and the context live in static fields so the static changeFragment can reach
 * the container. onDestroy clears them only if this instance is still the one recorded. Back
 * presses close the activity instead of stepping through the fragment back stack.
 */
package com.quatalix.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quatalix.R;
import com.quatalix.activity.fragments.remindersFragment;
import com.quatalix.custom_view.Custom_Progress;
import com.quatalix.custom_view.LockableScrollView;
import com.quatalix.function.SharedPref;
import com.quatalix.function.show_connection;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialogFa;
import com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialogFa;

public class ReminderActivity extends AppCompatActivity implements DatePickerDialogFa.OnDateSetListener, TimePickerDialogFa.OnTimeSetListener {

    public static ImageView icon;
    public static TextView titletv;
    public static FrameLayout nav_host;
    public static Context context;
    static LinearLayout mainLayout;
    static LockableScrollView scrollView;
    static Custom_Progress progressDialog;
    private static show_connection showConnection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ReminderActivity.context = this;

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        ReminderActivity.context = this;
        // The theme must be set before setContentView so the layout is built with it. Any stored
        // value other than the five names checked falls through to the red theme.
        if (SharedPref.getDefaults("theme", this).equals("blue"))
            setTheme(R.style.AppThemenormal);
        else if (SharedPref.getDefaults("theme", ReminderActivity.context).equals("green"))
            setTheme(R.style.AppThemeGreen);
        else if (SharedPref.getDefaults("theme", ReminderActivity.context).equals("yellow-blue"))
            setTheme(R.style.AppThemeYellowBlue);
        else if (SharedPref.getDefaults("theme", ReminderActivity.context).equals("orange"))
            setTheme(R.style.AppThemeOrange);
        else if (SharedPref.getDefaults("theme", ReminderActivity.context).equals("emerald"))
            setTheme(R.style.AppThemeEmerald);
        else
            setTheme(R.style.AppThemeRed);


        setContentView(R.layout.activity_reminder);
        this.showConnection = new show_connection(this);

        // If the activity is shown as a dialog, a touch outside its window does not close it.
        this.setFinishOnTouchOutside(false);


        this.progressDialog = new Custom_Progress(this);
        this.progressDialog.setCancelable(true);


        titletv = (TextView) findViewById(R.id.title);

        titletv.setText("یادآوری زباله");


        icon = (ImageView) findViewById(R.id.icon);
        icon.setImageResource(R.drawable.notification);


        nav_host = (FrameLayout) this.findViewById(R.id.nav_host_fragment);


        // This runs after nav_host is assigned, because changeFragment clears that static
        // container first.
        changeFragment(true, ReminderActivity.this, new remindersFragment(), R.id.nav_host_fragment);

    }


    @Override
    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth) {

    }

    @Override
    public void onTimeSet(TimePickerDialogFa view, int hourOfDay, int minute, int second) {

    }


    /**
     * The static nav_host is cleared, not a view of the activity passed in, so onCreate must have
     * run first. The transaction is added to the back stack. An IllegalStateException from commit,
     * for example after the activity state is saved, is logged and the fragment is not shown.
     */
    public static void changeFragment(boolean overrideAnim, Activity activity, Fragment fragment, int layout) {


        nav_host.removeAllViews();
        try {

            FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            transaction.replace(layout, fragment);

            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(null);
            transaction.commit();

        } catch (IllegalStateException e) {
            com.quatalix.function.Log.e("ABSDIALOGFRAG", "Exception");

        }


    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return mainLayout;
    }

    /**
     * Taking a View lets a layout bind this as a click handler. It closes the screen the same way
     * the back key does.
     */
    public void onBackPressed(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Calling finish here skips the default back handling, so fragment back stack entries are
        // never popped one at a time.
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check keeps a finishing older instance from clearing the statics that a newer
        // instance has already set.
        if (context == this) {
            icon = null;
            titletv = null;
            nav_host = null;
            context = null;
            progressDialog = null;
            showConnection = null;
        }
    }

}
