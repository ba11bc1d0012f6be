/*
 * Shows a bill-payment form with a pay ID and a bill ID, optionally pre-filled from a scanned
 * "code" extra. onCreate applies the saved theme, reads the extra, and then hands it to init
 * before wiring the scan button. Scanning leaves this screen for SimpleScannerActivity, marked
 * with "from_bill", and finishes it.
 */
package com.quatalix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatalix.R;
import com.quatalix.function.SharedPref;

public class payBills extends baseActivity {

    private Context context;
    private EditText payId, billId;
    private TextView scan, check;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context =this;
        // Same theme chain as the scanner screen: it runs before setContentView, and unknown
        // values get the red theme.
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
        }
        else {
            setTheme(R.style.AppThemeRed);
        }
        setContentView(R.layout.activity_bill);
        context = this;
        // Defaults to empty so that init skips parsing when no code was passed.
        String code = "";

        if (getIntent().getExtras() != null && getIntent().getExtras().get("code") != null)
            code = getIntent().getExtras().getString("code");

        ImageView icon = findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ic_online_pay);
        TextView title = findViewById(R.id.title);
        title.setText("پرداخت قبوض");

        init(code);
        clickListener();
    }

    private void init(String code) {

        payId = findViewById(R.id.payId);
        billId = findViewById(R.id.billId);

        if (!code.equals("")) {
            // Splits at every "00000" run, and the fields are filled only when exactly two parts
            // result; for example, "12345000006789" gives "12345" and "6789". A code with no
            // separator, or with the separator at the end (trailing empty parts are dropped),
            // leaves both fields empty.
            String[] items = code.split("00000");
            if (items.length == 2) {
                payId.setText(items[0]);
                billId.setText(items[1]);
            }
        }

        scan = findViewById(R.id.scan);
        check = findViewById(R.id.check);
    }

    private void clickListener() {
        scan.setOnClickListener(v -> {
            // The "from_bill" extra is the same key pay checks to send its scan result back here
            // as "code".
            Intent intent = new Intent(this, SimpleScannerActivity.class);
            intent.putExtra("from_bill", "1");
            startActivity(intent);
            finish();
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Sets the inherited hasClick flag on every touch, then defers to normal handling.
        hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        hasClick = true;
        return super.dispatchTouchEvent(event);
    }

    public void onBackPressed(View view) {
        finish();
    }
}
