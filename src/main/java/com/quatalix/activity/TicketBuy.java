/*
 * Runs the ticket purchase screen. onCreate reads the ticket data from the intent extras, picks
 * one panel by the type string (count spinner, seat list, date range, download or priority) and
 * writes the starting prices into the labels. The static fields price, priceAllN, priceDiscount
 * and discountId hold the running order total. checkNumber, checkDateMethod and checkDiscount each
 * POST to the server and update those fields from the reply. send_wallet then sends the final
 * verify request built from them, and either opens the returned payment URL in a browser or opens
 * the bought-ticket list. In every request, server status 2 hands off to setLogin and status -2 or
 * -3 hands off to setToken, each with a numeric code naming the request that failed.
 */
package com.quatalix.activity;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caverock.androidsvg.SVG;
import com.google.android.material.snackbar.Snackbar;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterSubSelectedSans;
import com.quatalix.adapter.LazyAdapterspinnerSans;
import com.quatalix.custom_view.MultiRowsRadioGroup;
import com.ratintech.behkha.persiandatepicker.FormatHelperEn;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.GoTo;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.adapter.LazyAdapterNotificationNew;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_toast;
import com.quatalix.function.svg;
import com.quatalix.function.visibility;
import com.quatalix.item.SANS;
import com.mohamadamin.persianmaterialdatetimepicker.date.DateConverter;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialogFa;
import com.mohamadamin.persianmaterialdatetimepicker.date.MonthView;
import com.mohamadamin.persianmaterialdatetimepicker.date.TextViewWithCircularIndicator;
import com.mohamadamin.persianmaterialdatetimepicker.multidate.MultiDatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.time.AmPmCirclesView;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianDate;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that builds and submits one ticket order. It is registered as a
 * DatePickerDialogFa.OnDateSetListener, but the date fields install their own lambda listeners on
 * the dialog, so picked dates are handled there.
 */
public class TicketBuy extends baseActivity implements DatePickerDialogFa.OnDateSetListener {
    private static final String KEY_Response = "Response";
    private static final String KEY_RespCode = "RespCode";
    private static final String KEY_TraceNo = "TraceNo";
    private static final String KEY_RRN = "RRN";

    /**
     * Number of seats from the "number" extra. In the pattern, map and position modes it is the
     * divisor that turns the total price into a per-ticket price. Being static, it keeps its last
     * value when a later intent carries no "number".
     */
    public static long selectedNumber;
    /**
     * Static label fields are shared by every instance of this activity and rebound to the current
     * layout's views in each onCreate.
     */
    public static TextView cost;
    public static TextView costP;
    public static Context context;
    /**
     * List handed to LazyAdapterSubSelectedSans for the seat grid in the pattern, map and position
     * modes.
     */
    public static List<SANS> sansList = new ArrayList<>();
    public static List<SANS> itemList1 = new ArrayList<>();
    /**
     * Spinner rows rebuilt by setSpinnerNumber, one SANS per selectable count, whose id and title
     * carry the count.
     */
    public static List<SANS> itemList2 = new ArrayList<>();
    /**
     * Server id of the discount currently applied. It is the empty string when none is applied,
     * and that value is what send_wallet sends.
     */
    public static String discountId;
    /**
     * Amount of the discount currently applied. It is kept separately so the discount can be added
     * back before it is replaced or removed.
     */
    public static double priceDiscount;
    /**
     * Base price read from the intent. In date mode it is overwritten with the server's price_all.
     * In count mode it is the price of one ticket that gets multiplied by the count.
     */
    public static double price;
    /**
     * Amount due that is sent as type_value. After a count change it equals price * count -
     * priceDiscount. For example, price 50000 with count 2 and a discount of 10000 gives 90000.
     */
    public static double priceAllN;
    public static TextView count;
    public static TextView priceAll;
    public static TextView priceOne;
    TextView priceP;
    LinearLayout boxDis1;
    LinearLayout boxDis2;
    LinearLayout boxDis3;
    LinearLayout linSits;
    EditText discountText1;
    EditText discountText2;
    EditText discountText3;
    LinearLayout layoutResult1;
    LinearLayout layoutResult2;
    LinearLayout layoutResult3;
    TextView txtResultDel1;
    TextView txtResultDel2;
    TextView txtResultDel3;
    TextView txtResult1;
    TextView txtResult2;
    TextView txtResult3;
    Handler handler;
    TextView dis1;
    TextView dis2;
    TextView dis3;
    /**
     * One more than the largest count the spinner offers. A count_limit of "5" stores 6, and the
     * loop in setSpinnerNumber then builds the rows 1 to 5.
     */
    int countLimit;
    TextView edit;
    TextView date;
    TextView time;
    TextView locationTitle;
    TextView locationTitleP;
    TextView locationTitleD;
    TextView ticketTitleP;
    TextView ticketTitleD;
    TextView dateP;
    TextView dateD;
    TextView timeP;
    TextView timeD;
    TextView ticketTitle;
    TextView priceDays;
    RecyclerView recyclerSits;
    LinearLayout linDate;
    LinearLayout linDateP;
    LinearLayout linDateD;
    Spinner numberSpinner;
    ProgressBar progressBar;
    TextView totalPriceP;
    String user = null;
    WebView fullWeb;
    String type;
    String ticket_id;
    String id;
    String pattern_id;
    String priceToParsian;
    LinearLayout PrelLayout;
    LinearLayout PrelLayoutDate;
    LinearLayout PrelLayoutPriority;
    /**
     * Payment method sent to the server, either "online" or "wallet". It starts as online, any of
     * the three radio groups can change it, and the continue buttons force wallet.
     */
    String type_pay = "online";
    TextView checkDate;
    ImageView print;
    show_connection showConnection;
    /**
     * Year, month and day last chosen in the entry-date listener, with the month already made
     * 1-based. An eDay of 0 means no entry date has been picked yet.
     */
    private int eYear;
    private int eMonth;
    private int eDay;
    TextView entryDate;
    TextView exitDate;
    /**
     * Tells the shared date dialog's listener whether the entry field or the exit field is being
     * filled. Each field's click handler sets it before showing the dialog.
     */
    boolean isEntry = true;
    PersianDate entry;
    PersianDate exit;
    TextView days;
    Button payBank1;
    Button payBank2;
    Button payBank;
    Button discountCheck1;
    Button discountCheck2;
    Button discountCheck3;
    MultiRowsRadioGroup radioGroup;
    MultiRowsRadioGroup radioGroup1;
    MultiRowsRadioGroup radioGroup2;
    Button continue1;
    Button continue2;
    Button continue3;
    LazyAdapterSubSelectedSans adapter;
    private boolean isPrintting = false;
    private boolean isT = false;
    private boolean isSoldOut = false;

    private static String serialno, idpos, ip, port, acceptorid, terminalid;
    private static int prb, printed;
    private static boolean fromPayPrint;
    private static boolean forPayment;

