/*
 * Runs a pay-a-payee screen in three frames: a scanner frame (framePayTaxiCash), an amount frame
 * (framePayTaxi) and a receipt frame (framePayTaxiResult). A payee code comes from the ZXing
 * scanner, from the manual code dialog, or from the static codeFrom when withCode asks for an
 * immediate lookup. sendQr posts that code to the card-info endpoint and fills in the payee name,
 * icon, price options and editing rules, storing dCode and pPrice. The pay button opens
 * showSelectDialog, whose wallet and online buttons call doPayment; the wallet path shows a
 * receipt, the online path opens a browser. Static fields (type, codeFrom, link, withCode, the
 * views) are shared with other classes and must be set before the view is created.
 */
package com.quatalix.activity.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caverock.androidsvg.SVG;
import com.google.gson.Gson;
import com.google.zxing.Result;
import com.quatalix.R;
import com.quatalix.activity.PayPlatte;
import com.quatalix.activity.Splash;
import com.quatalix.activity.newHome;
import com.quatalix.activity.platte_charge_taxi;
import com.quatalix.adapter.LazyAdapterCard;
import com.quatalix.custom_view.Custom_Progress;
import com.quatalix.custom_view.RoundRectCornerImageView;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.GoTo;
import com.quatalix.function.Log;
import com.quatalix.function.Move_Intent;
import com.quatalix.function.MyApplication;
import com.quatalix.function.NumberTextWatcher;
import com.quatalix.function.PermissionCallback;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.activity.boughtTicketList;
import com.quatalix.adapter.LazyAdapterNotificationNew;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_not_login;
import com.quatalix.function.show_toast;
import com.quatalix.function.svg;
import com.quatalix.item.CARD;
import com.ratintech.behkha.persiandatepicker.FormatHelper;
import com.ratintech.behkha.persiandatepicker.FormatHelperEn;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResultHandler so the scanner view delivers decoded codes to handleResult; the four
 * PermissionCallback methods do nothing or return false.
 */
public class PayTaxiCashFragment extends Fragment implements ZXingScannerView.ResultHandler, PermissionCallback {
    private ProgressDialog progressBar1;
    private LinearLayout rel;
    /**
     * Container the scanner view is added into; kept static like the other views below.
     */
    private static ViewGroup scanner_rel;
    private TextView resultPay;
    /**
     * Created in onCreateView, started in onResume, and stopped in onPause, on cancel, in setBack
     * and before a scanned or typed code is forwarded.
     */
    private static ZXingScannerView mScannerView;
    private Activity activity;
    /**
     * Static so the static setClick can write into it without an instance; holds the amount,
     * grouped by NumberTextWatcher and sometimes followed by a currency word.
     */
    private static EditText txtPayTaxiCash;
    private TextView btnPayFromWalet;
    private static FrameLayout framePayTaxiCash;
    private static ProgressBar progressBar;
    private static FrameLayout framePayTaxi;
    private static FrameLayout framePayTaxiResult;
    private static RoundRectCornerImageView userImage;
    private static TextView userFullName;
    /**
     * Taken from newHome.context, not from this fragment's own activity; used for dialogs, toasts,
     * requests and the Activity casts in sendQr.
     */
    private static Context context;
    private static show_connection showConnection;
    private TextView payTaxiCurrentCash;
    /**
     * type is sent with the card-info request and is overwritten from its response; codeFrom is
     * the payee code used for lookups without scanning; link is the prefix a scanned or typed code
     * is appended to, and is cleared after each card-info response and in setBack.
     */
    public static String type, codeFrom, link = "";
    /**
     * Chosen by the caller before the fragment is shown; selects header texts, whether sendQr runs
     * at creation, and (for 7 and 8) a redirect to platte_charge_taxi.
     */
    public static int withCode = 0;
    private static LinearLayout linearOtherCash;
    RecyclerView payRecycler;
    LazyAdapterCard lazyAdapterCard;
    /**
     * Both are set from the card-info response; pPrice is then overwritten with the entered amount
     * or by setClick, and doPayment sends both fields, not its price argument.
     */
    static String dCode, pPrice;
    LinearLayout sharePayResult, driverLayout, taxiDetailsLayout;
    TextView resultTaxidate, resultTaxitime, resultTaxinumber, resultTaxiname;
    TextView resultPaymentCash;
    RoundRectCornerImageView resultTaxiicon;
    TextView share, cancel1;
    TextView closePayResult;
    /**
     * Buttons of the payment-method dialog, looked up each time showSelectDialog builds it.
     */
    private static TextView selectWallet, selectOnline;
    /**
     * Payment-method dialog; a new instance replaces any one already showing.
     */
    Dialog dialog;
    /**
     * Manual code-entry dialog; sendQr dismisses it once a usable response arrives.
     */
    Dialog dialogCode;
    /**
     * Pricing model from the card-info response: "free" keeps the amount editable, "suggested" and
     * "limited" lock it.
     */
    private String model;
    TextView charge, cancel, ok, close, driverText, driverText1;
    ImageView increase, decrease;

