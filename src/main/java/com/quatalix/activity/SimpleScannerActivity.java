/*
 * Runs a QR-only camera scanner and a manual-entry dialog, turning either input into a code that
 * is routed onward. Each code has known host prefixes and segments already found in
 * PayTaxiCashFragment.link removed, is joined onto that link, then goes to payBills when the
 * activity was started with a "from_bill" extra, or to Move_Intent otherwise. The camera starts in
 * onResume and stops in onPause, and the preview pauses on each result and resumes two seconds
 * later. The dialog field d is shared: back presses close an open dialog before leaving for
 * newHome.
 */
package com.quatalix.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.quatalix.R;
import com.quatalix.activity.fragments.PayTaxiCashFragment;
import com.quatalix.function.Move_Intent;
import com.quatalix.function.SharedPref;
import com.quatalix.function.show_toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class SimpleScannerActivity extends baseActivity implements ZXingScannerView.ResultHandler {
    TextView close;
    Context context;
    Dialog d;
    private ZXingScannerView mScannerView;
    TextView searchCode;
    private boolean fromBill = false;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        this.context = this;
        // The theme must be set before setContentView inflates the layout; any stored value
        // outside the five named ones falls through to the red theme.
        if (SharedPref.getDefaults("theme", this).equals("blue")) {
            setTheme(R.style.AppThemenormal);
        } else if (SharedPref.getDefaults("theme", this.context).equals("green")) {
            setTheme(R.style.AppThemeGreen);
        } else if (SharedPref.getDefaults("theme", this.context).equals("yellow-blue")) {
            setTheme(R.style.AppThemeYellowBlue);
        } else if (SharedPref.getDefaults("theme", this.context).equals("orange")) {
            setTheme(R.style.AppThemeOrange);
        } else if (SharedPref.getDefaults("theme", this.context).equals("emerald")) {
            setTheme(R.style.AppThemeEmerald);
        } else {
            setTheme(R.style.AppThemeRed);
        }
        setContentView(R.layout.activity_simple_scanner);
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        this.context = this;
        // Only the presence of a non-null "from_bill" extra matters; its value is never read.
        if (getIntent().getExtras() != null && getIntent().getExtras().get("from_bill") != null) {
            this.fromBill = true;
        }
        ((ImageView) findViewById(R.id.icon)).setImageResource(R.drawable.ic_qr);
        ((TextView) findViewById(R.id.title)).setText("کیو آر");
        this.mScannerView = new ZXingScannerView(this);
        // Restricting formats to QR_CODE keeps the decoder from reporting other barcode types.
        List<BarcodeFormat> formats = new ArrayList<>();
        formats.add(BarcodeFormat.QR_CODE);
        this.mScannerView.setFormats(formats);
        contentFrame.addView(this.mScannerView);
        init();
        Listener();
    }

    private void init() {
        this.searchCode = (TextView) findViewById(R.id.searchCode);
        this.close = (TextView) findViewById(R.id.close);
    }

    private void Listener() {
        this.searchCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleScannerActivity.this.showSelectDialog();
            }
        });
        this.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleScannerActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is registered on every resume, before the camera starts, so decoded results
        // reach handleResult.
        this.mScannerView.setResultHandler(this);
        this.mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing the camera here frees it whenever the activity leaves the foreground.
        this.mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        ZXingScannerView zXingScannerView = this.mScannerView;
        if (zXingScannerView != null) {
            // Stopping the preview prevents further results from arriving while this one is being
            // routed.
            zXingScannerView.stopCameraPreview();
        }
        // Strip known host prefixes, then drop path segments already contained in the base link
        String code = rawResult.getText().toString().replace("https://my.cityportal.example/", "").replace("https://my.cityportal.example/", "").replace("https://sso.cityportal.example/", "").replace("https://cityportal.example/", "");
        // Each non-empty segment that occurs anywhere in link, matched as a substring, is removed
        // together with its trailing slash; a final segment has no slash and survives. Example:
        // code "pay/123" with "pay" inside link becomes "123".
        if (!rawResult.toString().contains("maps.cityportal.example")) {
            String[] first = code.split("/");
            for (int p = 0; p < first.length; p++) {
                if (PayTaxiCashFragment.link.contains(first[p]) && !first[p].equals("")) {
                    code = code.replace(first[p] + "/", "");
                }
            }
        }
        // Every "qrcode/" is removed from link before joining, so link "base/qrcode/x" and code
        // "123" give "base/x/123"; an empty link leaves the code unprefixed.
        if (!PayTaxiCashFragment.link.equals("")) {
            code = PayTaxiCashFragment.link.replace("qrcode/", "") + "/" + code;
        }
        // The bill path finishes the scanner so that back from payBills does not return to it.
        if (this.fromBill) {
            Intent intent = new Intent(this, payBills.class);
            intent.putExtra("code", code);
            startActivity(intent);
            finish();
        } else {
            new Move_Intent(this.context, code, "", "", 2, false, null, "", "");
        }
        // The two-second delay stops the same QR code, still in view, from being decoded and
        // routed again at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleScannerActivity.this.mScannerView.resumeCameraPreview(SimpleScannerActivity.this);
            }
        }, 2000L);
    }

    /**
     * Same logic as onBackPressed(), but it takes a View so it can serve as a click handler.
     */
    public void onBackPressed(View v) {
        Dialog dialog = this.d;
        if (dialog != null && dialog.isShowing()) {
            this.d.dismiss();
            return;
        }
        // finish() is called before startActivity, so the scanner is not kept on the back stack
        // below the new home screen.
        Intent i = new Intent(this, newHome.class);
        finish();
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        Dialog dialog = this.d;
        if (dialog != null && dialog.isShowing()) {
            this.d.dismiss();
            return;
        }
        Intent i = new Intent(this, newHome.class);
        finish();
        startActivity(i);
    }

    /**
     * Dismissing any open dialog before d is reassigned keeps an old dialog from staying on screen
     * with no reference to close it.
     */
    private void showSelectDialog() {
        Dialog dialog = this.d;
        if (dialog != null && dialog.isShowing()) {
            this.d.dismiss();
        }
        this.d = new Dialog(this.context);
        this.d.setCancelable(true);
        this.d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A colour value of zero is fully transparent, so only the layout's own background shows;
        // requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(this.d.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        this.d.setContentView(R.layout.dialog_pay_code);
        this.d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView ok = (TextView) this.d.findViewById(R.id.ok);
        TextView cancel = (TextView) this.d.findViewById(R.id.cancel);
        final EditText code = (EditText) this.d.findViewById(R.id.txtCode);
        // Only accept characters typed on an English keyboard layout
        code.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            // Only the last character of each inserted chunk is checked against the allowed
            // digits, dot, space, ASCII letters and "@"; when it fails, the whole chunk is
            // replaced with "" and a toast is shown.
            if (source != null && source.length() != 0 && !"0123456789. abcdefghijklmnopqrstuvwxyz ABCDEFGHIJKLMNOPQRSTUVWXYZ @".contains(source.subSequence(source.length() - 1, source.length()))) {
                show_toast.show(this.context, "کاربر گرامی!", "لطفا صفحه کلید خود را انگلیسی نمایید.", 1);
                return "";
            }
            return source;
        }});
        final InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input shows a toast and leaves the dialog open.
                if (!code.getText().toString().equals("")) {
                    // Only one host prefix is stripped here, and segment matching is guarded by a
                    // null check on link rather than by skipping empty segments.
                    String code2 = code.getText().toString().replace("https://my.cityportal.example/", "");
                    String[] first = code2.split("/");
                    if (PayTaxiCashFragment.link != null) {
                        for (int p = 0; p < first.length; p++) {
                            if (PayTaxiCashFragment.link.contains(first[p])) {
                                code2 = code2.replace(first[p] + "/", "");
                            }
                        }
                    }
                    if (SimpleScannerActivity.this.fromBill) {
                        Intent intent2 = new Intent(SimpleScannerActivity.this, payBills.class);
                        // payBills receives the raw typed text, not the trimmed code2.
                        intent2.putExtra("code", code.getText().toString());
                        SimpleScannerActivity.this.startActivity(intent2);
                        SimpleScannerActivity.this.finish();
                    } else {
                        // Here the code is always joined onto link with "qrcode/" removed, even
                        // when link is empty.
                        new Move_Intent(SimpleScannerActivity.this.context, PayTaxiCashFragment.link.replace("qrcode/", "") + "/" + code2, "", "", 2, false, null, "", "");
                    }
                    return;
                }
                show_toast.show(SimpleScannerActivity.this.context, "کاربر گرامی!", "لطفا کد را وارد کنید.", 1);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleScannerActivity.this.d.dismiss();
            }
        });
        // The animation is set on the window attributes before show() so it applies when the
        // dialog appears.
        if (this.d.getWindow() != null) {
            this.d.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        }
        this.d.show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // hasClick belongs to baseActivity; it is set for touches that reach the activity
        // unconsumed.
        hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // dispatchTouchEvent sees every touch before child views do, so hasClick is set even when
        // a view consumes the event.
        hasClick = true;
        return super.dispatchTouchEvent(event);
    }
}