    /**
     * Sets the theme, binds all views and listeners, reads the intent extras, configures the date
     * picker, then shows one panel chosen by type and sets the starting prices. The extras must be
     * read before the type branch because that branch needs type and price.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Permits every operation on the main thread under StrictMode, so StrictMode records no
        // violations for work done there.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        super.onCreate(savedInstanceState);
        // The static context is set first because the theme chain below passes it to
        // SharedPref.getDefaults.
        context = this;

        //set theme -----------------------------------------------------------------------
        if (SharedPref.getDefaults("theme", TicketBuy.this).equals("blue")) {
            TicketBuy.this.setTheme(R.style.AppThemenormal);
        } else if (SharedPref.getDefaults("theme", context).equals("green")) {
            TicketBuy.this.setTheme(R.style.AppThemeGreen);
        } else if (SharedPref.getDefaults("theme", context).equals("yellow-blue")) {
            TicketBuy.this.setTheme(R.style.AppThemeYellowBlue);
        } else if (SharedPref.getDefaults("theme", context).equals("orange")) {
            TicketBuy.this.setTheme(R.style.AppThemeOrange);
        } else if (SharedPref.getDefaults("theme", context).equals("emerald")) {
            TicketBuy.this.setTheme(R.style.AppThemeEmerald);
        } else {
            TicketBuy.this.setTheme(R.style.AppThemeRed);
        }
        // setTheme must be called before setContentView so that the inflated views resolve the
        // chosen theme's attributes. An unknown or missing theme name falls through to the red
        // theme.
        setContentView(R.layout.activity_ticket_buy);
        context = this;

        // A single connection dialog is reused by all three check methods. Each offline call
        // rebinds its retry button to repeat that particular request.
        showConnection = new show_connection(TicketBuy.this);
        //---------------------------------------------------------------------------------

        user = SharedPref.getDefaults("username", TicketBuy.this);

        PrelLayout = (LinearLayout) findViewById(R.id.vrel);
        PrelLayoutPriority = (LinearLayout) findViewById(R.id.vrelPriority);
        PrelLayoutDate = (LinearLayout) findViewById(R.id.vrelDate);
        days = (TextView) findViewById(R.id.days);
        continue1 = (Button) findViewById(R.id.continue1);
        continue2 = (Button) findViewById(R.id.continue2);
        continue3 = (Button) findViewById(R.id.continue3);
        priceDays = (TextView) findViewById(R.id.priceDays);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The progress bar starts hidden. visibility.setVisibility shows it and hides it around
        // each request.
        progressBar.setVisibility(View.INVISIBLE);

        numberSpinner = (Spinner) findViewById(R.id.numberSpinner);

        fullWeb = (WebView) findViewById(R.id.fullWeb);

        linDate = (LinearLayout) findViewById(R.id.linDate);
        linDateP = (LinearLayout) findViewById(R.id.linDateP);
        linDateD = (LinearLayout) findViewById(R.id.linDateD);
        date = (TextView) findViewById(R.id.date);
        time = (TextView) findViewById(R.id.time);
        locationTitle = (TextView) findViewById(R.id.locationTitle);
        locationTitleP = (TextView) findViewById(R.id.locationTitleP);
        locationTitleD = (TextView) findViewById(R.id.locationTitleD);
        ticketTitleP = (TextView) findViewById(R.id.ticketTitleP);
        ticketTitleD = (TextView) findViewById(R.id.ticketTitleD);
        dateP = (TextView) findViewById(R.id.dateP);
        dateD = (TextView) findViewById(R.id.dateD);
        timeP = (TextView) findViewById(R.id.timeP);
        timeD = (TextView) findViewById(R.id.timeD);
        ticketTitle = (TextView) findViewById(R.id.ticketTitle);
        count = (TextView) findViewById(R.id.count);
        priceAll = (TextView) findViewById(R.id.priceAll);
        priceOne = (TextView) findViewById(R.id.price);
        linSits = (LinearLayout) findViewById(R.id.linSit);
        edit = (TextView) findViewById(R.id.edit);
        sitsText = (TextView) findViewById(R.id.sitsText);
        // Calls the framework's no-argument onBackPressed, not the one-argument overload declared
        // further down.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        radioGroup = (MultiRowsRadioGroup) findViewById(R.id.radioGroup);
        // The three radio groups sit on different panels but all write the one shared type_pay
        // field, so the group checked last decides the payment method.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.wallet) {
                    type_pay = "wallet";
                } else if (checkedId == R.id.online) {
                    type_pay = "online";
                }
            }
        });

        radioGroup1 = (MultiRowsRadioGroup) findViewById(R.id.radioGroup1);
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.wallet1) {
                    type_pay = "wallet";
                } else if (checkedId == R.id.online1) {
                    type_pay = "online";
                }
            }
        });

        radioGroup2 = (MultiRowsRadioGroup) findViewById(R.id.radioGroup2);
        radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.wallet2) {
                    type_pay = "wallet";
                } else if (checkedId == R.id.online2) {
                    type_pay = "online";
                }
            }
        });

        cost = (TextView) findViewById(R.id.cost);

        costP = (TextView) findViewById(R.id.costP);
        priceP = (TextView) findViewById(R.id.priceP);
        totalPriceP = (TextView) findViewById(R.id.totalPriceP);

        payBank = (Button) findViewById(R.id.payBank);
        payBank1 = (Button) findViewById(R.id.payBank1);
        payBank2 = (Button) findViewById(R.id.payBank2);

        discountCheck1 = (Button) findViewById(R.id.discountCheck1);
        discountCheck2 = (Button) findViewById(R.id.discountCheck2);
        discountCheck3 = (Button) findViewById(R.id.discountCheck3);
        discountText1 = (EditText) findViewById(R.id.discountText1);
        discountText2 = (EditText) findViewById(R.id.discountText2);
        discountText3 = (EditText) findViewById(R.id.discountText3);
        layoutResult1 = (LinearLayout) findViewById(R.id.disResult1);
        layoutResult2 = (LinearLayout) findViewById(R.id.disResult2);
        layoutResult3 = (LinearLayout) findViewById(R.id.disResult3);
        txtResult1 = (TextView) findViewById(R.id.disResultTxt1);
        txtResult2 = (TextView) findViewById(R.id.disResultTxt2);
        txtResult3 = (TextView) findViewById(R.id.disResultTxt3);
        txtResultDel1 = (TextView) findViewById(R.id.disResultDel1);
        txtResultDel2 = (TextView) findViewById(R.id.disResultDel2);
        txtResultDel3 = (TextView) findViewById(R.id.disResultDel3);

        boxDis1 = (LinearLayout) findViewById(R.id.boxDiscount1);
        boxDis2 = (LinearLayout) findViewById(R.id.boxDiscount2);
        boxDis3 = (LinearLayout) findViewById(R.id.boxDiscount3);
        // The discount entry boxes start collapsed. Each dis label toggles its own box between
        // GONE and VISIBLE.
        boxDis1.setVisibility(View.GONE);
        boxDis2.setVisibility(View.GONE);
        boxDis3.setVisibility(View.GONE);

        dis1 = (TextView) findViewById(R.id.dis1);
        dis2 = (TextView) findViewById(R.id.dis2);
        dis3 = (TextView) findViewById(R.id.dis3);

        dis1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (boxDis1.getVisibility() == View.GONE) {
                    boxDis1.setVisibility(View.VISIBLE);
                } else {
                    boxDis1.setVisibility(View.GONE);
                }
            }
        });
        dis2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (boxDis2.getVisibility() == View.GONE) {
                    boxDis2.setVisibility(View.VISIBLE);
                } else {
                    boxDis2.setVisibility(View.GONE);
                }
            }
        });
        dis3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (boxDis3.getVisibility() == View.GONE) {
                    boxDis3.setVisibility(View.VISIBLE);
                } else {
                    boxDis3.setVisibility(View.GONE);
                }
            }
        });

        // The discount state lives in static fields that survive from one instance of the activity
        // to the next. Resetting them here keeps a previous order's discount out of this order.
        discountId = "";
        priceDiscount = 0;
        // Removing a discount adds its amount back to priceAllN before clearing it. For example,
        // 90000 with a discount of 10000 returns to 100000. The result panel is then hidden and
        // the entry box shown again so a new code can be typed.
        txtResultDel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_toast.show(context, "کاربر گرامی!", "تخفیف شما حذف شد.", 2);
                priceAllN += priceDiscount;
                priceDiscount = 0;
                discountId = "";
                layoutResult1.setVisibility(View.GONE);
                boxDis1.setVisibility(View.VISIBLE);
            }
        });
        txtResultDel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_toast.show(context, "کاربر گرامی!", "تخفیف شما حذف شد.", 2);
                priceAllN += priceDiscount;
                priceDiscount = 0;
                discountId = "";
                layoutResult2.setVisibility(View.GONE);
                boxDis2.setVisibility(View.VISIBLE);
            }
        });

        txtResultDel3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_toast.show(context, "کاربر گرامی!", "تخفیف شما حذف شد.", 2);
                priceAllN += priceDiscount;
                priceDiscount = 0;
                discountId = "";
                layoutResult3.setVisibility(View.GONE);
                boxDis3.setVisibility(View.VISIBLE);
            }
        });

        final ImageView icon = (ImageView) findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ticket_w);
        TextView textView = (TextView) findViewById(R.id.title);
        textView.setText("پرداخت بلیط");

        // All three pay buttons, one per panel, submit the order with whatever type_pay is
        // currently selected.
        payBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send_wallet();
            }
        });
        payBank1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send_wallet();
            }
        });
        payBank2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send_wallet();
            }
        });
        // The continue buttons are shown only when the price is exactly zero. They force wallet
        // payment and then submit.
        continue1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type_pay = "wallet";
                send_wallet();
            }
        });
        continue2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type_pay = "wallet";
                send_wallet();
            }
        });
        continue3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type_pay = "wallet";
                send_wallet();
            }
        });

        // read the ticket information passed in the intent
        Bundle extras = getIntent().getExtras();
        // Without extras, type stays null, and the type checks after the date-picker setup call
        // type.equals on it. This activity therefore needs an intent that carries at least "type".
        if (extras != null) {
            if (extras.get("count_limit") != null) {
                // One is added so that the spinner loop, which stops before countLimit, still
                // offers the limit itself. When the extra is missing, TicketView's static
                // countLimit string is used instead.
                countLimit = Integer.parseInt(extras.getString("count_limit")) + 1;
            } else {
                countLimit = Integer.parseInt(TicketView.countLimit) + 1;
            }
            type = extras.getString("type");
            ticket_id = extras.getString("ticketId");
            if (extras.get("patternId") != null)
                pattern_id = extras.getString("patternId");
            id = extras.getString("id");
            if (extras.get("number") != null) {
                // The seat count is stored and also shown in sitsText as the number followed by a
                // suffix.
                selectedNumber = Integer.parseInt(extras.getString("number"));
                sitsText.setText(extras.getString("number") + " جایگاه برای شما");
            }
            // The price is parsed only when the extra is present and not empty. Otherwise the
            // static price keeps whatever value it already had.
            if (extras.get("price") != null && !extras.get("price").equals("")) {
                price = Double.parseDouble(extras.getString("price"));
            }
            if (extras.get("title") != null) {
                ticketTitle.setText(extras.getString("title"));
                ticketTitleP.setText(extras.getString("title"));
                ticketTitleD.setText(extras.getString("title"));
            }
            if (extras.get("locationTitle") != null) {
                locationTitle.setText(extras.getString("locationTitle"));
                locationTitleP.setText(extras.getString("locationTitle"));
                locationTitleD.setText(extras.getString("locationTitle"));
            }
            // The date row is hidden only when both ticketDate and ticketTime are missing. If
            // either one is present, the row stays visible with just that field.
            boolean hasBanner = false;
            try {
                // An icon string containing "svg" is turned into SVG markup by svg.setSvg and
                // rendered to a Picture. Any other string is loaded by Picasso, resized to 180x180
                // and rounded by ImageRoundCorners. A missing icon throws a NullPointerException
                // at contains, which the catch below logs.
                if (extras.getString("icon").contains("svg")) {
                    final SVG svgImage = SVG.getFromString(svg.setSvg(extras.getString("icon")));
                    // onCreate already runs on the UI thread, so runOnUiThread runs this Runnable
                    // straight away.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            icon.setImageDrawable(new PictureDrawable(svgImage.renderToPicture()));
                        }
                    });
                } else {
                    Picasso.with(context)
                            .load(extras.getString("icon"))
                            .placeholder(R.drawable.name1)
                            .transform(new ImageRoundCorners())
                            .resize(180, 180)
                            .error(R.drawable.name1).into(icon);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (extras.get("ticketDate") != null) {
                date.setText(extras.getString("ticketDate"));
                dateP.setText(extras.getString("ticketDate"));
                dateD.setText(extras.getString("ticketDate"));
                hasBanner = true;
            } else {
                date.setVisibility(View.GONE);
                dateP.setVisibility(View.GONE);
                dateD.setVisibility(View.GONE);
            }
            if (extras.get("ticketTime") != null) {
                time.setText(extras.getString("ticketTime"));
                timeP.setText(extras.getString("ticketTime"));
                timeD.setText(extras.getString("ticketTime"));
                hasBanner = true;
            } else {
                time.setVisibility(View.GONE);
                timeP.setVisibility(View.GONE);
                timeD.setVisibility(View.GONE);
            }
            if (!hasBanner) {
                linDate.setVisibility(View.GONE);
                linDateP.setVisibility(View.GONE);
                linDateD.setVisibility(View.GONE);
            }
            // The amount due starts equal to the base price. The type branches and the check
            // methods below may change it afterwards.
            priceAllN = price;
        }

        entryDate = (TextView) findViewById(R.id.entryDate);
        exitDate = (TextView) findViewById(R.id.exitDate);
        // A single dialog, opened on today's Persian date, serves both date fields. Each field's
        // click handler replaces the dialog's listener before it is used.
        PersianCalendar persianCalendar = new PersianCalendar();
        final DatePickerDialogFa datePickerDialog = DatePickerDialogFa.newInstance(
                this,
                persianCalendar.getPersianYear(),
                persianCalendar.getPersianMonth(),
                persianCalendar.getPersianDay());
        // These library-wide static colour fields are set before any picker is shown, so the
        // pickers draw with this screen's colorBack.
        DatePickerDialogFa.context = context;
        MonthView.mTodayNumberColor = getResources().getColor(R.color.colorBack);
        com.mohamadamin.persianmaterialdatetimepicker.multidate.MonthView.mTodayNumberColor = getResources().getColor(R.color.colorBack);
        TextViewWithCircularIndicator.mCircleColor = getResources().getColor(R.color.colorBack);
        AmPmCirclesView.mSelectedColor = getResources().getColor(R.color.colorBack);
        DatePickerDialogFa.bgcolor = getResources().getColor(R.color.colorBack);
        MultiDatePickerDialog.bgcolor = getResources().getColor(R.color.colorBack);

        // Opening the entry field clears entry, marks the entry mode and installs a listener. The
        // listener adds 1 to the 0-based month and zero-pads the month and day. For example, year
        // 1402, month index 2 and day 5 become "1402/03/05". It also stores the date in eYear,
        // eMonth and eDay.
        entryDate.setOnClickListener(view -> {
            isEntry = true;
            entry = null;

            datePickerDialog.show(getFragmentManager().beginTransaction(), "date");
            datePickerDialog.setOnDateSetListener((view1, year, monthOfYear, dayOfMonth) -> {
                monthOfYear += 1;
                eDay = dayOfMonth;
                eMonth = monthOfYear;
                eYear = year;
                if (monthOfYear < 10) {
                    if (isEntry) {
                        if (dayOfMonth < 10)
                            entryDate.setText(year + "/0" + monthOfYear + "/0" + dayOfMonth);
                        else
                            entryDate.setText(year + "/0" + monthOfYear + "/" + dayOfMonth);

                    } else {
                        if (dayOfMonth < 10)
                            exitDate.setText(year + "/0" + monthOfYear + "/0" + dayOfMonth);
                        else
                            exitDate.setText(year + "/0" + monthOfYear + "/" + dayOfMonth);
                    }

                } else {
                    if (dayOfMonth < 10)
                        entryDate.setText(year + "/" + monthOfYear + "/0" + dayOfMonth);
                    else
                        entryDate.setText(year + "/" + monthOfYear + "/" + dayOfMonth);

                }
            });

        });
        // Opening the exit field switches the shared listener to exit mode. When an entry date is
        // also set, it shows the length of the stay.
        exitDate.setOnClickListener(view -> {
            isEntry = false;
            FragmentManager fm = getFragmentManager();

            if (eDay != 0) {
                DatePickerDialogFa.context = context;
                DatePickerDialogFa datePickerDialogFa = new DatePickerDialogFa();
                PersianCalendar persianCalendar1 = new PersianCalendar();
                persianCalendar1.setPersianDate(eYear, eMonth - 1, eDay);
                datePickerDialogFa.setMinDate(persianCalendar1);
            }
            datePickerDialog.show(fm.beginTransaction(), "date");
            // Month and day are padded to two digits as in the entry listener. Both field texts
            // are then split on "/" and converted from Jalali to Gregorian, so each field must
            // hold three numeric parts. Both Calendar instances keep the current time of day, so
            // their difference is close to whole days and toDays rounds it toward zero. For
            // example, 1402/01/01 to 1402/01/05 shows 4 days.
            datePickerDialog.setOnDateSetListener((view12, year, monthOfYear, dayOfMonth) -> {
                monthOfYear += 1;
                if (monthOfYear < 10) {
                    if (isEntry) {
                        entryDate.setText(year + "/0" + monthOfYear + "/" + String.format("%02d", dayOfMonth));
                    } else {
                        exitDate.setText(year + "/0" + monthOfYear + "/" + String.format("%02d", dayOfMonth));
                    }

                } else {
                    exitDate.setText(year + "/" + monthOfYear + "/" + String.format("%02d", dayOfMonth));

                }
                if (!entryDate.getText().toString().isEmpty()) {

                    String[] strings = entryDate.getText().toString().split("\\/");
                    int[] output = DateConverter.jalaliToGregorian(Integer.parseInt(strings[0]),
                            Integer.parseInt(strings[1]),
                            Integer.parseInt(strings[2]));

                    String[] strings1 = exitDate.getText().toString().split("\\/");
                    int[] output1 = DateConverter.jalaliToGregorian(Integer.parseInt(strings1[0]),
                            Integer.parseInt(strings1[1]),
                            Integer.parseInt(strings1[2]));

                    Calendar calendar = Calendar.getInstance();
                    calendar.set(output[0], output[1], output[2]);

                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.set(output1[0], output1[1], output1[2]);

                    long diff = calendar1.getTimeInMillis() - calendar.getTimeInMillis();
                    long sec = TimeUnit.MILLISECONDS.toDays(diff);
                    days.setText("مدت : " + String.valueOf(sec) + " روز ");
                }
            });
        });

        // The type string picks the panel. Both number types show the count spinner. Pattern, map
        // and position types show the seat grid. The date type shows the date-range panel,
        // download sells exactly one item, and any other value shows the priority panel.
        if (type.equals("number")) {
            PrelLayoutPriority.setVisibility(View.GONE);
            PrelLayoutDate.setVisibility(View.GONE);
            PrelLayout.setVisibility(View.VISIBLE);

            setSpinnerNumber();
        } else if (type.equals("numberWithout")) {
            PrelLayoutPriority.setVisibility(View.GONE);
            PrelLayoutDate.setVisibility(View.GONE);
            PrelLayout.setVisibility(View.VISIBLE);

            setSpinnerNumber();
        } else if (type.contains("pattern") || type.contains("map") || type.equals("position")) {
            PrelLayoutPriority.setVisibility(View.GONE);
            PrelLayout.setVisibility(View.VISIBLE);
            PrelLayoutDate.setVisibility(View.GONE);
            numberSpinner.setVisibility(View.GONE);
            payBank.setText("پرداخت و دریافت بلیط   " + LazyAdapterNotificationNew.fmt(price)+" ریال");
            payBank1.setText("پرداخت و دریافت بلیط   " +  LazyAdapterNotificationNew.fmt(price)+" ریال");
            payBank2.setText(" پرداخت و دریافت بلیط   " +  LazyAdapterNotificationNew.fmt(price)+" ریال");
            priceAllN = price;
            count.setText(String.valueOf(selectedNumber) + " عدد");
            int priceOne = (int) (price / selectedNumber);
            if (price <= 0) {
                priceP.setText("رایگان");
                this.priceOne.setText("رایگان");
                priceAll.setText("رایگان");
                TicketBuy.cost.setText(" بلیط ");
                TicketBuy.costP.setText("بلیط ");
            } else {
                priceP.setText(LazyAdapterNotificationNew.fmt(price)+" ریال ");
                this.priceOne.setText(LazyAdapterNotificationNew.fmt(price)+" ریال ");
                priceAll.setText(LazyAdapterNotificationNew.fmt(price)+" ریال ");
                TicketBuy.cost.setText("بلیط به ارزش " + String.valueOf(priceOne) + " ریال");
                TicketBuy.costP.setText("بلیط به ارزش " + String.valueOf(priceOne) + " ریال");
            }

            recyclerSits = (RecyclerView) findViewById(R.id.recyclerSits);
            recyclerSits.setVisibility(View.VISIBLE);
            linSits.setVisibility(View.VISIBLE);
            // The seats are laid out in a two-column vertical staggered grid with right-to-left
            // direction. Nested scrolling is off, so the grid scrolls with its parent.
            StaggeredGridLayoutManager mLayoutManager2 = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerSits.setLayoutManager(mLayoutManager2);
            recyclerSits.setNestedScrollingEnabled(false);
            recyclerSits.setLayoutDirection(RecyclerView.LAYOUT_DIRECTION_RTL);

            // The adapter receives the ticket node id, the session id and the mode value 2 along
            // with the seat list.
            adapter = new LazyAdapterSubSelectedSans(TicketBuy.this, sansList, ticket_id, id, 2);
            recyclerSits.setAdapter(adapter);
        } else if (type.equals("date")) {
            PrelLayoutPriority.setVisibility(View.GONE);
            PrelLayoutDate.setVisibility(View.VISIBLE);
            PrelLayout.setVisibility(View.GONE);
            priceAllN = price;
        } else if (type.equals("download")) {
            PrelLayoutPriority.setVisibility(View.GONE);
            PrelLayout.setVisibility(View.VISIBLE);
            PrelLayoutDate.setVisibility(View.GONE);
            numberSpinner.setVisibility(View.GONE);
            if (price <= 0) {
                priceOne.setText("رایگان");
                priceAll.setText("رایگان");
                priceP.setText("رایگان");
                cost.setText("بلیط");
                costP.setText("بلیط ");
            } else {
                priceOne.setText(LazyAdapterNotificationNew.fmt(price)+" ریال ");
                priceAll.setText(LazyAdapterNotificationNew.fmt(price)+" ریال ");
                priceP.setText(LazyAdapterNotificationNew.fmt(price)+" ریال ");
                cost.setText("بلیط به ارزش " + LazyAdapterNotificationNew.fmt(price)+" ریال");
                costP.setText("بلیط به ارزش " +  LazyAdapterNotificationNew.fmt(price)+" ریال");
            }
            payBank.setText("پرداخت و دریافت بلیط   " + LazyAdapterNotificationNew.fmt(price)+" ریال");
            payBank1.setText("پرداخت و دریافت بلیط   " +  LazyAdapterNotificationNew.fmt(price)+" ریال");
            payBank2.setText(" پرداخت و دریافت بلیط   " +  LazyAdapterNotificationNew.fmt(price)+" ریال");
            priceAllN = price;
            count.setText("1 عدد");
            priceP.setText(LazyAdapterNotificationNew.fmt(price)+" ریال ");
            totalPriceP.setText(LazyAdapterNotificationNew.fmt(price)+" ریال ");
        } else {
            PrelLayoutPriority.setVisibility(View.VISIBLE);
            if (price <= 0) {
                priceOne.setText("رایگان");
                priceAll.setText("رایگان");
                cost.setText("بلیط");
                costP.setText("بلیط  ");
                priceP.setText("رایگان");
                totalPriceP.setText("رایگان");
            } else {
                priceOne.setText(LazyAdapterNotificationNew.fmt(price)+" ریال ");
                priceAll.setText(LazyAdapterNotificationNew.fmt(price)+" ریال ");
                cost.setText("بلیط به ارزش " +  LazyAdapterNotificationNew.fmt(price)+" ریال");
                costP.setText("بلیط به ارزش " +  LazyAdapterNotificationNew.fmt(price)+" ریال");
                priceP.setText(LazyAdapterNotificationNew.fmt(price)+" ریال");
                totalPriceP.setText(LazyAdapterNotificationNew.fmt(price)+" ریال");
            }
            payBank.setText("پرداخت و دریافت بلیط   " + LazyAdapterNotificationNew.fmt(price)+" ریال");
            payBank1.setText("پرداخت و دریافت بلیط   " +  LazyAdapterNotificationNew.fmt(price)+" ریال");
            payBank2.setText(" پرداخت و دریافت بلیط   " +  LazyAdapterNotificationNew.fmt(price)+" ریال");
            priceAllN = price;
            PrelLayoutDate.setVisibility(View.GONE);
            PrelLayout.setVisibility(View.GONE);
        }

        Log.e("price", String.valueOf(price));

        // Only a price of exactly zero swaps the payment choices for the continue buttons. A
        // negative price shows the free labels above but keeps the pay buttons.
        if (price == 0) {
            radioGroup.setVisibility(View.GONE);
            radioGroup1.setVisibility(View.GONE);
            radioGroup2.setVisibility(View.GONE);
            payBank.setVisibility(View.GONE);
            payBank1.setVisibility(View.GONE);
            payBank2.setVisibility(View.GONE);
            continue1.setVisibility(View.VISIBLE);
            continue2.setVisibility(View.VISIBLE);
            continue3.setVisibility(View.VISIBLE);
        } else {
            radioGroup.setVisibility(View.VISIBLE);
            radioGroup1.setVisibility(View.VISIBLE);
            radioGroup2.setVisibility(View.VISIBLE);
            payBank.setVisibility(View.VISIBLE);
            payBank1.setVisibility(View.VISIBLE);
            payBank2.setVisibility(View.VISIBLE);
            continue1.setVisibility(View.GONE);
            continue2.setVisibility(View.GONE);
            continue3.setVisibility(View.GONE);
        }

        // Each discount button requires a non-empty code in its own field. It passes its panel
        // number so that checkDiscount updates the matching result panel.
        discountCheck1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(discountText1.getText().toString())) {
                    discountText1.setError(getString(R.string.error_field_required));
                } else
                    checkDiscount(context, discountText1.getText().toString(), 1);

            }
        });
        discountCheck2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(discountText2.getText().toString())) {
                    discountText2.setError(getString(R.string.error_field_required));
                } else
                    checkDiscount(context, discountText2.getText().toString(), 2);
            }
        });
        discountCheck3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(discountText3.getText().toString())) {
                    discountText3.setError(getString(R.string.error_field_required));
                } else
                    checkDiscount(context, discountText3.getText().toString(), 3);
            }
        });

        checkDate = (TextView) findViewById(R.id.checkDate);
        // Both dates must be filled in. Each is converted to Gregorian and sent as year/MM/dd with
        // the month and day zero-padded to two digits. For example, 2023/3/25 is sent as
        // "2023/03/25".
        checkDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entryDate.getText().toString().isEmpty()) {
                    entryDate.setError("این فیلد را پر کنید.");
                } else if (exitDate.getText().toString().isEmpty()) {
                    exitDate.setError("این فیلد را پر کنید.");
                } else {
                    String[] strings = entryDate.getText().toString().split("\\/");
                    int[] output = DateConverter.jalaliToGregorian(Integer.parseInt(strings[0]),
                            Integer.parseInt(strings[1]),
                            Integer.parseInt(strings[2]));

                    String[] strings1 = exitDate.getText().toString().split("\\/");
                    int[] output1 = DateConverter.jalaliToGregorian(Integer.parseInt(strings1[0]),
                            Integer.parseInt(strings1[1]),
                            Integer.parseInt(strings1[2]));

                    Calendar calendar = Calendar.getInstance();
                    calendar.set(output[0], output[1], output[2]);

                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.set(output1[0], output1[1], output1[2]);

                    long diff = calendar1.getTimeInMillis() - calendar.getTimeInMillis();
                    long sec = TimeUnit.MILLISECONDS.toDays(diff);

                    checkDateMethod(output[0] + "/" + String.format("%02d", output[1]) + "/" + String.format("%02d", output[2]),
                            output1[0] + "/" + String.format("%02d", output1[1]) + "/" + String.format("%02d", output1[2]));
                }
            }
        });
    }


    /**
     * Seat-count label. It is declared here after onCreate and bound in onCreate before the extras
     * are read.
     */
    TextView sitsText;

