/*
 * Builds and shows a message dialog whose body is HTML rendered in a WebView with a right-to-left
 * embedded font, plus action buttons taken from a list of BUTTON items. show sets up the window
 * and cancel view, then passes the list to setbtn, which binds each item in turn to one of three
 * button views and attaches a handler that acts on the item's action string. The dialog lives in a
 * static field, so every click handler dismisses whichever dialog show created most recently. The
 * dialog is only shown when IsInBackground reports the app is not in the background.
 */
package com.quatalix.function;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.quatalix.R;
import com.quatalix.activity.RenovationActivity;
import com.quatalix.activity.formList;
import com.quatalix.activity.formView;
import com.quatalix.activity.newHome;
import com.quatalix.activity.newKartableActivity;
import com.quatalix.activity.web;
import com.quatalix.item.BUTTON;

import java.util.List;
import java.util.Objects;

public class show_message {

    /**
     * Static, so all instances and any pending click handler read the dialog most recently
     * assigned by show.
     */
    private static Dialog d;

    private TextView btn1, btn2, btn3;
    /**
     * Kept for setbtn and its click handlers; several actions cast it to Activity, so for those it
     * must be an Activity.
     */
    private Context context;

    public void show(Context context, String message, List<BUTTON> buttons) {

        this.context = context;
        // A new dialog is built on every call; back press and touches outside both cancel it.
        d = new Dialog(context);
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(true);
        // The no-title feature is requested before setContentView, since requesting window
        // features after content is added throws.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(d.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.massage_dialog);
        // Called after setContentView so the dialog spans the full width while its height wraps
        // the content.
        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView cancel = d.findViewById(R.id.cancel);
        btn1 = d.findViewById(R.id.btn1);
        btn2 = d.findViewById(R.id.btn2);
        btn3 = d.findViewById(R.id.btn3);
        WebView textMessage = d.findViewById(R.id.textmessage);

        // A transparent background lets the dialog's own drawable show behind the HTML.
        textMessage.setBackgroundColor(0x00);
        textMessage.setVerticalScrollBarEnabled(false);
        textMessage.setHorizontalScrollBarEnabled(false);
        textMessage.getSettings().setJavaScriptEnabled(true);
        textMessage.setWebViewClient(new WebViewClient());
        // The message is appended after a style block and loaded as HTML, so any markup in it is
        // rendered; every element is forced right-to-left with the font loaded from app resources.
        textMessage.loadDataWithBaseURL("", "<style>" +
              "@font-face {" +
              "font-family: IRANSansWeb;" +
              "font-style: normal;" +
              "font-weight: normal;" +
              "src: url('file:///android_res/font/iransansweb_fanum.ttf');" +
              "src: url('file:///android_res/font/iransansweb_fanum.ttf') format('embedded-opentype');" +
              "/* IE6-8 */" +
              "src: url('file:///android_res/font/iransansweb_fanum.ttf') format('woff2');" +
              "/* FF39+," +
              "Chrome36+, Opera24+*/" +
              "src: url('file:///android_res/font/iransansweb_fanum.ttf') format('woff');" +
              "/* FF3.6+, IE9, Chrome6+, Saf5.1+*/" +
              "src: url('file:///android_res/font/iransansweb_fanum.ttf') format('truetype');" +
              "}" +
              "* {" +
              "direction: rtl !important;" +
              "font-family: 'IRANSansWeb' !important;" +
              "font-size: 14px;" +
              "line-height: 2;" +
              "}" +
              "</style>" +
              message,
              "text/html", "UTF-8", "");

        cancel.setOnClickListener(view -> d.dismiss());

        // setbtn reads index 0 directly, so it is only started for a non-empty list; with no items
        // the button views keep their layout state.
        if (buttons.size() > 0) {
            setbtn(buttons, 0);
        }

        if (d.getWindow() != null) {
            // Set before show so the animation applies when the window appears.
            d.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        }

        // When the app is in the background the dialog is built but never displayed.
        if (!IsInBackground.isBackground())
            d.show();
    }