    /**
     * Inflates the layout, adds the scanner, wires every button, sets header texts from withCode,
     * then either requests card info for codeFrom or shows the scanner frame.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay, container, false);
        Log.e("onCreateView", "onCreateView");
        activity = getActivity();
        context = newHome.context;
        scanner_rel = view.findViewById(R.id.scanner_rel);
        // The camera is not started here; onResume starts it once the fragment is visible.
        mScannerView = new ZXingScannerView(newHome.context);
        scanner_rel.addView(mScannerView);
        // Non-cancelable so the user can't dismiss it while a doPayment request is in flight.
        progressBar1 = new Custom_Progress(activity);
        progressBar1.setCancelable(false);
        increase = view.findViewById(R.id.increase);
        decrease = view.findViewById(R.id.decrease);
        cancel = view.findViewById(R.id.cancel);
        ok = view.findViewById(R.id.btnInformation);
        driverText = view.findViewById(R.id.driverText);
        driverText1 = view.findViewById(R.id.driverText1);
        share = view.findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        framePayTaxiCash = view.findViewById(R.id.framePayTaxiCash);
        framePayTaxi = view.findViewById(R.id.framePayTaxi);
        framePayTaxiResult = view.findViewById(R.id.framePayTaxiResult);
        progressBar = view.findViewById(R.id.payTaxiProgressBar);
        linearOtherCash = view.findViewById(R.id.linearOtherCash);
        linearOtherCash.setVisibility(View.VISIBLE);
        // Price options from the response are shown as cards in two vertical columns.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        payRecycler = view.findViewById(R.id.payRecycler);
        payRecycler.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());
        Drawable myDrawable = ContextCompat.getDrawable(context, R.drawable.my_divider_left);
        // Fails fast with a NullPointerException if the divider drawable can't be loaded, instead
        // of passing null to the decoration.
        Objects.requireNonNull(myDrawable);
        dividerItemDecoration.setDrawable(myDrawable);
        payRecycler.addItemDecoration(dividerItemDecoration);
        driverLayout = view.findViewById(R.id.driverLayout);
        taxiDetailsLayout = view.findViewById(R.id.taxiDetailsLayout);
        showConnection = new show_connection(context);
        userImage = view.findViewById(R.id.userImage);
        userFullName = view.findViewById(R.id.userFullName);

        txtPayTaxiCash = view.findViewById(R.id.txtPayTaxiCash);
        // The "#,###" pattern groups digits in thousands as the user types, so readers below strip
        // separators before parsing.
        txtPayTaxiCash.addTextChangedListener(new NumberTextWatcher(txtPayTaxiCash, "#,###"));
        btnPayFromWalet = view.findViewById(R.id.btnPayFromWallet);
        payTaxiCurrentCash = view.findViewById(R.id.payTaxiCurrentCash);
        rel = view.findViewById(R.id.relative_2);
        // Shows the cached balance; a missing or empty value shows "0", while a present value must
        // parse as a double, e.g. "1500000" is passed through fmt.
        if (SharedPref.getDefaults("userCash", context) != null && !SharedPref.getDefaults("userCash", context).equals(""))
            payTaxiCurrentCash.setText(LazyAdapterNotificationNew.fmt(Double.parseDouble(SharedPref.getDefaults("userCash", context))));
        else payTaxiCurrentCash.setText("0");


        cancel1 = view.findViewById(R.id.cancel1);


        resultPay = view.findViewById(R.id.resultTaxiCash);
        resultPaymentCash = view.findViewById(R.id.resultTaxiprice);
        resultTaxinumber = view.findViewById(R.id.resultTaxinumber);
        resultTaxitime = view.findViewById(R.id.resultTaxitime);
        resultTaxidate = view.findViewById(R.id.resultTaxidate);
        resultTaxiname = view.findViewById(R.id.resultTaxiname);
        resultTaxiicon = view.findViewById(R.id.resultTaxiicon);
        sharePayResult = view.findViewById(R.id.sharePayResult);
        resultPay = view.findViewById(R.id.resultTaxiCash);
        charge = view.findViewById(R.id.charge);
        closePayResult = view.findViewById(R.id.closePayResult);
        ImageView icon = view.findViewById(R.id.icon);
        TextView title = view.findViewById(R.id.title);
        driverLayout.setVisibility(View.VISIBLE);
        taxiDetailsLayout.setVisibility(View.VISIBLE);
        // Groups of withCode values pick the header and label texts; ticket (9 to 12, 15) and
        // personal (13, 16) codes also change titleAmount, which names the amount in the
        // empty-amount toast. Values outside these groups keep the layout's own texts.
        if (withCode == 1 || withCode == 4) {
            title.setText("تاکسی");
            driverText.setText("مشخصات راننده: ");
            driverText1.setText("مشخصات راننده ");
        } else if (withCode == 2 || withCode == 3) {
            title.setText("پرداخت کرایه تاکسی");
            driverText.setText("مشخصات راننده: ");
            driverText1.setText("مشخصات راننده ");
        } else if (withCode == 5 || withCode == 8 || withCode == 14) {
            title.setText("اتوبوس");
            driverText.setText("مشخصات راننده: ");
            driverText1.setText("مشخصات راننده ");
        } else if (withCode == 6 || withCode == 7) {
            title.setText("پرداخت کرایه اتوبوس");
            driverText.setText("مشخصات راننده: ");
            driverText1.setText("مشخصات راننده ");
        } else if (withCode == 9 || withCode == 10 || withCode == 11 || withCode == 12 || withCode == 15) {
            title.setText("پرداخت بلیط");
            titleAmount = "مبلغ";
            driverText.setText("مشخصات بلیط: ");
            driverText1.setText("مشخصات بلیط ");
        } else if (withCode == 13 || withCode == 16) {
            title.setText("پرداخت شخصی");
            titleAmount = "مبلغ";
            driverText.setText("مشخصات کیف پول: ");
            driverText1.setText("مشخصات کیف پول ");
        }
        icon.setImageResource(R.drawable.ic_qr);
        // Adds 50000 to the amount; an empty field is first set to "0" so the following check
        // passes and the result is 50000.
        increase.setOnClickListener(v -> {
            if (txtPayTaxiCash.getText().toString().equals(""))
                txtPayTaxiCash.setText("0");

            if (!txtPayTaxiCash.getText().toString().equals("")) {
                // Strips the Arabic thousands separator, commas and spaces; at most 10 digits
                // keeps the sum well inside a long, longer input only shows a toast.
                if (txtPayTaxiCash.getText().toString().replace("٬", "").replace(",", "").replace(" ", "").length() <= 10) {
                    // Example: "120,000" becomes "120000", plus 50000 gives 170000, written back
                    // followed by the currency word.
                    long price = Long.parseLong(txtPayTaxiCash.getText().toString().replace("٬", "").replace(",", "").replace(" ", "")) + 50000;
                    txtPayTaxiCash.setText(price + " ریال");
                } else {
                    show_toast.show(context, "کاربر گرامی!", "مبلغ وارد شده غیرمجاز است.", 1);
                }
            }
        });
        // Subtracts 50000 and clamps at zero; an empty field is left unchanged.
        decrease.setOnClickListener(v -> {
            if (!txtPayTaxiCash.getText().toString().equals("")) {
                if (txtPayTaxiCash.getText().toString().replace("٬", "").replace(" ", "").length() <= 10) {
                    long price = Long.parseLong(txtPayTaxiCash.getText().toString().replace("٬", "").replace(",", "").replace(" ", "")) - 50000;
                    // Example: "30,000" gives 30000 - 50000 = -20000, which is clamped to 0.
                    if (price < 0)
                        price = 0;
                    txtPayTaxiCash.setText(price + " ریال");
                } else
                    show_toast.show(context, "کاربر گرامی!", "مبلغ وارد شده غیرمجاز است", 1);
            }
        });

        // Stops the camera and swaps the host's two navigation containers back, leaving this
        // screen.
        cancel.setOnClickListener(v -> {
            if (mScannerView != null) {
                mScannerView.stopCamera();
            }
            newHome.nav_host1.setVisibility(View.GONE);
            newHome.nav_host.setVisibility(View.VISIBLE);
        });
        // Returns from the amount frame to the scanner frame without clearing the loaded payee.
        cancel1.setOnClickListener(v -> {
            framePayTaxi.setVisibility(View.GONE);
            framePayTaxiCash.setVisibility(View.VISIBLE);
        });
        Log.e("code", String.valueOf(withCode));
        close = view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves through the host activity's normal back handling.
                newHome.activity.onBackPressed();
            }
        });

        // preventTwoClick runs first so a double tap does not open two code dialogs.
        ok.setOnClickListener(v -> {
            boughtTicketList.preventTwoClick(v);
            showCodeDialog();
        });
        // Opens PayPlatte from the charge button.
        charge.setOnClickListener(v -> startActivity(new Intent(context, PayPlatte.class)));


        // These withCode values arrive with codeFrom already known, so the payee is looked up at
        // once; the others show the scanner frame, which handleResult requires to be visible.
        if (withCode == 8 || withCode == 2 || withCode == 6 || withCode == 10 || withCode == 15 || withCode == 4 || withCode == 14 || withCode == 13) {

            sendQr(codeFrom);
        } else
            framePayTaxiCash.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Posts cas_id, the code and type to the card-info endpoint and drives the UI from the
     * response status: -2/-3 token refresh, 2 re-login, 3 full logout, 26 server message, anything
     * else loads the payee.
     */
    public void sendQr(String cdCode) {
        // Offline: shows the connection dialog once, and its check button retries sendQr with the
        // same code.
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            progressBar.setVisibility(View.VISIBLE);
            Map<String, String> param = new HashMap<>();
            param.put("cas_id", newHome.cas_id);
            param.put("code", cdCode);
            param.put("type", type);
            JSONObject paramPay = new JSONObject(param);
            Log.e("paramPay", paramPay.toString());
            // The millisecond timestamp query parameter makes every request URL distinct.
            JsonObjectRequest pLog = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + GlobalVariables._Card_Info + "?t=" + System.currentTimeMillis(), paramPay,
                    response -> {
                        progressBar.setVisibility(View.GONE);
                        Log.e("response", response.toString());

                        // Cleared on every response, so a later scan is appended to an empty
                        // prefix until something sets link again.
                        link = "";
                        try {
                            switch (response.getInt("status")) {
                                case -2:
                                case -3: {
                                    // The code is parked in the static setToken.message before
                                    // Connect(context, 2) so that flow can reuse it.
                                    setToken.message = cdCode;
                                    new setToken().Connect(context, 2);
                                    break;
                                }
                                case 2: {
                                    // Same hand-off as above through setLogin.message for status
                                    // 2.
                                    setLogin.message = cdCode;
                                    new setLogin().Connect(context, 2);
                                    break;
                                }
                                case 3: {
                                    // Status 3 wipes the cached account fields, resets isOnce to
                                    // "f" and restarts at Splash; the casts require context to be
                                    // an Activity.
                                    SharedPref.setDefaults("cas_id", null, context);
                                    SharedPref.setDefaults("name", "", context);
                                    SharedPref.setDefaults("family", "", context);
                                    SharedPref.setDefaults("username", "", context);
                                    SharedPref.setDefaults("userCash", "", context);
                                    SharedPref.setDefaults("save_pic", "", context);
                                    SharedPref.setDefaults("isOnce", "f", context);
                                    Intent intent = new Intent(context, Splash.class);
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context).finish();
                                    break;
                                }
                                case 26: {
                                    show_toast.show(context, "کاربر گرامی!", response.getString("message"), 1);
                                    break;
                                }
                                // Every other status, including success; a missing key makes
                                // getString throw JSONException, which ends in the generic error
                                // toast below.
                                default: {
                                    txtPayTaxiCash.setEnabled(true);
                                    linearOtherCash.setVisibility(View.VISIBLE);
                                    increase.setVisibility(View.VISIBLE);
                                    decrease.setVisibility(View.VISIBLE);
                                    type = response.getString("type");
                                    model = response.getString("model");
                                    // For withCode 7 and 8 the scanner is restarted so it is ready
                                    // on return, platte_charge_taxi is opened with name, code and
                                    // icon, and the rest of the handling is skipped.
                                    if (withCode == 7 || withCode == 8) {
                                        if (mScannerView != null) {
                                            mScannerView.stopCamera();
                                            mScannerView.setResultHandler(this);
                                            mScannerView.startCamera();
                                        }
                                        // FLAG_ACTIVITY_NEW_TASK lets the launch work from a
                                        // context that may not be an Activity.
                                        Intent intent = new Intent(context, platte_charge_taxi.class);
                                        intent.putExtra("title", response.getString("name") + " " + response.getString("family"));
                                        intent.putExtra("code", response.getString("code"));
                                        intent.putExtra("icon", response.getString("icon"));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                        return;
                                    }
                                    // Gson type of the "option" list
                                    Type listType = new PayTaxiCashFragmentOptionListType(this).getType();
                                    ArrayList<CARD> mList = new ArrayList<>((Collection<CARD>) new Gson().fromJson(
                                            response.getJSONArray("option").toString(), listType));
                                    txtPayTaxiCash.setEnabled(true);
                                    linearOtherCash.setVisibility(View.VISIBLE);
                                    increase.setVisibility(View.VISIBLE);
                                    decrease.setVisibility(View.VISIBLE);
                                    // Any model other than the three listed leaves the field
                                    // enabled as set just above.
                                    switch (model) {
                                        case "free": {
                                            txtPayTaxiCash.setEnabled(true);
                                            break;
                                        }
                                        case "suggested":
                                        case "limited": {
                                            txtPayTaxiCash.setEnabled(false);
                                            break;
                                        }
                                    }

                                    // A usable response ends manual entry, so the code dialog is
                                    // closed.
                                    if (dialogCode != null && dialogCode.isShowing()) {
                                        dialogCode.dismiss();
                                    }
                                    // Saved for doPayment, which posts code and price from these
                                    // static fields.
                                    dCode = response.getString("code");
                                    pPrice = response.getString("price");

                                    // Shown as name, family and the payee code in parentheses;
                                    // doPayment later reuses this text for the receipt.
                                    userFullName.setText(response.getString("name") + " " + response.getString("family") + "(" + response.getString("code") + ")");
                                    // A present, non-empty title marks a valid payee; with
                                    // org.json a JSON null reads back as the text "null", hence
                                    // that comparison. Otherwise the scanner restarts and an
                                    // invalid-code toast appears.
                                    if (response.getString("title") != null)
                                        if (!response.getString("title").equals("") && !response.getString("title").equals("null")) {
                                            try {
                                                // Icons whose URL or text contains "svg" are
                                                // rendered with AndroidSVG after svg.setSvg; others
                                                // go through Picasso with a default image on error.
                                                // Any exception here also falls back to the default
                                                // image.
                                                if (response.getString("icon").contains("svg")) {
                                                    SVG svgImage = SVG.getFromString(svg.setSvg(response.getString("icon")));
                                                    ((Activity) context).runOnUiThread(() -> {

                                                        Drawable svgDrawable = new PictureDrawable(svgImage.renderToPicture());
                                                        userImage.setImageDrawable(svgDrawable);
                                                    });
                                                } else
                                                    Picasso.with(context).load(response.getString("icon")).error(R.drawable.name).into(userImage);
                                            } catch (Exception e) {
                                                userImage.setImageResource(R.drawable.name);
                                            }
                                            framePayTaxi.setVisibility(View.VISIBLE);
                                            txtPayTaxiCash.setText("");
                                            // Exactly one option fixes the amount to its price and
                                            // hides the step buttons, so the user can't change it.
                                            if (mList.size() == 1) {
                                                txtPayTaxiCash.setText(mList.get(0).getPrice());
                                                txtPayTaxiCash.setEnabled(false);
                                                increase.setVisibility(View.GONE);
                                                decrease.setVisibility(View.GONE);
                                            }
                                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                            // Re-assigned on every successful response; an empty
                                            // amount shows a toast naming titleAmount, otherwise
                                            // the keyboard is hidden and the payment-method dialog
                                            // opens.
                                            btnPayFromWalet.setOnClickListener(view -> {
                                                boughtTicketList.preventTwoClick(view);
                                                if (!txtPayTaxiCash.getText().toString().equals("")) {
                                                    // The amount is stripped of the currency word,
                                                    // commas and spaces and its digits converted before
                                                    // being stored as the price to post.
                                                    pPrice = FormatHelperEn.toEnNumber(txtPayTaxiCash.getText().toString().replace("ريال", "").replace(",", "").replace(" ", ""));
                                                    String pPricefa = txtPayTaxiCash.getText().toString().replace("ريال", "").replace(",", "").replace(" ", "");
                                                    Objects.requireNonNull(imm);
                                                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                                                    showSelectDialog();

                                                } else
                                                    show_toast.show(context, "کاربر گرامی!", "لطفا " + titleAmount + " را وارد نمایید.", 1);
                                            });
                                            // Hides the scanner frame and focuses the amount with
                                            // the soft keyboard shown.
                                            framePayTaxiCash.setVisibility(View.GONE);
                                            txtPayTaxiCash.requestFocus();

                                            Objects.requireNonNull(imm);
                                            imm.showSoftInput(txtPayTaxiCash, InputMethodManager.SHOW_IMPLICIT);


                                        } else {
                                            progressBar.setVisibility(View.GONE);
                                            if (mScannerView != null) {
                                                mScannerView.stopCamera();
                                                mScannerView.setResultHandler(this);
                                                mScannerView.startCamera();
                                            }
                                            show_toast.show(context, "کاربر گرامی!", "کد پذیرنده نادرست است.", 1);
                                        }
                                    // Runs after either title branch; with several options the
                                    // selection flags are cleared, the field locked, and unless
                                    // the model is "free" the other-amount controls are hidden
                                    // before the cards are shown.
                                    if (mList.size() > 1) {
                                        for (int i = 0; i < mList.size(); i++) {
                                            mList.get(i).setSelect(false);
                                        }

                                        txtPayTaxiCash.setEnabled(false);
                                        if (!model.equals("free")) {
                                            linearOtherCash.setVisibility(View.GONE);
                                            increase.setVisibility(View.GONE);
                                            decrease.setVisibility(View.GONE);
                                        }
                                        lazyAdapterCard = new LazyAdapterCard(mList);
                                        payRecycler.setAdapter(lazyAdapterCard);
                                        lazyAdapterCard.notifyDataSetChanged();
                                        payRecycler.invalidate();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            progressBar.setVisibility(View.GONE);
                            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                        }
                    }, error -> {
                Log.e("pLog", error.toString());
                progressBar.setVisibility(View.GONE);
                show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
            }) {
                // Each request carries the cached token in a "token" header, read when the request
                // is sent.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            // Queued under tag "4" on the app's shared request queue.
            MyApplication.getInstance(context).addToRequestQueue(pLog, "4");
        } else if (!showConnection.isShowing()) {
            showConnection = new show_connection(context);
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                sendQr(cdCode);
            });
        }
    }

    /**
     * Posts dCode, pPrice and payType to the wdecrease endpoint; driverName, drawable and price
     * are only for the receipt and for retries after token refresh or re-login. The tapped view is
     * re-enabled on every outcome.
     */
    public void doPayment(String driverName, Drawable drawable, String price, String payType, View view) {
        // Offline handling differs from sendQr: the dialog's button only dismisses it and does not
        // retry.
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }
            progressBar1.show();
            Map<String, String> param = new HashMap<>();
            param.put("cas_id", newHome.cas_id);
            param.put("code", dCode);
            param.put("price", pPrice);
            // Discount, description and modules_id are always sent empty, with modules fixed to
            // citizen_card.
            param.put("discount", "");
            param.put("type", payType);
            param.put("description", "");
            param.put("modules", "citizen_card");
            param.put("modules_id", "");

            JSONObject paramPay = new JSONObject(param);
            Log.e("paramPay1", paramPay.toString());

            JsonObjectRequest pLog = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/citizen_card/wdecrease?t=" + System.currentTimeMillis(), paramPay,
                    response -> {
                        progressBar1.dismiss();
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        view.setEnabled(true);
                        view.setClickable(true);
                        try {
                            String message = "";
                            int status = response.getInt("status");
                            Log.e("res", response.toString());
                            // A response without "message" leaves it empty instead of failing the
                            // whole handler.
                            try {
                                message = response.getString("message");
                            } catch (Exception s) {
                                s.printStackTrace();
                            }
                            switch (status) {
                                case -2:
                                case -3:
                                    // All arguments are parked in setToken's static fields so
                                    // Connect(context, 3) can repeat the payment.
                                    setToken.drivername = driverName;
                                    setToken.drawable = drawable;
                                    setToken.price1 = price;
                                    setToken.v = view;
                                    setToken.type = payType;
                                    new setToken().Connect(context, 3);
                                    break;
                                case 2:
                                    // Same parking in setLogin's static fields for status 2.
                                    setLogin.drivername = driverName;
                                    setLogin.drawable = drawable;
                                    setLogin.price1 = price;
                                    setLogin.v = view;
                                    setLogin.type = payType;
                                    new setLogin().Connect(context, 3);
                                    break;
                                default:
                                    // StatusHandler decides whether the status allows going on;
                                    // false ends handling here.
                                    if (!StatusHandler.Status(context, rel, status, false, message)) {
                                        return;
                                    }
                                    if (payType.equals("wallet")) {
                                        // Only payment_result "yes" shows the receipt; anything
                                        // else shows the server message.
                                        if (response.getString("payment_result").equals("yes")) {
                                            framePayTaxiResult.setVisibility(View.VISIBLE);
                                            framePayTaxi.setVisibility(View.GONE);
                                            if (dialog != null && dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                            // After digit conversion every non-digit is removed,
                                            // so "120,000 ریال" becomes "120000"; a null price
                                            // gives "" and the amount line is left unset.
                                            String cleanPrice = price == null ? "" : FormatHelperEn.toEnNumber(price).replaceAll("[^0-9]", "");
                                            if (!cleanPrice.equals(""))
                                                resultPaymentCash.setText(LazyAdapterNotificationNew.fmt(Double.parseDouble(cleanPrice)) + " ریال");

                                            resultTaxinumber.setText("شماره پیگیری : " + FormatHelper.toPersianNumber(response.getString("tracenumber")));
                                            resultTaxitime.setText("ساعت : " + FormatHelper.toPersianNumber(response.getString("time")));
                                            resultTaxidate.setText("تاریخ : " + FormatHelper.toPersianNumber(response.getString("date_fa")));
                                            resultTaxiname.setText(driverName);
                                            if (drawable != null)
                                                resultTaxiicon.setImageDrawable(drawable);
                                            else
                                                resultTaxiicon.setImageResource(R.drawable.name);
                                            // The receipt balance is the cached balance minus the
                                            // paid price: 500000 cached and 120000 paid gives
                                            // 380000, formatted "380,000". The cached value must
                                            // parse as a double.
                                            String userCash = SharedPref.getDefaults("userCash", getActivity().getApplicationContext()).replace("ريال", "").replace(",", "").replace(" ", "");
                                            Double cash = Double.parseDouble(userCash);
                                            int priceE = cleanPrice.equals("") ? 0 : Integer.parseInt(cleanPrice);

                                            DecimalFormat formatter = new DecimalFormat("#,###");
                                            String newPrice = formatter.format(cash - priceE);
                                            resultPay.setText(newPrice + " ریال");

                                            // Share text is built from the receipt views after
                                            // they are filled, so it matches what is shown.
                                            String shareText = "پرداخت کرایه تاکسی\n پرداخت شما موفقیت آمیز بود !\n" + resultPaymentCash.getText().toString() + "\n" +
                                                    resultTaxinumber.getText().toString() + "\n" + resultTaxitime.getText().toString() + "\n" + "نام راننده : " +
                                                    resultTaxiname.getText().toString() + "\n" + resultPay.getText().toString() + "\n";

                                            sharePayResult.setOnClickListener(v -> GoTo.shareText(getActivity(), shareText));
                                            // The cache then takes the response's "price" field as
                                            // the new balance, and the home screen's balance label
                                            // is refreshed from it.
                                            SharedPref.setDefaults("userCash", response.getString("price"), context);
                                            HomeFragment.mojudy.setText("موجودی : " + SharedPref.getDefaults("userCash", context));
                                            // Closing the receipt hides its frame and returns to
                                            // the main navigation container.
                                            closePayResult.setOnClickListener(v -> {
                                                framePayTaxiResult.setVisibility(View.GONE);
                                                newHome.nav_host1.setVisibility(View.GONE);
                                                newHome.nav_host.setVisibility(View.VISIBLE);
                                            });
                                        } else {
                                            show_toast.show(context, "کاربر گرامی!", response.getString("message"), 1);
                                        }
                                    } else if (payType.equals("online")) {
                                        String url = response.getString("url");

                                        // Marks the host as resuming before leaving for the
                                        // external browser, then hides this screen and opens the
                                        // payment URL outside this app.
                                        newHome.isResuming = true;
                                        newHome.nav_host1.setVisibility(View.GONE);
                                        newHome.nav_host.setVisibility(View.VISIBLE);

                                        GoTo.ShowBrowsersExceptMyApp(context, url);
                                    }
                                    break;
                            }
                        } catch (JSONException e1) {
                            // A malformed success response still re-enables the view and closes
                            // the progress dialog.
                            view.setEnabled(true);
                            view.setClickable(true);
                            progressBar1.dismiss();
                            Log.e("err", e1.toString());
                            show_toast.show(context, "کاربر گرامی!", context.getString(R.string.error), 1);
                        }
                    }, error -> {
                // Network failure re-enables the tapped view and closes the progress dialog.
                view.setEnabled(true);
                view.setClickable(true);
                progressBar1.dismiss();
                show_toast.show(context, "", context.getString(R.string.error), 1);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            // Queued under tag "5".
            MyApplication.getInstance(context).addToRequestQueue(pLog, "5");
        } else {
            if (!showConnection.isShowing()) {
                showConnection = new show_connection(context);
                showConnection.show();
                showConnection.check.setOnClickListener(v -> showConnection.dismiss());
            }
        }
    }

    /**
     * Resets state when leaving: clears link, closes the payment dialog and stops the camera,
     * swallowing any exception from the stop.
     */
    public void setBack() {
        link = "";
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        try {
            if (mScannerView != null) {
                mScannerView.stopCamera();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Required by PermissionCallback; nothing happens on close.
     */
    @Override
    public void onClose() {

    }


    /**
     * Required by PermissionCallback; nothing happens on finish.
     */
    @Override
    public void onFinish() {

    }


    /**
     * Runs on the UI thread and acts only while the scanner frame is visible. Each "/"-separated
     * segment of the scan that occurs anywhere inside link is removed with its slash, then link is
     * prefixed: link "pay/taxi" and scan "pay/12345" give "pay/taxi/12345". The camera stops
     * before Move_Intent is called.
     */
    @Override
    public void handleResult(final Result rawResult) {
        activity.runOnUiThread(() -> {
            if (framePayTaxiCash.getVisibility() == View.VISIBLE) {
                String result = rawResult.getText().toString();
                String[] parts = result.split("/");
                for (int i = 0; i < parts.length; i++) {
                    if (link.contains(parts[i])) {
                        result = result.replace(parts[i] + "/", "");
                    }
                }
                if (mScannerView != null) {
                    mScannerView.stopCamera();
                }

                new Move_Intent(context, link + "/" + result, "", "", 1, false, null, "", "");
            }
        });
    }


    /**
     * Static setter for the amount: the field shows the value with the currency word, while pPrice
     * keeps the bare value. txtPayTaxiCash must already be set by onCreateView.
     */
    public static void setClick(String pay) {
        txtPayTaxiCash.setText(pay + " ریال");
        pPrice = pay;
    }

    /**
     * Default word for the amount in the empty-amount toast; onCreateView replaces it for ticket
     * and personal codes.
     */
    String titleAmount = "کرایه";

    /**
     * Always returns false.
     */
    @Override
    public boolean onGuarantee(String account_type, int type) {
        return false;
    }

    /**
     * Always returns false.
     */
    @Override
    public boolean onDeny(String per, int type) {
        return false;
    }

    /**
     * Builds a fresh payment-method dialog, closing any one still showing. Both buttons read the
     * amount into pPrice, hide the keyboard, clear the field and call doPayment with their own pay
     * type when a cas_id is cached, otherwise show the not-logged-in prompt.
     */
    private void showSelectDialog() {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(context);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent window background so the layout's own shape is what shows.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_select_pay);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        selectWallet = dialog.findViewById(R.id.selectWallet);
        selectOnline = dialog.findViewById(R.id.selectOnline);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        selectWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pPrice = FormatHelperEn.toEnNumber(txtPayTaxiCash.getText().toString().replace("ريال", "").replace(",", "").replace(" ", ""));
                String pPricefa = txtPayTaxiCash.getText().toString().replace("ريال", "").replace(",", "").replace(" ", "");
                Objects.requireNonNull(imm);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                // The field is cleared before payment, so the receipt price comes from pPricefa,
                // captured just above.
                txtPayTaxiCash.setText("");
                // A missing or empty cached cas_id means no session, so no payment is attempted.
                if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals(""))
                    doPayment(userFullName.getText().toString(), userImage.getDrawable(), pPricefa, "wallet", v);
                else
                    new show_not_login(context, null, false, null);
            }
        });
        selectOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pPrice = FormatHelperEn.toEnNumber(txtPayTaxiCash.getText().toString().replace("ريال", "").replace(",", "").replace(" ", ""));
                String pPricefa = txtPayTaxiCash.getText().toString().replace("ريال", "").replace(",", "").replace(" ", "");

                Objects.requireNonNull(imm);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                txtPayTaxiCash.setText("");
                if (SharedPref.getDefaults("cas_id", context) != null && !SharedPref.getDefaults("cas_id", context).equals(""))
                    doPayment(userFullName.getText().toString(), userImage.getDrawable(), pPricefa, "online", v);
                else
                    new show_not_login(context, null, false, null);
            }
        });

        // Entry and exit animation for the dialog window.
        if (dialog.getWindow() != null)
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;


        dialog.show();
    }

    /**
     * The result handler is set before startCamera so every decode reaches handleResult.
     */
    @Override
    public void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        // Releases the camera whenever the fragment leaves the foreground.
        super.onPause();
        if (mScannerView != null) {
            mScannerView.stopCamera();
        }
    }

    /**
     * Lets the user type a payee code instead of scanning; if the dialog has no window it falls
     * back to looking up codeFrom directly.
     */
    private void showCodeDialog() {

        if (dialogCode != null && dialogCode.isShowing()) {
            dialogCode.dismiss();
        }
        dialogCode = new Dialog(context);
        dialogCode.setCancelable(true);
        dialogCode.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialogCode.getWindow() == null) {
            sendQr(codeFrom);
            return;
        }
        Objects.requireNonNull(dialogCode.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogCode.setContentView(R.layout.dialog_pay_code);
        if (dialogCode.getWindow() != null)
            dialogCode.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView ok = dialogCode.findViewById(R.id.ok);
        TextView cancel = dialogCode.findViewById(R.id.cancel);
        EditText code = dialogCode.findViewById(R.id.txtCode);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty code gets the same link-prefix treatment as handleResult before
                // going to Move_Intent; an empty one only shows a toast and keeps the dialog open.
                if (code.getText() != null && !code.getText().toString().equals("")) {

                    dialogCode.dismiss();
                    String result = code.getText().toString();
                    String[] parts = result.split("/");
                    for (int i = 0; i < parts.length; i++) {
                        if (link.contains(parts[i])) {
                            result = result.replace(parts[i] + "/", "");
                        }
                    }
                    // The camera is stopped before leaving, as in handleResult.
                    if (mScannerView != null) {
                        mScannerView.stopCamera();
                    }

                    new Move_Intent(context, link + "/" + result, "", "", 1, false, null, "", "");
                } else {
                    show_toast.show(context, "کاربر گرامی!", "لطفا کد پذیرنده را وارد نمایید", 1);
                }
            }
        });
        // Cancel only closes the dialog; the scanner keeps running.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCode.dismiss();
            }
        });
        // Same window animation as the payment dialog.
        if (dialogCode.getWindow() != null)
            dialogCode.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;


        dialogCode.show();
    }


}