    //region checkDateMethod
    public void checkDateMethod(final String start, final String end) {
        // Asks the server whether the chosen date range is allowed for this ticket node, while the
        // progress layout is shown. The "?t=" timestamp gives every request its own URL, so a
        // URL-keyed cache never answers it. When the device is offline, the connection dialog's
        // retry button calls this method again with the same dates.
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();
            visibility.setVisibility(PrelLayout, progressBar, true);

            final Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("date_start", start);
            params.put("date_end", end);
            params.put("ticket_node_id", ticket_id);

            final JSONObject parameters = new JSONObject(params);
            Log.e("parametes", parameters.toString());
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + GlobalVariables._check_date + "?t=" + System.currentTimeMillis(),
                    parameters,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                //get response
                                int serverStatus = response.getInt("status");

                                String msg = "";
                                try {
                                    msg = response.getString("message");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Status 2 hands off to setLogin and status -2 or -3 hands off to
                                // setToken, each with code 117. The dates are first copied into
                                // their static type and type_value fields so the request can be
                                // resent afterwards.
                                if (serverStatus==2){
                                    setLogin.type=start;
                                    setLogin.type_value=end;
                                    new setLogin().Connect(context,117);
                                } else if (serverStatus==-2 || serverStatus==-3){
                                    setToken.type=start;
                                    setToken.type_value=end;
                                    new setToken().Connect(context,117);
                                }else if (StatusHandler.Status(context, PrelLayout, response.getInt("status"), true,msg)) {
                                    //price
                                    price = Double.parseDouble(response.getString("price_all"));
                                    // On success the server's price_all becomes both the base
                                    // price and the amount due. send_wallet later sends it as
                                    // type_value.
                                    priceAllN = Double.parseDouble(response.getString("price_all"));
                                    days.setText(response.getString("count") + " روز");
                                    // The check compares the text with "0" only, so a reply such
                                    // as "0.0" is shown as an amount and not as free.
                                    if (!response.getString("price_all").equals("0"))
                                        priceDays.setText(response.getString("price_all") + " ریال ");
                                    else
                                        priceDays.setText("رایگان");
                                    show_toast.show(context, "کاربر گرامی!", "تاریخ انتخابی بررسی و با آن موافقت شد.", 2);
                                }
                                //hide the connector layout
                                visibility.setVisibility(PrelLayout, progressBar, false);
                            } catch (JSONException e) {
                                Log.e("JSONException", String.valueOf(e));
                                Snackbar.make(PrelLayout, R.string.error, Snackbar.LENGTH_LONG).show();
                                //hide the connector layout
                                visibility.setVisibility(PrelLayout, progressBar, false);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("JSONException", String.valueOf(error));
                    Snackbar.make(PrelLayout, R.string.error, Snackbar.LENGTH_LONG).show();
                    //hide the connector layout
                    visibility.setVisibility(PrelLayout, progressBar, false);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            // Adding request to request queue
            MyApplication.getInstance(this).addToRequestQueue(jsObjRequest, "216");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                checkDateMethod(start, end);
            });
        }
    }
    //endregion

    //region check Number
    public void checkNumber(final int position) {
        // Asks the server whether the given count is available. The count sent is the spinner
        // position plus 1, so position 2 requests 3 tickets. The token header, the timestamped URL
        // and the offline retry work as in checkDateMethod.
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();
            //show the connector layout
            visibility.setVisibility(PrelLayout, progressBar, true);

            final Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("ticket_node_id", ticket_id);
            params.put("ticket_node_sans_id", id);
            params.put("count", String.valueOf((position + 1)));

            final JSONObject parameters = new JSONObject(params);
            Log.e("parametes", parameters.toString());
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + GlobalVariables._check_number + "?t=" + System.currentTimeMillis(),
                    parameters,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                //get response
                                int serverStatus = response.getInt("status");

                                String msg = "";
                                try {
                                    msg = response.getString("message");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Authentication hand-offs use code 158, and only the spinner
                                // position is stored for the retry.
                                if (serverStatus==2){
                                    setLogin.position=position;
                                    new setLogin().Connect(context,158);
                                } else if (serverStatus==-2 || serverStatus==-3){
                                    setToken.position=position;
                                    new setToken().Connect(context,158);
                                }else if (StatusHandler.Status(context, PrelLayout, response.getInt("status"), true,msg)) {
                                    // The amount due is recomputed from the base price and count,
                                    // minus the current discount. For example, price 40000 at
                                    // count 3 with a discount of 5000 gives 115000. A result of
                                    // zero or less shows the free labels, but the pay buttons
                                    // still show the amount.
                                    priceAllN = price * (position + 1) - priceDiscount;
                                    if (priceAllN <= 0) {
                                        priceOne.setText("رایگان");
                                        priceAll.setText(" رایگان ");
                                    } else {
                                        priceOne.setText(LazyAdapterNotificationNew.fmt(priceAllN)+" ریال ");
                                        priceAll.setText(LazyAdapterNotificationNew.fmt(priceAllN)+" ریال ");
                                    }

                                    payBank.setText("پرداخت و دریافت بلیط   " +  LazyAdapterNotificationNew.fmt(priceAllN)+" ریال");
                                    payBank1.setText("پرداخت و دریافت بلیط   " + LazyAdapterNotificationNew.fmt(priceAllN)+" ریال");
                                    payBank2.setText(" پرداخت و دریافت بلیط   " + LazyAdapterNotificationNew.fmt(priceAllN)+" ریال");
                                    count.setText(String.valueOf(position + 1) + " عدد");
                                    isSoldOut = false;
                                } else {
                                    // A rejected count sets the spinner back to its first row.
                                    // That fires onItemSelected with position 0, which recomputes
                                    // the single-ticket total locally.
                                    numberSpinner.setSelection(0);
                                }
                                //hide the connector layout
                                visibility.setVisibility(PrelLayout, progressBar, false);
                            } catch (JSONException e) {
                                Log.e("JSONException", String.valueOf(e));
                                Snackbar.make(PrelLayout, R.string.error, Snackbar.LENGTH_LONG).show();
                                //hide the connector layout
                                visibility.setVisibility(PrelLayout, progressBar, false);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("JSONException", String.valueOf(error));
                    Snackbar.make(PrelLayout, R.string.error, Snackbar.LENGTH_LONG).show();
                    //hide the connector layout
                    visibility.setVisibility(PrelLayout, progressBar, false);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            // Adding request to request queue
            MyApplication.getInstance(this).addToRequestQueue(jsObjRequest, "218");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                checkNumber(position);
            });
        }
    }
    //endregion

    private void setSpinnerNumber() {
        // Writes the per-ticket cost label and builds the spinner rows from 1 up to countLimit -
        // 1. Choosing the first row recomputes the total locally, and any other row asks the
        // server through checkNumber.
        if (price <= 0) {
            cost.setText("بلیط ");
            costP.setText("بلیط  ");
        } else {
            cost.setText("بلیط به ارزش " + LazyAdapterNotificationNew.fmt(price)+" ریال");
            costP.setText("بلیط به ارزش " +  LazyAdapterNotificationNew.fmt(price)+" ریال");
        }
        itemList2.clear();
        // Starts at 1 and stops before countLimit. A countLimit of 1 therefore leaves the spinner
        // empty, and so does an unset countLimit of 0.
        for (int i = 1; i < countLimit; i++) {
            SANS sans = new SANS();
            sans.setTitle(String.valueOf(i) + " عدد ");
            sans.setId(String.valueOf(i));
            itemList2.add(sans);
        }
        LazyAdapterspinnerSans ad = new LazyAdapterspinnerSans(context, itemList2, null);
        numberSpinner.setAdapter(ad);
        numberSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Row 0 means a single ticket, which is checked locally without calling the
                // server. Setting the adapter also selects row 0, which runs this branch once and
                // fills in the starting labels.
                if (position != 0) {
                    checkNumber(position);
                } else {
                    priceAllN = price * (position + 1) - priceDiscount;
                    if (priceAllN <= 0) {
                        priceOne.setText(" رایگان ");
                        priceAll.setText(" رایگان ");
                    } else {
                        priceOne.setText(LazyAdapterNotificationNew.fmt(priceAllN)+" ریال ");
                        priceAll.setText(LazyAdapterNotificationNew.fmt(priceAllN)+" ریال ");
                    }

                    payBank.setText("پرداخت و دریافت بلیط   " + LazyAdapterNotificationNew.fmt(priceAllN)+" ریال");
                    payBank1.setText("پرداخت و دریافت بلیط   " + LazyAdapterNotificationNew.fmt(priceAllN)+" ریال");
                    payBank2.setText(" پرداخت و دریافت بلیط   " +  LazyAdapterNotificationNew.fmt(priceAllN)+" ریال");
                    count.setText(String.valueOf(position + 1) + " عدد");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    //region checkDiscount
    public void checkDiscount(final Context context, final String code, final int position) {
        // Sends the discount code, with its digits converted to Latin by
        // FormatHelperEn.toEnNumber, together with the current amount due. The position argument,
        // 1, 2 or 3, chooses which panel shows the result. The offline retry resends the same code
        // and position.
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();
            //show the connector layout
            visibility.setVisibility(PrelLayout, progressBar, true);

            final Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("price", String.valueOf(priceAllN));
            params.put("numbers", FormatHelperEn.toEnNumber(code));

            final JSONObject parameters = new JSONObject(params);
            Log.e("disparam", parameters.toString());
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                    GlobalVariables._Servername + GlobalVariables._check_dis + "?t=" + System.currentTimeMillis(),
                    parameters,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                //get response
                                int serverStatus = response.getInt("status");
                                String msg = "";
                                try {
                                    msg = response.getString("message");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Authentication hand-offs use code 119, and the code and position
                                // are stored in the static fields for the retry.
                                if (serverStatus==2){
                                    setLogin.id=code;
                                    setLogin.position=position;
                                    new setLogin().Connect(context,119);
                                } else if (serverStatus==-2 || serverStatus==-3){
                                    setToken.id=code;
                                    setToken.position=position;
                                    new setToken().Connect(context,119);
                                }else if (StatusHandler.Status(context, PrelLayout, response.getInt("status"), true, msg)) {
                                    if (position == 1) {
                                        layoutResult1.setVisibility(View.VISIBLE);
                                        boxDis1.setVisibility(View.GONE);
                                        txtResult1.setText("تخفیف شما، " + response.getString("price_discount") + "ریال می باشد.");
                                        // The previous discount is added back before the new one
                                        // is subtracted, so only one discount ever applies. For
                                        // example, a total of 90000 carrying a discount of 10000,
                                        // replaced by a discount of 15000, becomes 90000 + 10000 -
                                        // 15000 = 85000.
                                        priceAllN += priceDiscount;
                                        priceDiscount = Double.parseDouble(response.getString("price_discount"));
                                        discountId = response.getString("discount_id");
                                        priceAllN = priceAllN - Double.parseDouble(response.getString("price_discount"));
                                    } else if (position == 2) {
                                        layoutResult2.setVisibility(View.VISIBLE);
                                        boxDis2.setVisibility(View.GONE);
                                        txtResult2.setText("تخفیف شما، " + response.getString("price_discount") + "ریال می باشد.");
                                        priceAllN += priceDiscount;
                                        priceDiscount = Double.parseDouble(response.getString("price_discount"));
                                        discountId = response.getString("discount_id");
                                        priceAllN = priceAllN - Double.parseDouble(response.getString("price_discount"));
                                    } else if (position == 3) {
                                        layoutResult3.setVisibility(View.VISIBLE);
                                        boxDis3.setVisibility(View.GONE);
                                        txtResult3.setText("تخفیف شما، " + response.getString("price_discount") + "ریال می باشد.");
                                        priceAllN += priceDiscount;
                                        priceDiscount = Double.parseDouble(response.getString("price_discount"));
                                        discountId = response.getString("discount_id");
                                        priceAllN = priceAllN - Double.parseDouble(response.getString("price_discount"));
                                    }
                                }

                                //hide the connector layout
                                visibility.setVisibility(PrelLayout, progressBar, false);

                            } catch (JSONException e) {
                                Log.e("JSONException", String.valueOf(e));
                                Snackbar.make(PrelLayout, R.string.error, Snackbar.LENGTH_LONG).show();
                                //hide the connector layout
                                visibility.setVisibility(PrelLayout, progressBar, false);
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("JSONException", String.valueOf(error));
                    Snackbar.make(PrelLayout, R.string.error, Snackbar.LENGTH_LONG).show();
                    //hide the connector layout
                    visibility.setVisibility(PrelLayout, progressBar, false);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            // Adding request to request queue
            MyApplication.getInstance(this).addToRequestQueue(jsObjRequest, "219");
        } else {
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                checkDiscount(context, code, position);
            });
        }
    }
    //endregion

    public void onBackPressed(View view) {
        // Closes the activity. The View parameter lets this method serve as a click handler.
        this.finish();
    }

    /**
     * Builds the final order from the current type, type_pay, discount and totals, and POSTs it to
     * the ticket verify endpoint with the token header. A successful online payment opens the
     * returned URL through GoTo.ShowBrowsersExceptMyApp. A successful wallet payment opens
     * boughtTicketList with the returned modules_id. Unlike the check methods, this method does
     * not test the connection first, and failures are retried from a snackbar action.
     */
    public void send_wallet() {
        //show the connector layout
        visibility.setVisibility(PrelLayout, progressBar, true);

        Map<String, String> params = new HashMap<>();
        params.put("cas_id", SharedPref.getDefaults("cas_id", this));
        // The date strings are sent exactly as displayed, after their digits are converted to
        // Latin.
        if (type.equals("date")) {
            params.put("date_start", FormatHelperEn.toEnNumber(entryDate.getText().toString()));
            params.put("date_end", FormatHelperEn.toEnNumber(exitDate.getText().toString()));
        }
        // Both "number" and "numberWithout" match here. The type field is rewritten to "number",
        // and that value is what gets sent as type. The count is the count label's full text,
        // including the unit suffix that follows the number.
        if (type.contains("number")) {
            type = "number";
            params.put("count", count.getText().toString());
            if (id != null)
                params.put("ticket_node_sans_id", id);
        }
        if (type.equals("priority")) {
            if (id != null)
                params.put("ticket_node_sans_id", id);
        }
        params.put("type_pay", type_pay);

        // Seat-based orders also carry the pattern id, which is null when the intent had no
        // "patternId".
        if (type.contains("pattern") || type.contains("map") || type.equals("position")) {
            if (id != null)
                params.put("ticket_node_sans_id", id);
            params.put("ticket_pattern_sub_id", pattern_id);
        }

        // The discount and the amount due are cast to int, which drops any fraction. For example,
        // 12500.75 is sent as "12500".
        params.put("discount", String.valueOf((int) priceDiscount));
        params.put("discount_id", discountId);
        params.put("discount_type", "numbers");
        params.put("ticket_node_id", ticket_id);
        // Every type that contains "map" is collapsed to plain "map" for the server.
        if (type.contains("map")) {
            params.put("type", "map");
        } else {
            params.put("type", type);
        }

        params.put("type_value", String.valueOf((int) priceAllN));

        JSONObject parameters = new JSONObject(params);
        Log.e("parameters", parameters.toString());

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                GlobalVariables._Servername + "v1/ticket/verify?t=" + System.currentTimeMillis(),
                parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        //hide the connector layout
                        visibility.setVisibility(PrelLayout, progressBar, false);
                        try {
                            int status = response.getInt("status");

                            Log.e("res",response.toString());
                            String msg = "";
                            try {
                                msg = response.getString("message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Authentication hand-offs use code 120, and no retry fields are
                            // stored for this request.
                            if (status==2){
                                new setLogin().Connect(context,120);
                            } else if (status==-2 || status==-3){
                                new setToken().Connect(context,120);
                            }else  if (StatusHandler.Status(context, PrelLayout, status, true,msg)) {
                                if (type_pay.equals("online")) {
                                    String url = response.getString("url");
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(url));

                                    try {
                                        GoTo.ShowBrowsersExceptMyApp(TicketBuy.this, url);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        show_toast.show(context, "کاربر گرامی!", "برنامه ای برای اجرای این امکان یافت نشد.", 1);
                                    }
                                } else {
                                    Intent intent = new Intent(TicketBuy.this, boughtTicketList.class);
                                    intent.putExtra("id", response.getString("modules_id"));
                                    startActivity(intent);
                                }
                            }
                        } catch (JSONException e) {
                            // A reply that cannot be parsed shows a snackbar whose action calls
                            // send_wallet again with the current fields.
                            Snackbar.make(PrelLayout, R.string.error, Snackbar.LENGTH_LONG).setActionTextColor(Color.RED).setAction(R.string.again, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    send_wallet();
                                }
                            }).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //hide the connector layout
                visibility.setVisibility(PrelLayout, progressBar, false);

                // When the configured server name points at the device's own loopback host, the
                // snackbar shows a message asking the user to start the companion admin app.
                // Otherwise it shows the generic error. Both messages offer the same resend
                // action.
                if(GlobalVariables._Servername.contains("127.0.0.1")) {
                    Snackbar.make(PrelLayout, "لطفا اپلیکیشن ادمین کاسبیت را اجرا نمایید", Snackbar.LENGTH_LONG).setActionTextColor(Color.RED).setAction(R.string.again, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            send_wallet();
                        }
                    }).show();
                }else{
                    Snackbar.make(PrelLayout, R.string.error, Snackbar.LENGTH_LONG).setActionTextColor(Color.RED).setAction(R.string.again, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            send_wallet();
                        }
                    }).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("token", SharedPref.getDefaults("token", context));
                return params;
            }
        };
        // Adding request to request queue
        com.quatalix.function.MyApplication.getInstance(this).addToRequestQueue(jsObjRequest, "220");
    }

    /**
     * Required by DatePickerDialogFa.OnDateSetListener. The date fields install their own
     * listeners on the dialog, so this callback has nothing to do.
     */
    @Override
    public void onDateSet(DatePickerDialogFa view, int year, int monthOfYear, int dayOfMonth) {

    }

    /**
     * Toggles the soft keyboard through the input method service. The null check covers a context
     * that returns no such service.
     */
    public static void closeKeyboard(final Context context) {
        Log.e("closeK", "closeK");
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        }
    }

    // rounds the corners of images loaded by Picasso
    public class ImageRoundCorners implements Transformation {

        /**
         * Draws an anti-aliased rounded rectangle with a 30-pixel corner radius onto a transparent
         * ARGB_8888 bitmap of the same size. With the SRC_IN transfer mode, the source image is
         * then kept only where that rectangle was drawn. The source is recycled because Picasso
         * expects a transformation to release its input when it returns a new bitmap.
         */
        @Override
        public Bitmap transform(Bitmap source) {

            Bitmap clippedBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(clippedBitmap);
            Paint paint = new Paint();
            Rect inter = new Rect(0, 0, source.getWidth(), source.getHeight());
            RectF rect = new RectF(inter);
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xff424242);
            canvas.drawRoundRect(rect, 30, 30, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, inter, inter, paint);
            canvas.drawBitmap(source, inter, inter, paint);
            source.recycle();
            return clippedBitmap;
        }

        /**
         * Picasso uses this key in its cache entries. Every instance returns the same key, which
         * is correct only because every instance applies the same rounding.
         */
        @Override
        public String key() {
            return "RoundImage";
        }

    }

    /**
     * Any touch that reaches the activity's own handler sets the shared baseActivity.hasClick
     * flag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        baseActivity.hasClick = true;
        return super.onTouchEvent(event);
    }

    /**
     * dispatchTouchEvent receives every touch before any child view does, so the flag is set even
     * for touches that buttons or lists consume.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        baseActivity.hasClick = true;
        return super.dispatchTouchEvent(ev);
    }

}
