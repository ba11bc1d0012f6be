/*
 * Runs a screen that moves credit from a scanned card (sent as type "rf" with the code held in
 * newHome.sector2DataHex) to a target card whose code and type arrive as intent extras. onCreate
 * wires the amount controls and calls getInfo(1), which loads the scanned card's title and credit
 * and then chains into getInfo(0) to fetch the target's payment options and model. The model and
 * option count decide whether the user types an amount, picks one from a list, sees one fixed
 * price, or is charged at once. send_wallet posts the transfer using the shared static amount,
 * which the buttons, the text field, setClick and getInfo all write.
 */
package com.quatalix.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterPayInfo;
import com.quatalix.custom_view.MultiRowsRadioGroup;
import com.ratintech.behkha.persiandatepicker.FormatHelperEn;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.MyApplication;
import com.quatalix.function.NumberTextWatcher;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.adapter.LazyAdapterNotificationNew;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_toast;
import com.quatalix.function.visibility;
import com.quatalix.item.CARD;
import com.ratintech.behkha.persiandatepicker.FormatHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the transfer screen; touch tracking goes to the inherited hasClick flag.
 */
public class DecreaseAmount extends baseActivity {
    /**
     * Static so callbacks and the delayed finish in send_wallet reach this activity; it is
     * reassigned on every onCreate.
     */
    public static Context context;
    RecyclerView payRecycler;
    LinearLayout centerLin;
    ArrayList<CARD> items = new ArrayList<>();
    LazyAdapterPayInfo lazyAdapterPayCard;
    MultiRowsRadioGroup radioGroup;
    TextView rialTxt;
    ProgressBar progressBar;
    RelativeLayout VrelLayout;
    static show_connection showConnection;
    TextView codeTitleTxt;
    String cartTitle;
    RelativeLayout linIncrease;
    Button walletAmount;
    TextView txtWalletAmount;
    String serialCart;
    Button btnIncrease;
    TextView serialCode;
    Button firstChosenAmount;
    Button secondChosenAmount;
    Button thirdChosenAmount;
    Button fourthChosenAmount;
    ImageView add, remove;
    /**
     * Amount in rials sent as "price" by send_wallet; static so setClick can update it without an
     * instance.
     */
    public static long amount;
    TextView credit;
    String increaseCode, increaseType;
    /**
     * Static so the static setClick can write into the field.
     */
    private static EditText increaseAmount;
    private static TextView increaseAmount1;
    private static String pPrice;
    /**
     * Set to 1 only when the target offers exactly one option, so the increase button keeps that
     * option's price instead of reparsing the text field.
     */
    int typeList = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Replaces the thread policy with one that permits all operations, before super.onCreate
        // runs.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        super.onCreate(savedInstanceState);
        context = this;

