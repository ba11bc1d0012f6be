/*
 * Scans a QR code with a ZXing camera view and routes the decoded text either to the bill-payment
 * screen or to Move_Intent. onCreate applies the saved theme, binds views, notes whether the
 * launch intent carried "from_bill", and then calls setCamera. setCamera only attaches and starts
 * the scanner once CheckPermission approves camera access under request code 13. If approval comes
 * later, onGuarantee retries setCamera. handleResult stops the camera, clears the container and
 * dispatches the text by the fromBill flag.
 */
package com.quatalix.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.quatalix.R;
import com.quatalix.custom_view.RoundRectCornerImageView;
import com.quatalix.function.CheckPermission;
import com.quatalix.function.Log;
import com.quatalix.function.Move_Intent;
import com.quatalix.function.PermissionCallback;
import com.quatalix.function.SharedPref;
import com.quatalix.item.PermissionItem;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class pay extends baseActivity implements ZXingScannerView.ResultHandler, PermissionCallback {

    /**
     * Static, so the scanner view and its container are shared across instances and outlive this
     * activity; onCreate replaces the scanner on each creation.
     */
    private static ZXingScannerView mScannerView;
    private static RelativeLayout scanner_rel;
    private static Context context;
    private Activity activity;
    EditText code;
    TextView cancel, ok;
    TextView resultPaymentCash, resultTaxinumber, resultTaxitime, resultTaxidate, resultTaxiname;
    RoundRectCornerImageView resultTaxiicon;
    LinearLayout sharePayResult;
    TextView closePayResult;
    /**
     * Set once in onCreate from the "from_bill" extra; only its presence counts, not its value,
     * and it selects handleResult's branch.
     */
    private boolean fromBill = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The theme must be set before setContentView so the inflated layout picks up its styles;
        // any stored value other than the five listed names falls through to the red theme.
        if (SharedPref.getDefaults("theme", this).equals("blue")) {
            setTheme(R.style.AppThemenormal);
        } else if (SharedPref.getDefaults("theme", context).equals("green")) {
            setTheme(R.style.AppThemeGreen);
        } else if (SharedPref.getDefaults("theme", context).equals("yellow-blue")) {
            setTheme(R.style.AppThemeYellowBlue);
        } else if (SharedPref.getDefaults("theme", context).equals("orange")) {
            setTheme(R.style.AppThemeOrange);
        } else if (SharedPref.getDefaults("theme", context).equals("emerald")) {
            setTheme(R.style.AppThemeEmerald);
        } else {
            setTheme(R.style.AppThemeRed);
        }
        setContentView(R.layout.activity_pay);
        activity = this;
        context = this;
        code = findViewById(R.id.code);
        cancel = findViewById(R.id.cancel);
        ok = findViewById(R.id.btnInformation);
        scanner_rel = findViewById(R.id.scanner_rel);
        resultPaymentCash = findViewById(R.id.resultTaxiprice);
        resultTaxinumber = findViewById(R.id.resultTaxinumber);
        resultTaxitime = findViewById(R.id.resultTaxitime);
        resultTaxidate = findViewById(R.id.resultTaxidate);
        resultTaxiname = findViewById(R.id.resultTaxiname);
        resultTaxiicon = findViewById(R.id.resultTaxiicon);
        sharePayResult = findViewById(R.id.sharePayResult);
        closePayResult = findViewById(R.id.closePayResult);

        // Built with newHome's context rather than this activity's.
        mScannerView = new ZXingScannerView(newHome.context);

        ImageView icon = findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ic_qr);
        TextView title = findViewById(R.id.title);
        title.setText("کیو آر");

        // Only the key is checked, so payBills' "1" or any other non-null value turns on the bill
        // flow.
        if (getIntent().getExtras() != null && getIntent().getExtras().get("from_bill") != null)
            fromBill = true;

        setCamera();

        // Cancel tears the scanner down and then swaps which of newHome's two nav hosts is
        // visible, without finishing this activity.
        cancel.setOnClickListener(v -> {
            scanner_rel.removeAllViews();

            if (mScannerView != null) {
                mScannerView.stopCamera();
            }

            newHome.nav_host1.setVisibility(View.GONE);
            newHome.nav_host.setVisibility(View.VISIBLE);

        });

    }

    private void setCamera() {
        // setCamera only proceeds if permission() returns true; request code 13 is what
        // onGuarantee matches to retry after the user grants access.
        if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.CAMERA, "دوربین", R.drawable.permission_ic_camera
                , "برای پرداخت از طریق اسکن کیو آر کد، به این دسترسی نیاز است.", 21), 13)) {
            try {
                if (mScannerView != null) {
                    // Views are cleared before re-adding because the same scanner view may already
                    // be attached from an earlier call.
                    scanner_rel.removeAllViews();
                    scanner_rel.addView(mScannerView);
                    mScannerView.setResultHandler(this);
                    mScannerView.startCamera();
                }
            } catch (Exception v) {
                Log.e("Exception", v.toString());

            }
        }
    }

    /**
     * Takes a View, so this is a click handler rather than an override of the system back
     * callback; it just finishes.
     */
    public void onBackPressed(View view) {
        finish();
    }

    @Override
    public void onFinish() {

    }

    @Override
    public boolean onGuarantee(String permissionName, int requestCode) {
        // Other request codes are ignored; the return value is always false.
        if (requestCode == 13)
            setCamera();

        return false;
    }

    @Override
    public boolean onDeny(String permissionName, int requestCode) {
        return false;
    }

    @Override
    public void onClose() {

    }

    @Override
    public void handleResult(Result rawResult) {
        String res = rawResult.getText();
        // Posted to the UI thread because it detaches views and starts activities.
        activity.runOnUiThread(() -> {
            if (mScannerView != null) {
                // Stopping the camera and removing its view first prevents further scans while the
                // result is handled.
                mScannerView.stopCamera();
                scanner_rel.removeAllViews();
            }

            if (fromBill){
                // The bill flow passes the raw text to payBills as "code" and finishes this
                // screen, so back does not return to the scanner.
                Intent intent = new Intent(this, payBills.class);
                intent.putExtra("code", rawResult.getText());
                startActivity(intent);
                finish();
            }
            else {
                new Move_Intent(context, res, "", "", 2, false, null, "", "");
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch sets the inherited hasClick flag before normal handling continues;
        // dispatchTouchEvent below does the same for touches routed to child views.
        hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        hasClick = true;
        return super.dispatchTouchEvent(event);
    }
}
