/*
 * Lets the user pick an amount and start a server charge in one of three modes chosen by the
 * intent extras: a card top-up when a "type" extra is present, a plate charge when extras exist
 * without it, and otherwise a wallet charge. The amount is edited in a text field with +/-100000
 * buttons and preset radio buttons. The pay button stores the amount in the static payCash. It
 * then either calls setPaymentMethod with gateway "novin", or, for type "rf", opens a
 * wallet/online dialog that leads to setRfCharge. Both calls POST cas_id and price with a token
 * header, and route the reply status to setLogin, setToken or StatusHandler.
 */
package com.quatalix.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.JsonObjectRequest;
import com.quatalix.R;
import com.quatalix.custom_view.Custom_Progress;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.GoTo;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.NumberTextWatcher;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.adapter.LazyAdapterNotificationNew;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_not_login;
import com.quatalix.function.show_toast;
import com.ratintech.behkha.persiandatepicker.FormatHelper;
import com.ratintech.behkha.persiandatepicker.FormatHelperEn;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPlatte extends baseActivity {
    private EditText suggestedCash ;
    private RadioButton cash1 , cash2 , cash3 , cash4 ;
    String type;
    private TextView btnCancel;
    private Button btnPayFromBank;
    private ImageView increase , decrease ;
    /**
     * Static, so it is shared by every instance and replaced on each onCreate; both request
     * methods show it before sending and dismiss it in both the success and error callbacks.
     */
    private static ProgressDialog progressBar;
    private show_connection showConnection;
    /**
     * Holds the amount text as typed, including separators and the rial suffix. It is written only
     * by the pay button and read by the ok button and by the dialog options, which strip the
     * formatting before sending.
     */
    private static String payCash = "0" ;
    private FrameLayout frameResult, frameIncreaseWalletCash,frameSelectPayType;
    /**
     * Reset to false on each onCreate and set to true only after a wallet-type card charge is
     * confirmed; it is public and static, so other code can read it after this screen closes.
     */
    public static boolean changed;
    RadioButton avaCard , novinCard ;
    TextView ok ;
    /**
     * Static and reassigned each time showSelectDialog builds a new dialog.
     */
    private static TextView selectWallet, selectOnline ;
    private RelativeLayout rel;
    public LinearLayout rel_wallet;
    String serial;
    String platte;
    ImageView icon;
    TextView title,priceResult,explanation,date;
    /**
     * The wallet/online choice dialog; it is kept so an open one can be dismissed before a new one
     * is built.
     */
    Dialog d;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView for the layout to use it; any stored value
        // other than the five checked names falls through to the red theme.
        if (SharedPref.getDefaults("theme",PayPlatte.this).equals("blue")){
            setTheme(R.style.AppThemenormal);
        }else if (SharedPref.getDefaults("theme",PayPlatte.this).equals("green")){
            setTheme(R.style.AppThemeGreen);
        }else if (SharedPref.getDefaults("theme",PayPlatte.this).equals("yellow-blue")){
            setTheme(R.style.AppThemeYellowBlue);
        }else if (SharedPref.getDefaults("theme",PayPlatte.this).equals("orange")){
            setTheme(R.style.AppThemeOrange);
        } else if (SharedPref.getDefaults("theme", PayPlatte.this).equals("emerald")) {
            setTheme(R.style.AppThemeEmerald);
        }else {
            setTheme(R.style.AppThemeRed);
        }
        setContentView(R.layout.fragment_increase);
        progressBar = new Custom_Progress(this);
        changed = false;
        progressBar.setCancelable(false);

        title =findViewById(R.id.title);
        priceResult =findViewById(R.id.priceResult);
        date =findViewById(R.id.date);
        explanation =findViewById(R.id.explanation);
        icon = findViewById(R.id.icon);
        // The extras decide the mode: "type" present means a card charge (with an optional
        // serial), extras without "type" mean a plate charge, and no extras mean a wallet charge
        // with type, serial and platte left null.
        if (getIntent().getExtras() != null){
            if (getIntent().getExtras().get("type")!= null){
                title.setText(" شارژ کارت من");
                icon.setImageResource(R.drawable.ic_cart_increase);

                type =getIntent().getExtras().getString("type");
                // serial is only read by setRfCharge, where it is sent as "serial_cart".
                if (getIntent().getExtras().get("serial") != null)
                    serial=getIntent().getExtras().getString("serial");
            }
            else {
                platte = getIntent().getExtras().getString("platte");
                title.setText("شارژ پلاک خودرو");
                icon.setImageResource(R.drawable.ic_pay_platte);
            }

        }else {
            title.setText("شارژ حساب شهروندی");
            icon.setImageResource(R.drawable.ic_wallet_);
        }
        rel = findViewById(R.id.rel1);

        increase = findViewById(R.id.increase);
        decrease = findViewById(R.id.decrease);
        suggestedCash = findViewById(R.id.suggestingCash);
        cash1 = findViewById(R.id.cash1);
        cash2 = findViewById(R.id.cash2);

        cash3 = findViewById(R.id.cash3);
        cash4 = findViewById(R.id.cash4);
        btnCancel = findViewById(R.id.cancel);
        frameResult = findViewById(R.id.frameResult);

        btnPayFromBank = findViewById(R.id.btnWalletFromBank);

        frameIncreaseWalletCash = findViewById(R.id.frameIncreaseWalletCash);
        frameSelectPayType = findViewById(R.id.frameSelectPayType);

        rel_wallet = findViewById(R.id.rel_wallet);
        avaCard = findViewById(R.id.ava);
        novinCard = findViewById(R.id.novin);
        ok = findViewById(R.id.ok);
        showConnection = new show_connection(this);
        // initial runs before the listeners are attached, so the field starts empty with its
        // formatter in place.
        initial();
        onClickListener(PayPlatte.this);
    }

    private void initial() {

        suggestedCash.setText("");
        // Attaches the project's NumberTextWatcher with the grouping pattern "#,###" to the amount
        // field.
        suggestedCash.addTextChangedListener(new NumberTextWatcher(suggestedCash, "#,###"));

    }

    private void onClickListener(Context context) {
        // The gateway name sent depends on which card radio button is checked; in "rf" mode either
        // choice opens the wallet/online dialog instead, and if neither is checked nothing
        // happens. The amount sent is payCash stripped of separators, suffix and spaces, e.g.
        // "1,200,000 ریال" becomes "1200000".
        ok.setOnClickListener(view -> {
            if (novinCard.isChecked()){

                if (type != null && type.equals("rf")) {
                    showSelectDialog(context);
                }
                else
                    setPaymentMethod(context, "novin", payCash.replace("٬","").replace("ریال","").replace(" ","").replace(",","") , platte );
            }else if (avaCard.isChecked()){
                if (type != null && type.equals("rf")) {
                    showSelectDialog(context);
                }
                else
                    setPaymentMethod(context, "fanava", payCash.replace("٬","").replace("ریال","").replace(" ","").replace(",","") , platte );
            }
        });
        // Returns from the pay-type frame to the amount-entry frame.
        btnCancel.setOnClickListener(view ->{
            frameIncreaseWalletCash.setVisibility(View.VISIBLE);
            frameSelectPayType.setVisibility(View.GONE);
        });

        increase.setOnClickListener(view -> {
            if (suggestedCash.getText().toString() != null && !suggestedCash.getText().toString().equals("")) {
                // Separators and spaces are removed before counting, and at most 10 characters are
                // allowed, which keeps the parsed number well inside the long range.
                if (suggestedCash.getText().toString().replace("٬","").replace(",","").replace(" ","").length() <=10) {

                    // Example: "1,000,000" becomes "1000000", is converted to Latin digits, then
                    // 100000 is added, and "1100000 ریال" is written back.
                    long i = Long.parseLong(FormatHelperEn.toEnNumber(suggestedCash.getText().toString().replace("٬","").replace(",","").replace(" ","")));
                    i = i + 100000;
                    suggestedCash.setText(i + " ریال");
                } else {
                    show_toast.show(context, "کاربر گرامی!", "مبلغ وارد شده غیرمجاز است.", 1);
                }
            }
        });

        // Does nothing when the field is empty, just like increase.
        decrease.setOnClickListener(view -> {
           if (suggestedCash.getText().toString() != null && !suggestedCash.getText().toString().equals("")){
               if (suggestedCash.getText().toString().replace("٬","").replace(" ","").length() <= 10) {
                   long i = (Long.parseLong(suggestedCash.getText().toString().replace("٬","").replace(",","").replace(" ","")));
                   i = i - 100000;
                   // Clamps at zero, e.g. 50000 - 100000 = -50000 becomes 0.
                   if (i < 0) {
                       i = 0;
                   }
                   suggestedCash.setText(i + " ریال");
               }else {
                   show_toast.show(context, "کاربر گرامی!", "مبلغ وارد شده غیرمجاز است.", 1);
               }
           }
        });

        // Each preset copies its radio button label, minus commas, into the amount field; the
        // field's watcher then reformats it.
        cash1.setOnClickListener(view -> {
            suggestedCash.setText(cash1.getText().toString().replace(",",""));
        });

        cash2.setOnClickListener(view -> {
            suggestedCash.setText(cash2.getText().toString().replace(",","") );

        });

        cash3.setOnClickListener(view -> {
            suggestedCash.setText(cash3.getText().toString().replace(",",""));

        });

        cash4.setOnClickListener(view -> {
            suggestedCash.setText(cash4.getText().toString().replace(",",""));

        });


        btnPayFromBank.setOnClickListener(view -> {
            // An empty field shows a "set the amount" toast; a field longer than 10 characters
            // after cleaning shows an invalid-amount toast.
            if (suggestedCash.getText().toString() != null && !suggestedCash.getText().toString().equals("")) {
                if (suggestedCash.getText().toString().replace("٬","").replace(" ","").length() <= 10) {
                    // The raw formatted text is kept here and in SharedPref under "payCash";
                    // cleaning happens only at the point of use.
                    payCash = suggestedCash.getText().toString();
                    SharedPref.setDefaults("payCash", payCash, PayPlatte.this);
                    // In "rf" mode the user picks wallet or online in a dialog; in every other
                    // mode the charge goes straight to the "novin" gateway.
                    if (type != null && type.equals("rf")) {
                        showSelectDialog(context);
                    }
                    else
                    setPaymentMethod(context, "novin", payCash.replace("٬","").replace("ریال","").replace(" ","").replace(",","") , platte );
                } else {
                    show_toast.show(context, "کاربر گرامی!", "مبلغ وارد شده غیرمجاز است.", 1);
                }
            } else {
                show_toast.show(context, "کاربر گرامی!", "لطفا مبلغ شارژ را تعیین کنید.", 1);
            }
        });
    }

    /**
     * Sends a wallet or plate charge for the given gateway name and cleaned amount. When there is
     * no connection, it shows a retry dialog instead and calls itself again from that dialog.
     */
    public void setPaymentMethod(Context context, String type, String price1, String platte) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            progressBar.show();
            Map<String, String> _params = new HashMap<>();

            // cas_id comes from the static field on newHome, not from SharedPref as in
            // showSelectDialog.
            _params.put("cas_id", newHome.cas_id);
            // The price is converted to Latin digits because the input may hold locale digits.
            _params.put("price", FormatHelperEn.toEnNumber(price1));

            String url = GlobalVariables._Servername + "v1/wallet/charge";

            JSONObject parameters = new JSONObject(_params);
            Log.e("param", parameters.toString());


            // The current time in milliseconds is appended as the "t" query parameter, so every
            // request URL is different.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(com.android.volley.Request.Method.POST, url + "?t=" + System.currentTimeMillis(), parameters,
                    response -> {
                        progressBar.dismiss();
                        try {
                            // A missing "status" throws JSONException and ends in the generic
                            // error toast. A missing "message" is tolerated, and the empty string
                            // is passed on.
                            int res = response.getInt("status");
                            Log.e("res", response.toString());
                            String message = "";
                            try {
                                message = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Status 2 copies this call's gateway, plate and amount into
                            // setLogin's static fields before calling Connect, so those fields
                            // must be assigned first.
                            if (res == 2) {
                                setLogin.type = type;
                                setLogin.platte = platte;
                                setLogin.price1 = price1;
                                new setLogin().Connect(context, 20);

                            } else if (res == -2 || res == -3) {
                                setToken.type = type;
                                setToken.platte = platte;
                                setToken.price1 = price1;
                                new setToken().Connect(context, 20);
                            } else {
                                // Only when StatusHandler accepts the status is the payment URL
                                // read and opened in an outside browser. Before that, newHome's
                                // resume flag is set and its nav hosts are switched.
                                if (StatusHandler.Status(context, rel, res, false, message)) {
                                   String payUrl=response.getString("url");
                                    newHome.isResuming=true;
                                    newHome.nav_host1.setVisibility(View.GONE);
                                    newHome.nav_host.setVisibility(View.VISIBLE);

                                    GoTo.ShowBrowsersExceptMyApp(context , payUrl);
                                }
                            }
                        } catch (JSONException e) {
                            // This also covers a successful status whose reply lacks "url".
                            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                        }
                    }, error -> {
                        progressBar.dismiss();
                        show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };


            MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "73");
        } else {
            // Only one connection dialog is shown at a time; its check button dismisses it and
            // retries with the amount cleaned again, so a raw formatted value still reaches the
            // server as plain digits.
            if (!showConnection.isShowing()) {
                showConnection = new show_connection(context);
                showConnection.show();
                showConnection.check.setOnClickListener(view -> {
                    showConnection.dismiss();
                    String n1 = price1.replace("ریال", "");
                    String n2 = n1.replace(" ", "");
                    String n3 = n2.replace("٬", "");
                    String n4 = n3.replace(",", "");
                    setPaymentMethod(context, type, n4, platte);
                });
            }
        }
    }

    /**
     * Card charge counterpart of setPaymentMethod. It sends payType ("wallet" or "online") as
     * "type_pay" and the serial from the intent as "serial_cart". The login, token and offline
     * handling is the same as in setPaymentMethod.
     */
    public void setRfCharge(Context context, String payType, String price1, String platte) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            progressBar.show();
            Map<String, String> _params = new HashMap<>();

            _params.put("cas_id", newHome.cas_id);
            _params.put("price", FormatHelperEn.toEnNumber(price1));
            _params.put("type_pay", payType);
            _params.put("serial_cart", serial);

            String url = GlobalVariables._Servername + "v1/rf/charge";

            JSONObject parameters = new JSONObject(_params);
            Log.e("param", parameters.toString());


            // Timestamped URL and JSON body are built the same way as in setPaymentMethod.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(com.android.volley.Request.Method.POST, url + "?t=" + System.currentTimeMillis(), parameters,
                    response -> {
                        progressBar.dismiss();
                        try {
                            int res = response.getInt("status");
                            Log.e("res", response.toString());
                            String message = "";
                            try {
                                message = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // payType, not a gateway name, is what setLogin and setToken receive
                            // here.
                            if (res == 2) {
                                setLogin.type = payType;
                                setLogin.platte = platte;
                                setLogin.price1 = price1;
                                new setLogin().Connect(context, 20);

                            } else if (res == -2 || res == -3) {
                                setToken.type = payType;
                                setToken.platte = platte;
                                setToken.price1 = price1;
                                new setToken().Connect(context, 20);
                            } else {
                                if (StatusHandler.Status(context, rel, res, false, message)) {
                                    // An online payment opens the returned URL in an outside
                                    // browser. A wallet payment is settled at once and its receipt
                                    // is shown in place.
                                    if (payType.equals("online")) {
                                        GoTo.ShowBrowsersExceptMyApp(context , response.getString("url"));
                                    }else {
                                        // Set before the result frame is filled, so a later parse
                                        // failure still leaves the charge marked as done.
                                        changed = true;

                                        frameResult.setVisibility(View.VISIBLE);
                                        // Example: a price of "1500000" is parsed to a double,
                                        // formatted by LazyAdapterNotificationNew.fmt, converted
                                        // to Persian digits and given the rial suffix.
                                        priceResult.setText(  FormatHelper.toPersianNumber(LazyAdapterNotificationNew.fmt(Double.parseDouble(response.getString("price")))) + " ریال ");
                                        // Date and time are joined with three spaces and shown in
                                        // Persian digits.
                                        date.setText(FormatHelper.toPersianNumber(response.getString("date") +"   " + FormatHelper.toPersianNumber(response.getString("time"))));
                                        explanation.setText(response.getString("description"));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                        }
                    }, error -> {
                // Network or server errors dismiss the progress dialog and show the generic error
                // toast.
                progressBar.dismiss();
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };


            MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "73");
        } else {
            // Same single-dialog retry as in setPaymentMethod, keeping payType and platte.
            if (!showConnection.isShowing()){
                showConnection = new show_connection(context);
                showConnection.show();
                showConnection.check.setOnClickListener(view -> {
                    showConnection.dismiss();
                    String n1 = price1.replace("ریال","");
                    String n2 = n1.replace(" ","");
                    String n3 = n2.replace("٬","");
                    String n4 = n3.replace(",","");
                    setRfCharge(context, payType ,n4 , platte );
                });
            }
        }
    }

    /**
     * Builds the wallet/online choice for card charges; each option sends payCash, cleaned,
     * through setRfCharge with its own type.
     */
    private void showSelectDialog(Context context) {

        // Any dialog still showing is dismissed before the field is replaced, so only one stays
        // open.
        if (d != null && d.isShowing()) {
            d.dismiss();
        }
        d = new Dialog(context);
        d.setCancelable(true);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent background and full-width layout let the dialog's own layout draw its
        // shape.
        Objects.requireNonNull(d.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        d.setContentView(R.layout.dialog_select_pay);
        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        selectWallet = d.findViewById(R.id.selectWallet);
        selectOnline = d.findViewById(R.id.selectOnline);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);


        selectWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
                // The charge is only sent when a non-empty cas_id is saved in SharedPref.
                // Otherwise show_not_login is opened, and the dialog is already dismissed either
                // way.
                if ((SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")))
                  setRfCharge(context, "wallet" , payCash.replace("٬","").replace("ریال","").replace(" ","").replace(",","") , platte);
                else {
                    new show_not_login(context, null, false , null);

                }

            }
        });
        selectOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
                // Same login check as the wallet option, with "online" as the pay type.
                if ((SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals("")))
                    setRfCharge(context, "online" , payCash.replace("٬","").replace("ریال","").replace(" ","").replace(",","") , platte);
                else {
                    new show_not_login(context, null, false , null);
                }
            }
        });


        // The animation style is applied before show so it takes effect when the dialog opens.
        if (d.getWindow() != null)
            d.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        d.show();
    }

    /**
     * Closes the screen without returning any result.
     */
    public void onBackPressed(View view) {
        finish();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Sets the inherited hasClick flag for touches that reach the activity itself.
        hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dispatchTouchEvent sees every touch before the child views do, so hasClick is set even
        // when a button consumes the event.
        hasClick = true;
        return super.dispatchTouchEvent(ev);
    }
}