    // Binds the button at index i to the first hidden button view, then continues with the next one.
    private void setbtn(List<BUTTON> buttons, int i) {

        // Stays null once none of the three views is GONE, so a fourth item finds no free view and
        // gets no button.
        TextView btn = null;
        BUTTON button = buttons.get(i);

        final BUTTON button1 = button;
        if (btn1.getVisibility() == View.GONE) {
            btn = btn1;
        } else if (btn2.getVisibility() == View.GONE) {
            btn = btn2;
        } else if (btn3.getVisibility() == View.GONE) {
            btn = btn3;
        }

        if (btn != null) {
            btn.setVisibility(View.VISIBLE);
            btn.setGravity(Gravity.CENTER);
            btn.setText(button1.getTitle());
            btn.setTextColor(context.getResources().getColor(R.color.colorWhite));
            btn.setBackgroundColor(0x00);
            btn.setBackgroundResource(R.drawable.box_button_blue);
            btn.setTypeface(ResourcesCompat.getFont(context, R.font.iransansweb_fanum), Typeface.NORMAL);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // The maximum width is in pixels, not dp.
            btn.setMaxWidth(300);
            // Converts 11 dp to pixels, rounding to nearest: at density 1.5, 16.5 plus 0.5 gives
            // 17.
            int padd = (int) ((11 * context.getResources().getDisplayMetrics().density) + 0.5f);
            btn.setPadding(padd, padd, padd, padd);
            btn.setOnClickListener(view -> {
                // An action matching no case does nothing except the dismiss below.
                switch (button1.getAction()) {
                    // Returns to the home screen and finishes the current activity.
                    case "widget": {
                        Intent intm = new Intent(context, newHome.class);
                        context.startActivity(intm);
                        ((Activity) context).finish();
                        break;
                    }
                    case "form": {
                        Intent intf = new Intent(context, formView.class);
                        intf.putExtra("id", button1.getAction_type());
                        context.startActivity(intf);
                        break;
                    }
                    case "list": {

                        Intent listP = new Intent(context, formList.class);

                        Bundle listD = new Bundle();
                        listD.putString("id", button1.getAction_type());
                        listP.putExtras(listD);
                        context.startActivity(listP);
                        break;
                    }
                    case "cartable": {
                        Intent intc = new Intent(context, newKartableActivity.class);
                        intc.putExtra("param", button1.getAction_type());
                        intc.putExtra("form_id", button1.getAction_other());
                        context.startActivity(intc);
                        break;
                    }
                    case "fixed_avarez_nosazi": {
                        Intent intf = new Intent(context, RenovationActivity.class);
                        intf.putExtra("param", button1.getAction_type());
                        intf.putExtra("form_id", button1.getAction_other());
                        context.startActivity(intf);
                        break;
                    }
                    case "link": {

                        Uri uri = Uri.parse(button1.getAction_other());

                        Intent openLink = new Intent(Intent.ACTION_VIEW, uri);

                        // Starts the viewer only if some installed app can handle the URI;
                        // otherwise a toast is shown.
                        if (openLink.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(openLink);
                        } else {
                            show_toast.show(context, "کاربر گرامی!", "برنامه ای برای اجرای این امکان یافت نشد.", 1);
                        }
                        break;
                    }
                    case "link_page": {
                        Intent lp = new Intent(context, web.class);
                        // The target URL is handed over through a static field on web, set before
                        // the activity starts.
                        web.url = button1.getAction_other();
                        context.startActivity(lp);
                        break;
                    }
                    case "exit":
                    case "back": {
                        ((Activity) context).finish();
                        break;
                    }
                    case "payment_online":
                        Intent intent = new Intent(context, newHome.class);
                        intent.putExtra("payment", "payment_online");
                        ((Activity) context).finish();
                        context.startActivity(intent);
                        // Clicks a static view of newHome right after starting it, so it acts on
                        // whatever view that field holds at this moment.
                        newHome.layoutIncrease.performClick();
                        break;
                    case "payment_taxi":
                        Intent intentP = new Intent(context, newHome.class);
                        intentP.putExtra("payment", "payment_taxi");
                        ((Activity) context).finish();
                        context.startActivity(intentP);
                        newHome.layoutPay.performClick();
                        break;
                }

                // Runs after every action, so any button press closes the dialog unless the app is
                // in the background.
                if (!IsInBackground.isBackground()) {
                    d.dismiss();
                }
            });
        }

        // Recurses once per item, so the call depth equals the list size.
        if (i < buttons.size() - 1) {
            setbtn(buttons, i + 1);
        }
    }
}
