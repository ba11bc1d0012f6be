/*
 * Applies the saved color theme, inflates the slider layout, stores "l" under "startpage",
 * switches the locale to "fa" and places a CustomPresentationPagerFragment in the container. The
 * next and previous views are kept in static fields, so other code can reach them after onCreate
 * runs.
 */
package com.quatalix.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.quatalix.R;
import com.quatalix.function.CustomPresentationPagerFragment;
import com.quatalix.function.SharedPref;
import com.quatalix.function.selectlanguage;

public class IntroSlider extends AppCompatActivity {

    public static TextView next,prev;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // The theme is chosen before setContentView so the inflated views pick it up; any stored
        // value other than the five listed falls through to the red theme.
        if (SharedPref.getDefaults("theme", this).equals("blue"))
            setTheme(R.style.AppThemenormal);
        else if (SharedPref.getDefaults("theme",this).equals("green"))
            setTheme(R.style.AppThemeGreen);
        else if (SharedPref.getDefaults("theme",this).equals("yellow-blue"))
            setTheme(R.style.AppThemeYellowBlue);
        else if (SharedPref.getDefaults("theme",this).equals("orange"))
            setTheme(R.style.AppThemeOrange);
        else if (SharedPref.getDefaults("theme",this).equals("emerald"))
            setTheme(R.style.AppThemeEmerald);
        else
            setTheme(R.style.AppThemeRed);
        setContentView(R.layout.slider);
       next= (TextView)findViewById(R.id.next);
        prev= (TextView)findViewById(R.id.before);

        SharedPref.setDefaults("startpage","l", this);
       // The locale is set before the fragment is created and committed.
       selectlanguage.setLocale(this, "fa");
        CustomPresentationPagerFragment customPresentationPagerFragment = new CustomPresentationPagerFragment(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container,customPresentationPagerFragment );
        transaction.commit();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling and clears the fragment's static openlogin flag.
        CustomPresentationPagerFragment.openlogin=false;
    }
}