        // The theme must be applied before setContentView so the layout inflates with it; any
        // stored value other than the five named ones falls through to the red theme.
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
        } else setTheme(R.style.AppThemeRed);
        setContentView(R.layout.activity_decrease);
        context = this;
        showConnection = new show_connection(this);
        serialCode = findViewById(R.id.serialCode);

        payRecycler = findViewById(R.id.payRecycler);
        centerLin = findViewById(R.id.centerLin);
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        payRecycler = findViewById(R.id.payRecycler);
        payRecycler.setLayoutManager(mLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, mLayoutManager.getOrientation());
        Drawable mDivider = ContextCompat.getDrawable(context, R.drawable.my_divider_left);
        // Fails fast with a NullPointerException if the divider drawable cannot be loaded, rather
        // than passing null to the decoration.
        Objects.requireNonNull(mDivider);
        dividerItemDecoration.setDrawable(mDivider);
        payRecycler.addItemDecoration(dividerItemDecoration);

        radioGroup = findViewById(R.id.radioGroup);

        rialTxt = findViewById(R.id.rialTxt);
        progressBar = findViewById(R.id.progressBar1);
        // The adapter starts on the empty items list; getInfo later swaps in a new adapter once
        // options arrive.
        lazyAdapterPayCard = new LazyAdapterPayInfo(items);
        payRecycler.setAdapter(lazyAdapterPayCard);
        lazyAdapterPayCard.notifyDataSetChanged();
        VrelLayout = findViewById(R.id.rel1);
        codeTitleTxt = findViewById(R.id.codeTitle);
        linIncrease =  findViewById(R.id.linIncrease);

        // The increase panel stays hidden until getInfo(0) reports a model other than "quick".
        linIncrease.setVisibility(View.GONE);

        walletAmount =  findViewById(R.id.walletAmount);
        txtWalletAmount = findViewById(R.id.txtWalletAmount);
        credit = findViewById(R.id.credit);

        increaseAmount1 = findViewById(R.id.increaseAmount1);
        increaseAmount1.setText("");


        increaseAmount = findViewById(R.id.increaseAmount);

        increaseAmount.addTextChangedListener(new NumberTextWatcher(increaseAmount, "#,###"));
        increaseAmount.setText("0");
        // Strips the rial suffix, spaces, ASCII commas and the Arabic thousands separator before
        // parsing, so "150,000 ریال" becomes 150000; here the field was just set to "0", so amount
        // starts at 0.
        amount = Long.parseLong(FormatHelperEn.toEnNumber(increaseAmount.getText().toString().replace("ریال", "").replace(" ", "").replace(",", "").replace("٬", "")));

        add = findViewById(R.id.add);
        remove = findViewById(R.id.remove);
        // Each tap adds 50,000 and rewrites the field, which the number watcher then reformats.
        add.setOnClickListener(v -> {
            amount = amount + 50000;
            increaseAmount.setText(String.valueOf(amount));
        });
        remove.setOnClickListener(v -> {
            // Subtraction only happens when at least 50,000 remains, so amount never goes
            // negative; at 30,000 a tap leaves it unchanged.
            if (amount >= 50000)
                amount = amount - 50000;
            increaseAmount.setText(String.valueOf(amount));
        });
        firstChosenAmount = findViewById(R.id.firstChooseAmount);
        firstChosenAmount.setText(FormatHelper.toPersianNumber(LazyAdapterNotificationNew.fmt(50000.0)));
        secondChosenAmount = findViewById(R.id.secondChooseAmount);
        secondChosenAmount.setText(FormatHelper.toPersianNumber(LazyAdapterNotificationNew.fmt(100000.0)));
        thirdChosenAmount = findViewById(R.id.thirdChooseAmount);
        thirdChosenAmount.setText(FormatHelper.toPersianNumber(LazyAdapterNotificationNew.fmt(150000.0)));
        fourthChosenAmount = findViewById(R.id.fourthChooseAmount);
        fourthChosenAmount.setText(FormatHelper.toPersianNumber(LazyAdapterNotificationNew.fmt(200000.0)));
        // Preset buttons overwrite amount outright rather than adding to it.
        firstChosenAmount.setOnClickListener(v -> {
            amount = 50000;
            increaseAmount.setText(String.valueOf(amount));
        });
        secondChosenAmount.setOnClickListener(v -> {
            amount = 100000;
            increaseAmount.setText(String.valueOf(amount));
        });
        thirdChosenAmount.setOnClickListener(v -> {
            amount = 150000;
            increaseAmount.setText(String.valueOf(amount));
        });
        fourthChosenAmount.setOnClickListener(v -> {
            amount = 200000;
            increaseAmount.setText(String.valueOf(amount));
        });
        btnIncrease = findViewById(R.id.btnIncrease);
        btnIncrease.setOnClickListener(view -> {
            // With a single fixed option (typeList 1) amount already holds that option's price, so
            // the field is not reparsed; an empty field is also skipped to avoid a
            // NumberFormatException, and the check below reports it.
            if (typeList != 1 && !increaseAmount.getText().toString().equals(""))
                amount = Long.parseLong(FormatHelperEn.toEnNumber(increaseAmount.getText().toString().replace("ریال", "").replace(" ", "").replace(",", "").replace("٬", "")));
            Log.e("walletAmount", String.valueOf(amount));
            if (increaseAmount.getText().toString().equals("")) {
                show_toast.show(context, "کاربر گرامی!", "لطفا مبلغ را وارد کنید", 1);
            } else if (increaseAmount.getVisibility() == View.VISIBLE && FormatHelperEn.toEnNumber(increaseAmount.getText().toString()).equals("0")) {
                show_toast.show(context, "کاربر گرامی!", "مبلغ وارد شده صفر می باشد.", 1);
            } else {
                Log.e("increase", increaseAmount.getText().toString());
                // An empty discount is sent; send_wallet also passes it on to setLogin.message and
                // setToken.message.
                send_wallet("");
            }
        });
        // Each extra is read only when present, so missing keys leave the field null and it is
        // sent as such to the server.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().get("serial") != null)
                serialCart = getIntent().getExtras().getString("serial");
            if (getIntent().getExtras().get("increaseType") != null)
                increaseType = getIntent().getExtras().getString("increaseType");
            if (getIntent().getExtras().get("increaseCode") != null)
                increaseCode = getIntent().getExtras().getString("increaseCode");
        }
        // Starts the two-step load: scanned card first, target card next.
        getInfo(1);
    }


    // time == 1 loads the scanned card's info, then time == 0 loads the payment options of the target card
    public void getInfo(int time) {
        // Called with 1 from onCreate and with 0 from its own success branch; 0 sends increaseCode
        // and increaseType, anything else sends the scanned code with type "rf".
        Log.e("whitchh", String.valueOf(time));
        // Resets the editable field to visible and the fixed-price label to hidden on every call,
        // so the option count of the latest response decides which one shows.
        increaseAmount.setVisibility(View.VISIBLE);
        increaseAmount1.setVisibility(View.GONE);
        // Shows the progress bar over VrelLayout; every path below (success, JSON error, network
        // error, no connection) hides it again.
        visibility.setVisibility(VrelLayout, progressBar, true);
        if (hasConnection.isConnected(context)) {
            Map<String, String> jsonParams = new HashMap<>();
            jsonParams.put("cas_id", SharedPref.getDefaults("cas_id", context));
            if (time == 0) {
                jsonParams.put("code", increaseCode);
                jsonParams.put("type", increaseType);
            } else {
                jsonParams.put("code", newHome.sector2DataHex);
                jsonParams.put("type", "rf");
            }

            final JSONObject jsonObject = new JSONObject(jsonParams);
            Log.e("parameters", jsonObject.toString());

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + GlobalVariables._Card_Info + "?t=" + System.currentTimeMillis(), jsonObject, response -> {
                visibility.setVisibility(VrelLayout, progressBar, false);

                try {
                    // Cleared on every response so a previous single-option result does not pin
                    // the amount.
                    typeList = 0;
                    int status = response.getInt("status");
                    Log.e("res", response.toString());
                    setLogin.position = time;
                    setToken.position = time;
                    String message = "";
                    // A missing "message" key only leaves the text empty; the rest of the response
                    // is still handled.
                    try {
                        message = response.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only when StatusHandler.Status returns true is the body used; otherwise
                    // nothing else on the screen changes.
                    if (StatusHandler.Status(context, VrelLayout, status, Boolean.TRUE, message)) {

                        if (time == 1) {
                            Log.e("whitchh11", String.valueOf(time));
                            cartTitle = response.getString("title");
                            codeTitleTxt.setText("نام کارت: " + cartTitle);
                            // The credit line is skipped when price is an empty string, which
                            // would otherwise make parseDouble throw; for "250000" it shows
                            // fmt(250000.0) followed by the rial suffix.
                            if (!response.getString("price").equals(""))
                                credit.setText(LazyAdapterNotificationNew.fmt(Double.parseDouble(response.getString("price"))) + " ریال ");
                            // The target card is requested only after the scanned card succeeds,
                            // so both requests never run at once.
                            getInfo(0);
                        } else {
                            Gson gson = new Gson();
                            String options = response.getJSONArray("option").toString();
                            Type type = new TypeToken<List<CARD>>() {
                            }.getType();
                            // Gson returns a new list, so items no longer refers to the list the
                            // first adapter holds; the adapter must be rebuilt below.
                            items = gson.fromJson(options, type);
                            Log.e("whitchh222", String.valueOf(time));
                            String model = response.getString("model");
                            // "free" keeps the field editable, "suggested" and "limited" lock it,
                            // "quick" leaves it as it was.
                            switch (model) {
                                case "quick":
                                    break;
                                case "free":
                                    increaseAmount.setEnabled(true);
                                    break;
                                case "suggested":
                                    increaseAmount.setEnabled(false);
                                    break;
                                case "limited":
                                    increaseAmount.setEnabled(false);
                                    break;
                            }
                            // In quick mode exactly one option triggers payment at once with that
                            // option's price parsed as is; any other count leaves the increase
                            // panel hidden and nothing is sent.
                            if (model.equals("quick")) {
                                if (items.size() == 1) {
                                    amount = Long.parseLong(items.get(0).getPrice());
                                    send_wallet("");
                                }
                            } else {
                                linIncrease.setVisibility(View.VISIBLE);
                                // No options: the user types any amount in the editable field,
                                // with the rial label shown.
                                if (items.size() == 0) {
                                    centerLin.setVisibility(View.VISIBLE);
                                    rialTxt.setVisibility(View.VISIBLE);
                                    radioGroup.setVisibility(View.GONE);
                                } else if (items.size() == 1) {
                                    typeList = 1;
                                    centerLin.setVisibility(View.VISIBLE);
                                    increaseAmount1.setText(items.get(0).getTitle());
                                    amount = Long.parseLong(FormatHelperEn.toEnNumber(items.get(0).getPrice().replace("ریال", "").replace(" ", "").replace(",", "").replace("٬", "")));
                                    rialTxt.setVisibility(View.GONE);
                                    increaseAmount.setVisibility(View.GONE);
                                    increaseAmount1.setVisibility(View.VISIBLE);
                                    increaseAmount.setEnabled(false);
                                    radioGroup.setVisibility(View.GONE);
                                    add.setVisibility(View.GONE);
                                    remove.setVisibility(View.GONE);
                                } else if (items.size() > 1) {
                                    centerLin.setVisibility(View.VISIBLE);
                                    // Clears every option's selection so none starts chosen.
                                    for (int j = 0; j < items.size(); j++) {
                                        CARD item = items.get(j);
                                        item.setSelect(false);
                                    }

                                    radioGroup.setVisibility(View.GONE);
                                    // Only the free model keeps typing and the plus/minus buttons;
                                    // other models leave the amount to setClick via the option
                                    // list.
                                    if (!model.equals("free")) {
                                        rialTxt.setVisibility(View.VISIBLE);
                                        increaseAmount.setEnabled(false);
                                        add.setVisibility(View.GONE);
                                        remove.setVisibility(View.GONE);
                                    }

                                    // In suggested mode the manual amount area is hidden entirely
                                    // and only the list remains.
                                    if (model.equals("suggested")) {
                                        centerLin.setVisibility(View.GONE);
                                    }
                                    // A new adapter is bound because items was replaced by the
                                    // parsed list.
                                    lazyAdapterPayCard = new LazyAdapterPayInfo(items);
                                    payRecycler.setAdapter(lazyAdapterPayCard);
                                    lazyAdapterPayCard.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A missing required key (status, title, price, option, model) or a bad array
                    // lands here and shows the generic error.
                    show_toast.show(context, "کاربر گرامی!", getString(R.string.error), 1);
                    Log.e("res", e.toString());
                }
            }, error -> {
                Log.e("res", error.toString());

                visibility.setVisibility(VrelLayout, progressBar, false);

                show_toast.show(context, "کاربر گرامی!", getString(R.string.error), 1);

            }) {
                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));

                    return headers;
                }
            };
            // Queued with tag "123" through the application-wide queue; the headers override adds
            // the stored token to the request.
            MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "123");
        } else {
            visibility.setVisibility(VrelLayout, progressBar, false);
            show_toast.show(context, "کاربر گرامی!", getString(R.string.disconnect), 1);
        }
    }


    /**
     * Posts the transfer: the scanned card is the decrease side, the target card the increase
     * side, and price is the current amount as a plain digit string, e.g. "150000".
     */
    public void send_wallet(String discount) {
        visibility.setVisibility(VrelLayout, progressBar, true);
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("cas_id", SharedPref.getDefaults("cas_id", context));
        jsonParams.put("type", "users_cart");
        jsonParams.put("decrease_type", "rf");
        jsonParams.put("decrease_code", newHome.sector2DataHex);
        jsonParams.put("increase_type", increaseType);
        jsonParams.put("increase_code", increaseCode);
        jsonParams.put("modules_id", "");
        jsonParams.put("modules", "citizen_card");
        jsonParams.put("discount", discount);
        jsonParams.put("status", "t");
        jsonParams.put("payment_code", "");
        jsonParams.put("description", "");
        // Reads amount at send time, so whatever the buttons, field, setClick or getInfo stored
        // last is what is charged.
        jsonParams.put("price", String.valueOf(amount));


        final JSONObject jsonObject = new JSONObject(jsonParams);
        Log.e("parameters", jsonObject.toString());

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                GlobalVariables._Servername + GlobalVariables._pay_result + "?t=" + System.currentTimeMillis(), jsonObject, response -> {
            Log.e("res", response.toString());

            visibility.setVisibility(VrelLayout, progressBar, false);

            try {
                int status = response.getInt("status");
                Log.e("res", response.toString());
                setLogin.message = discount;
                setToken.message = discount;
                // Unlike getInfo, a missing "message" here throws and is reported as an error.
                String message = response.getString("message");
                if (StatusHandler.Status(context, VrelLayout, status, Boolean.TRUE, message)) {
                    show_toast.show(context, "کاربر گرامی", "پرداخت با موفقیت انجام شد.", 2);
                    // Waits 4000 ms after the success toast before closing the activity, leaving
                    // time for the toast to be seen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((Activity) context).finish();
                        }
                    }, 4000);

                }
            } catch (JSONException e) {

                Log.e("catch", e.toString());
                show_toast.show(context, "کاربر گرامی!", getString(R.string.error), 1);

            }
        }, error -> {
            // On network failure the screen stays open so the user can retry.
            visibility.setVisibility(VrelLayout, progressBar, false);
            show_toast.show(context, "کاربر گرامی!", getString(R.string.error), 1);
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("token", SharedPref.getDefaults("token", context));

                return headers;
            }
        };
        MyApplication.getInstance(context).addToRequestQueue(jsonObjReq, "212");
    }

    /**
     * Writes the chosen price with the rial suffix into the field, then parses it back: "150,000"
     * becomes "150,000 ریال" and then amount 150000. pPrice keeps the raw price text.
     */
    public static void setClick(String price) {
        increaseAmount.setText(price + " ریال");
        amount = Long.parseLong(FormatHelperEn.toEnNumber(increaseAmount.getText().toString().replace("ریال", "").replace(" ", "").replace(",", "").replace("٬", "")));
        pPrice = price;
    }


    /**
     * Takes a View, so it serves as a click handler rather than overriding Activity.onBackPressed;
     * it only closes the screen.
     */
    public void onBackPressed(View view) {

        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only for touches that no child view consumed.
        hasClick = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every touch delivered to the window before any view sees it, so hasClick is set
        // even when a child consumes the event.
        hasClick = true;
        return super.dispatchTouchEvent(ev);
    }
}
