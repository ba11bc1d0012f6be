/*
 * Lets the user type a seven-part renovation code, asks the server for the payable amount and
 * owner details, then requests a payment token and opens the returned payment page in an external
 * browser. onCreate binds the views and wires the focus-advancing text watchers and click
 * handlers. The btnInformation handler builds renovationCode and calls calculateFitches, whose
 * success fills cost, payId, billID and paymentBreakDateField and swaps the code panel for the
 * pay-type panel. The pay handler then goes through selectPayType to setPaymentMethod, so
 * calculateFitches must succeed first. Server status 2 or -2/-3 hands off to setLogin or setToken
 * with request codes 28 or 29.
 */
package com.quatalix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quatalix.R;
import com.quatalix.custom_view.LockableScrollView;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.GoTo;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_toast;
import com.quatalix.function.visibility;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class RenovationActivity extends baseActivity {
    /**
     * Shared with the network callbacks; each offline path shows this dialog and sets its check
     * button to retry the same request.
     */
    private static show_connection showConnection;
    /**
     * Set to this activity in onCreate and used as the context for preferences, connectivity
     * checks, toasts and the request queue.
     */
    private static Context myContext;
    private static ProgressBar progressBar;
    private static RelativeLayout VrelLayout;
    public View view = null;
    public ProgressDialog progressDialog;
    public LockableScrollView scrollView;
    public static String param = "current";
    /**
     * Seven input boxes for the code parts; the first four are required and empty boxes five to
     * seven become "0" in renovationCode.
     */
    private static EditText code1, code2, code3, code4, code5, code6, code7;
    private static TextView name, price;
    private TextView btnInformation, cancel2;
    /**
     * Read once in onCreate and sent by setPaymentMethod; calculateFitches reads the preference
     * again instead.
     */
    private static String cas_id;
    /**
     * Raw payablePriceField2 string from the CalculateFiches response; the pay step sends this,
     * not the formatted text in price.
     */
    private static String cost;
    /**
     * payId, billID and paymentBreakDateField are filled from a successful CalculateFiches
     * response and stay null until then.
     */
    private static String payId;
    private static String billID;
    private static String paymentBreakDateField;
    /**
     * Dash-joined seven-part code such as "1-23-456-7-0-0-0", built when btnInformation is tapped.
     */
    private static String renovationCode;
    private TextView address, guide;
    /**
     * Read-only copies of the seven code parts, shown next to the amount on the pay-type panel.
     */
    private TextView codetv1, codetv2, codetv3, codetv4, codetv5, codetv6, codetv7;
    /**
     * Only one of these two panels is meant to be visible at a time: frameCode for entry,
     * frameSelectPayType after a successful calculation.
     */
    private FrameLayout frameSelectPayType;
    private LinearLayout frameCode;
    private TextView cancel, pay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Forces right-to-left layout for the whole window, whatever the device locale.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // Chooses the style from the stored "theme" preference before setContentView, so the
        // inflated views use it. Any value not listed falls back to the red theme.
        if (SharedPref.getDefaults("theme", RenovationActivity.this).equals("blue"))
            setTheme(R.style.AppThemenormal);
        else if (SharedPref.getDefaults("theme", RenovationActivity.this).equals("green"))
            setTheme(R.style.AppThemeGreen);
        else if (SharedPref.getDefaults("theme", RenovationActivity.this).equals("yellow-blue"))
            setTheme(R.style.AppThemeYellowBlue);
        else if (SharedPref.getDefaults("theme", RenovationActivity.this).equals("orange"))
            setTheme(R.style.AppThemeOrange);
        else if (SharedPref.getDefaults("theme", RenovationActivity.this).equals("emerald"))
            setTheme(R.style.AppThemeEmerald);
        else setTheme(R.style.AppThemeRed);
        setContentView(R.layout.activity_renovation);

        ImageView icon = findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ic_renovation);

        TextView txt = findViewById(R.id.title);
        txt.setText(getResources().getString(R.string.payRenovation));

        // Kept in static fields so the request callbacks and retry listeners can reach the dialog
        // and context.
        showConnection = new show_connection(this);
        myContext = this;

        name = findViewById(R.id.name);
        address = findViewById(R.id.address);
        guide = findViewById(R.id.guide);
        price = findViewById(R.id.price);
        progressBar = findViewById(R.id.progressBar);
        // Hidden until a request starts; visibility.setVisibility shows and hides it together with
        // VrelLayout.
        progressBar.setVisibility(View.INVISIBLE);
        btnInformation = findViewById(R.id.btnInformation);
        pay = findViewById(R.id.pay);
        cancel = findViewById(R.id.cancel);
        cancel2 = findViewById(R.id.cancel2);
        // cancel closes the screen without sending anything.
        cancel.setOnClickListener(v -> finish());

        code1 = findViewById(R.id.code1);
        code2 = findViewById(R.id.code2);
        code3 = findViewById(R.id.code3);
        code4 = findViewById(R.id.code4);
        code5 = findViewById(R.id.code5);
        code6 = findViewById(R.id.code6);
        code7 = findViewById(R.id.code7);

        codetv1 = findViewById(R.id.codetv1);
        codetv2 = findViewById(R.id.codetv2);
        codetv3 = findViewById(R.id.codetv3);
        codetv4 = findViewById(R.id.codetv4);
        codetv5 = findViewById(R.id.codetv5);
        codetv6 = findViewById(R.id.codetv6);
        codetv7 = findViewById(R.id.codetv7);

        frameSelectPayType = findViewById(R.id.frameSelectPayType);
        VrelLayout = findViewById(R.id.relativeProgress);
        frameCode = findViewById(R.id.frameCode);

        // cancel2 returns from the pay-type panel to code entry without clearing cost, payId or
        // the other stored response values.
        cancel2.setOnClickListener(v -> {
            frameCode.setVisibility(View.VISIBLE);
            frameSelectPayType.setVisibility(View.GONE);
        });

        cas_id = SharedPref.getDefaults("cas_id", RenovationActivity.this);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Both wiring steps depend on the views bound above, so they must run after the
        // findViewById calls.
        clickListener();
        onTextWatcher();
    }

    /**
     * Moves focus to the next box once a box holds its expected number of characters: 1, 3, 5, 2,
     * 1 and 2 for boxes one to six. code7 has no watcher. The check is for exact length, so
     * deleting back to that length in a box also moves focus forward.
     */
    private void onTextWatcher() {
        code1.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // For example, typing the single character of code1 sends the cursor to code2.
                if (s.length() == 1) {
                    code2.requestFocus();
                }
            }
        });
        code2.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (s.length() == 3) {
                    code3.requestFocus();
                }
            }
        });
        code3.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (s.length() == 5) {
                    code4.requestFocus();
                }
            }
        });
        code4.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (s.length() == 2) {
                    code5.requestFocus();
                }
            }
        });
        code5.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (s.length() == 1) {
                    code6.requestFocus();
                }
            }
        });
        code6.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (s.length() == 2) {
                    code7.requestFocus();
                }
            }
        });
    }

    /**
     * Wires the pay, guide and btnInformation buttons; only btnInformation starts the code lookup.
     */
    private void clickListener() {
        pay.setOnClickListener(v -> {
            // price is only filled by a successful calculateFitches, so an empty price means no
            // amount yet and a toast is shown. Otherwise the stored values are passed
            // positionally, with an empty string in the second slot.
            if (!price.getText().toString().equals(""))
                selectPayType(cost, "", payId, billID, renovationCode, paymentBreakDateField);
            else
                show_toast.show(RenovationActivity.this, "کاربر گرامی!", "مبلغ پرداختی وارد نشده است.", 1);
        });
        guide.setOnClickListener(v -> {
            // Opens the code guide page in whatever app handles the link.
            Uri webpage = Uri.parse("https://guide.example/code-nosazi");
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            // resolveActivity avoids starting an intent that no installed app can handle. If none
            // exists, a toast is shown instead.
            if (intent.resolveActivity(getPackageManager()) != null)
                startActivity(intent);
            else
                show_toast.show(RenovationActivity.this, "کاربر گرامی!", "برنامه ای برای اجرای این امکان یافت نشد.", 1);
        });
        btnInformation.setOnClickListener(v -> {
            String c1 = code1.getText().toString();
            String c2 = code2.getText().toString();
            String c3 = code3.getText().toString();
            String c4 = code4.getText().toString();
            String c5 = code5.getText().toString();
            String c6 = code6.getText().toString();
            String c7 = code7.getText().toString();
            // Boxes five to seven are optional, so only the first four are checked for being
            // non-empty.
            if (!c1.equals("") && !c2.equals("") && !c3.equals("") && !c4.equals("")) {
                try {
                    // Hides the soft keyboard before the lookup. Any failure here is only printed,
                    // so the lookup still runs.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (getCurrentFocus() != null) {
                        Objects.requireNonNull(imm).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Empty optional parts become "0" so the code always has seven parts. For example,
                // 1, 23, 456 and 7 with the rest empty gives "1-23-456-7-0-0-0".
                if (c5.equals(""))
                    c5 = "0";
                if (c6.equals(""))
                    c6 = "0";
                if (c7.equals(""))
                    c7 = "0";

                // calculateFitches splits this string on "-" and reads indexes 0 to 6, so it
                // relies on this seven-part shape.
                String fullCode = c1 + "-" + c2 + "-" + c3 + "-" + c4 + "-" + c5 + "-" + c6 + "-" + c7;

                codetv1.setText(c1);
                codetv2.setText(c2);
                codetv3.setText(c3);
                codetv4.setText(c4);
                codetv5.setText(c5);
                codetv6.setText(c6);
                codetv7.setText(c7);

                // Stored in a static field for calculateFitches to send as pNosaziCode.
                renovationCode = fullCode;

                calculateFitches();
            } else
                show_toast.show(RenovationActivity.this, "کاربر گرامی!", "لطفا کد نوسازی را وارد کنید.", 1);
        });
    }

    /**
     * Picks "fanava" when the ava radio button is checked, otherwise "novin". The amount is
     * cleaned by removing the Arabic thousands separator (U+066C), commas, the rial word and
     * spaces, so "1,250,000 ریال" becomes "1250000".
     */
    private void selectPayType(String payablePriceField2, String paymentBreakDateField, String billIDField9, String pNosaziCode, String paymentIDField10, String payablePrice8) {
        if (((RadioButton) findViewById(R.id.ava)).isChecked()) {
            setPaymentMethod("fanava",
                    payablePriceField2.replace("\u066c", "").replace(",", "").replace("ریال", "").replace(" ", "")
                    , paymentBreakDateField, billIDField9, pNosaziCode, paymentIDField10, payablePrice8);
        } else {
            setPaymentMethod("novin",
                    payablePriceField2.replace("\u066c", "").replace(",", "").replace("ریال", "").replace(" ", "")
                    , paymentBreakDateField, billIDField9, pNosaziCode, paymentIDField10, payablePrice8);
        }
    }

    /**
     * When online, posts the payment details to GetToken_Nosazi and reacts to the returned status.
     * When offline, shows the connection dialog and retries with the same arguments when its check
     * button is tapped.
     */
    public void setPaymentMethod(String type, String price,
                                 String payablePrice, String payId, String billId, String nosaziCode, String paymentBreakDateField) {
        if (hasConnection.isConnected(myContext)) {
            if (showConnection.isShowing())
                showConnection.dismiss();
            // Shows the progress overlay. Both the response and error paths hide it again.
            visibility.setVisibility(VrelLayout, progressBar, true);
            Map<String, String> params = new HashMap<>();
            // The code boxes are read raw here, so empty optional boxes are sent as empty strings.
            // pNosaziCode carries the "0"-filled form.
            params.put("cas_id", cas_id);
            params.put("element_894", code1.getText().toString());
            params.put("element_893", code2.getText().toString());
            params.put("element_892", code3.getText().toString());
            params.put("element_891", code4.getText().toString());
            params.put("element_890", code5.getText().toString());
            params.put("element_889", code6.getText().toString());
            params.put("element_888", code7.getText().toString());
            params.put("element_909", type);//pay type
            params.put("price", price);
            params.put("payablePriceField", payablePrice);
            params.put("paymentBreakDateField", paymentBreakDateField);
            params.put("paymentIDField", payId);
            params.put("billIDField", billId);
            params.put("pNosaziCode", nosaziCode);
            params.put("payment_status", "true");
            params.put("os", "android");
            params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            params.put("software", SharedPref.getDefaults("software", myContext));
            params.put("software_ver", SharedPref.getDefaults("version", myContext));
            JSONObject parameters = new JSONObject(params);
            Log.e("param", parameters.toString());
            // The timestamp query parameter makes each request URL distinct.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + "v1/webservice/GetToken_Nosazi?t=" + System.currentTimeMillis(), parameters,
                    response -> {
                        visibility.setVisibility(VrelLayout, progressBar, false);
                        try {
                            // A missing status throws JSONException, which leads to the generic
                            // error toast below. message is optional and defaults to "".
                            int status = response.getInt("status");
                            String message = "";
                            try {
                                message = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Status 2 copies every payment value into setLogin's static fields
                            // before Connect runs with code 28, so those fields are filled when it
                            // starts.
                            if (status == 2) {
                                setLogin.type = type;
                                setLogin.price1 = price;
                                setLogin.priceField = payablePrice;
                                setLogin.id = payId;
                                setLogin.billID = billId;
                                setLogin.nosaziCode = nosaziCode;
                                setLogin.paymentBreakDateField = paymentBreakDateField;
                                new setLogin().Connect(myContext, 28);
                            } else if (status == -2 || status == -3) {
                                setToken.type = type;
                                setToken.price1 = price;
                                setToken.priceField = payablePrice;
                                setToken.id = payId;
                                setToken.billID = billId;
                                setToken.nosaziCode = nosaziCode;
                                setToken.paymentBreakDateField = paymentBreakDateField;
                                new setToken().Connect(myContext, 28);
                            } else {
                                // Any other status goes to StatusHandler.Status. Only when it
                                // returns true is payment_id read and the set_payment.php page
                                // opened in a browser other than this app. A missing payment_id
                                // ends in the error toast.
                                if (StatusHandler.Status(myContext, VrelLayout, status, false, message)) {
                                    String payment_id = response.getString("payment_id");

                                    String url = GlobalVariables._Pay_Host + "set_payment.php?p_id=" + payment_id;

                                    GoTo.ShowBrowsersExceptMyApp(myContext, url);
                                }
                            }

                        } catch (JSONException ex) {
                            show_toast.show(RenovationActivity.this, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                        }
                    }, error -> {
                // On a network or HTTP failure, hides the overlay and shows the generic error
                // toast.
                visibility.setVisibility(VrelLayout, progressBar, false);
                show_toast.show(RenovationActivity.this, "کاربر گرامی!", getResources().getString(R.string.error), 1);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", myContext));
                    return headers;
                }
            };
            // Queued through the application's request queue with tag "90".
            MyApplication.getInstance(myContext).addToRequestQueue(jsonObjReq, "90");

        } else {
            // Each offline attempt sets a new listener, replacing the previous one. The price is
            // cleaned again, which leaves an already cleaned value unchanged.
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                setPaymentMethod(type,
                        price.replace("\u066c", "").replace("ریال", "").replace(" ", "")
                                .replace(",", ""),
                        payablePrice, payId, billId, nosaziCode, paymentBreakDateField);
            });
        }
    }

    /**
     * Closes the activity. It takes a View, so it overloads rather than overrides the framework's
     * no-argument onBackPressed.
     */
    public void onBackPressed(View view) {
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Marks the inherited hasClick flag for touches that no child view consumed.
        hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Sees every touch before any child view, so hasClick is set even when a child handles the
        // touch.
        hasClick = true;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Sends renovationCode to CalculateFiches. On success it shows the amount, owner name and
     * address, echoes the code parts, stores the payment identifiers for the pay step and switches
     * to the pay-type panel. When offline, it retries through the connection dialog.
     */
    public void calculateFitches() {
        if (hasConnection.isConnected(myContext)) {

            if (showConnection.isShowing())
                showConnection.dismiss();
            visibility.setVisibility(VrelLayout, progressBar, true);
            Map<String, String> params = new HashMap<>();

            // cas_id is read from preferences again here rather than taken from the static field.
            params.put("cas_id", SharedPref.getDefaults("cas_id", myContext));
            params.put("pNosaziCode", renovationCode);
            params.put("os", "android");
            params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            params.put("software", SharedPref.getDefaults("software", myContext));
            params.put("software_ver", SharedPref.getDefaults("version", myContext));
            JSONObject parameters = new JSONObject(params);

            Log.e("parameters", String.valueOf(parameters));

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + "v1/webservice/CalculateFiches?t=" + System.currentTimeMillis(), parameters,
                    response -> {
                        visibility.setVisibility(VrelLayout, progressBar, false);
                        Log.e("nosazi", response.toString());
                        String message = "";
                        try {
                            message = response.getString("message");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Status 2 and -2/-3 hand off to setLogin or setToken with code 29. No
                            // payment values are copied at this step.
                            if (response.getInt("status") == 2) {
                                new setLogin().Connect(myContext, 29);
                            } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                                new setToken().Connect(myContext, 29);
                            } else {
                                if (StatusHandler.Status(myContext, VrelLayout, response.getInt("status"), false, message)) {
                                    // A missing error or payablePriceField2 key throws
                                    // JSONException, which is caught below. An empty error or ":"
                                    // means no error; any other text is shown as a toast.
                                    String error = response.getString("error");
                                    cost = response.getString("payablePriceField2");
                                    if (error == null || error.equals("") || error.equals(":")) {
                                        // An empty cost or the literal string "null" is treated as
                                        // a wrong code.
                                        if (cost != null && !cost.equals("") && !cost.equals("null")) {
                                            // Parses cost and formats it with grouping and no
                                            // decimals, using the default locale's separator. For
                                            // example, "1250000" becomes "1,250,000" followed by
                                            // the rial word.
                                            price.setText(String.format("%,.0f", Double.valueOf(cost)) + " ریال");
                                            // Owner names come from the myArray2 object and the
                                            // main address from myArray1.
                                            name.setText("نام و نام خانوادگی مالک : "
                                                    + response.getJSONObject("myArray2").getString("ownerNameField")
                                                    + " " + response.getJSONObject("myArray2").getString("ownerLastNameField"));
                                            address.setText("آدرس : " + response.getJSONObject("myArray1").getString("mainAddressField"));

                                            // Relies on the seven-part form built in the
                                            // btnInformation handler; index 6 is the last part.
                                            String[] code = renovationCode.split("-");

                                            codetv1.setText(code[0]);
                                            codetv2.setText(code[1]);
                                            codetv3.setText(code[2]);
                                            codetv4.setText(code[3]);
                                            codetv5.setText(code[4]);
                                            codetv6.setText(code[5]);
                                            codetv7.setText(code[6]);

                                            // Swaps panels so the user can now choose a payment
                                            // method and tap pay.
                                            frameCode.setVisibility(View.GONE);
                                            frameSelectPayType.setVisibility(View.VISIBLE);

                                            // These three values are only set after the screen has
                                            // been updated, and selectPayType reads them later.
                                            payId = response.getString("paymentIDField10");
                                            billID = response.getString("billIDField9");
                                            paymentBreakDateField = response.getString("paymentBreakDateField8");
                                        } else {
                                            show_toast.show(myContext, "کاربر گرامی!", "کد نوسازی را درست وارد کنید.", 1);
                                        }
                                    } else
                                        show_toast.show(myContext, "کاربر گرامی!", error, 1);
                                }
                            }
                        } catch (JSONException ex) {
                            // Also hides the overlay, which was already hidden at the start of
                            // this callback.
                            show_toast.show(RenovationActivity.this, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                            visibility.setVisibility(VrelLayout, progressBar, false);
                        }
                    }, error -> {
                show_toast.show(RenovationActivity.this, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                visibility.setVisibility(VrelLayout, progressBar, false);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", myContext));
                    return headers;
                }
            };
            // Queued with tag "91".
            MyApplication.getInstance(this).addToRequestQueue(jsonObjReq, "91");

        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                // The retry sends the stored renovationCode again; the boxes are not read a second
                // time.
                calculateFitches();
            });
        }
    }
}
