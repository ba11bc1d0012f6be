/*
 * Builds the settings screen: a theme is picked from the stored "theme" preference before the
 * layout is inflated, then each row is wired to open another activity. The national-inquiry row is
 * shown only when the stored numeric "level" is 2 or less. The QR row asks for camera permission
 * through CheckPermission, and when the permission is granted, onGuarantee replays the click
 * through the static lin_qr so the scanner can open. Every touch sets baseActivity.hasClick, and
 * five quick taps on empty screen area open a password dialog that clears this app's
 * preferred-home setting.
 */
package com.quatalix.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatalix.R;
import com.quatalix.function.CheckPermission;
import com.quatalix.function.PermissionCallback;
import com.quatalix.function.SharedPref;
import com.quatalix.function.show_password;
import com.quatalix.function.show_toast;
import com.quatalix.item.PermissionItem;

public class setting extends baseActivity implements PermissionCallback {

    /**
     * Static so that onGuarantee can reach the row whose click it replays; it is assigned in
     * onCreate and is null before that.
     */
    static LinearLayout lin_qr;

    /**
     * Taps counted in the current two-second window.
     */
    private int counttap = 0;
    /**
     * Time of the first tap in the current window; 0 means no window has been opened yet.
     */
    private long startMillis = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme must run before setContentView so the inflated views take the chosen style; any
        // value other than the five listed falls through to the red theme.
        if (SharedPref.getDefaults("theme",this).equals("blue")){
            setTheme(R.style.AppThemenormal);
        }else if (SharedPref.getDefaults("theme",this).equals("green")){
            setTheme(R.style.AppThemeGreen);
        }else if (SharedPref.getDefaults("theme",this).equals("yellow-blue")){
            setTheme(R.style.AppThemeYellowBlue);
        }else if (SharedPref.getDefaults("theme",this).equals("orange")){
            setTheme(R.style.AppThemeOrange);
        }else if (SharedPref.getDefaults("theme",this).equals("emerald")){
            setTheme(R.style.AppThemeEmerald);
        }else{
            setTheme(R.style.AppThemeRed);
        }
        setContentView(R.layout.activity_setting);
        ImageView image = (ImageView)findViewById(R.id.icon);
        image.setImageResource(R.drawable.installation);
        TextView text = (TextView)findViewById(R.id.title);
        text.setText(getResources().getString(R.string.settingText));
        TextView text2 = (TextView)findViewById(R.id.service);
        TextView text3 = (TextView)findViewById(R.id.notif);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        text3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout lin_notif = (LinearLayout)findViewById(R.id.lin_notif);
        LinearLayout lin_service = (LinearLayout)findViewById(R.id.lin_service);
        LinearLayout lin_accounts = (LinearLayout)findViewById(R.id.lin_accounts);

        LinearLayout lin_edit_profile = (LinearLayout)findViewById(R.id.lin_edit_profile);
        LinearLayout lin_change = (LinearLayout)findViewById(R.id.lin_change);
        LinearLayout lin_changePic = (LinearLayout)findViewById(R.id.lin_changePic);
        LinearLayout lin_changePass = (LinearLayout)findViewById(R.id.lin_changePass);
        LinearLayout lin_national = (LinearLayout)findViewById(R.id.lin_national);

        // The null and empty checks run first so that parseInt only ever sees a stored value; for
        // example "1" or "2" shows the row, while "3" leaves the layout's default visibility.
        if (SharedPref.getDefaults("level",this) != null && !SharedPref.getDefaults("level",this).equals("")
                && Integer.parseInt(SharedPref.getDefaults("level",this)) <= 2){
            lin_national.setVisibility(View.VISIBLE);
        }

        lin_national.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                boughtTicketList.preventTwoClick(v);
                Intent i = new Intent(setting.this , profileInquiry.class);
                i.putExtra("type" , "2");
                startActivity(i);
            }
        });

        lin_edit_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(setting.this , profile_info.class);
                startActivity(i);
            }
        });

        lin_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(setting.this , Change.class);
                startActivity(i);
            }
        });

        lin_changePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(setting.this , ChangePicture.class);
                startActivity(i);
            }
        });

        lin_changePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(setting.this , ChangePassword1.class);
                i.putExtra("setting" , "t");
                startActivity(i);
            }
        });

        lin_qr = (LinearLayout)findViewById(R.id.lin_qr);

        lin_notif.setOnClickListener(v -> {
            Intent i = new Intent(setting.this, notif.class);
            startActivity(i);
        });

        lin_service.setOnClickListener(v -> {
            Intent i = new Intent(setting.this, servicelist.class);
            startActivity(i);
        });

        lin_accounts.setOnClickListener(v -> {
            Intent i = new Intent(setting.this, accountsList.class);
            startActivity(i);
        });

        lin_qr.setOnClickListener(v -> {
            // The permission item and the request both use id 32; the scanner opens here only when
            // CheckPermission returns true, otherwise a later grant comes back through
            // onGuarantee.
            if (CheckPermission.permission(setting.this , new PermissionItem(Manifest.permission.CAMERA, "دوربین" , R.drawable.permission_ic_camera , "برای دسترسی به اسکن کیو ار کد، این دسترسی لازم است" ,32) , 32)){
                Intent i = new Intent(setting.this, SimpleScannerActivityLogin.class);
                startActivity(i);
            }

        });

    }

    /**
     * Takes a View, so it serves as a layout click handler and does not override the no-argument
     * Activity.onBackPressed().
     */
    public void onBackPressed(View v) {
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        baseActivity.hasClick = true;
        if (event.getAction() == MotionEvent.ACTION_UP){

            // Five taps within two seconds open a password dialog that resets the default home app
            long now = System.currentTimeMillis();
            // A tap more than 2000 ms after the window started opens a new window with the count
            // at 1; for example, taps at 0, 400, 900, 1500 and 1900 ms reach 5, but a fifth tap at
            // 2100 ms restarts the count.
            if(startMillis == 0 || now - startMillis > 2000 ){
                startMillis = now;
                counttap = 1;
            }else{
                counttap++;
            }
            // Only the exact count of 5 opens the dialog; a sixth or later tap inside the same
            // window does nothing until the window expires.
            if(counttap == 5){
                show_password.show(setting.this);
                // The listener is attached to the dialog's static button after show(), because
                // show() is what creates dialog_yes.
                show_password.dialog_yes.setOnClickListener(v -> {
                    if (show_password.dialog_text.getText().toString().equals("009900")){
                        show_password.d.dismiss();
                        PackageManager packageManager = getPackageManager();
                        // Clearing this package's preferred activities removes it as the chosen
                        // default, so the HOME intent that follows is resolved again rather than
                        // landing back in this app.
                        packageManager.clearPackagePreferredActivities(getPackageName());
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_MAIN);
                        i.addCategory(Intent.CATEGORY_HOME);
                        startActivity(i);
                    }else{
                        show_toast.show(setting.this,"کاربر گرامی!","رمز عبور نادرست است.",1);
                    }
                });
            }
            // ACTION_UP is consumed here; every other action falls through to the default
            // handling.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before any child view receives the event, so taps on buttons and rows also mark
        // activity.
        baseActivity.hasClick = true;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onClose() {

    }

    @Override
    public boolean onGuarantee(String permission, int permissionid) {
        if (lin_qr != null){
            lin_qr.performClick();
        }
        return true;
    }

    @Override
    public boolean onDeny(String permission, int permissionid) {
        // On denial the method returns false and does nothing else.
        return false;
    }
}
