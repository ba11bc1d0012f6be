/*
 * Builds and shows a dialog describing one purchased ticket: a 300x300 code image made from the
 * ticket id, the title, the price, the reservation date, the payment title and the status, plus
 * fields chosen by the ticket's type string. The same type branch that picks which label and value
 * views stay visible also builds a one-line summary, num1. When the "software" preference equals
 * "kiosk", a print button appears. Clicking it launches another installed app by package name,
 * passing the ticket details, that summary and two compressed drawable images as extras. The
 * dialog is kept in the static field d.
 */
package com.quatalix.function;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterPayments;
import com.quatalix.item.CARD;
import com.quatalix.item.TASK;
import com.quatalix.adapter.LazyAdapterNotificationNew;
import com.ratintech.behkha.persiandatepicker.FormatHelper;

import java.io.ByteArrayOutputStream;

public class show_bought_ticket_pay {
    public static show_connection showConnection;
    public TASK obj;
    public RecyclerView archive;
    LinearLayout layout;
    Context myContext;
    TextView enterStatus, enterDate, enterTime;
    static LazyAdapterPayments adapter;
    /**
     * Static, so each call to show replaces it, and it always refers to the most recently built
     * dialog.
     */
    public static Dialog d;
    ImageView print;

    /**
     * Expects ticket, its type and its price to be non-null, and the price to parse as a double;
     * otherwise a runtime exception is thrown before the dialog is shown. The print path casts
     * context to Activity.
     */
    public void show(Context context, CARD ticket) {
        myContext = context;
        showConnection = new show_connection(context);
        obj = obj;
        d = new Dialog(context);
        d.setCancelable(true);

        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (d.getWindow() != null) {
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        }
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(true);
        // The content view must be set before the findViewById calls below, or they return null.
        d.setContentView(R.layout.dialog_bought);
        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView sans = d.findViewById(R.id.sans);
        // The sans line is filled only for a non-empty title. For example, title "A" and sub-title
        // "B" give "A(B)".
        if (ticket.getSans_title() != null && !ticket.getSans_title().equals(""))
            sans.setText(ticket.getSans_title() + "(" + ticket.getSans_title_sub() + ")");

        ImageView image = d.findViewById(R.id.qr);
        String num1 = "";
        TextView payStatus = d.findViewById(R.id.payStatus);
        TextView status = d.findViewById(R.id.status);
        TextView name = d.findViewById(R.id.name);
        TextView price = d.findViewById(R.id.price);
        TextView reserveDate = d.findViewById(R.id.reserveDate);
        TextView row = d.findViewById(R.id.row);
        TextView row1 = d.findViewById(R.id.row1);
        TextView number = d.findViewById(R.id.number);
        TextView number1 = d.findViewById(R.id.number1);
        TextView seat = d.findViewById(R.id.seat);
        TextView seat1 = d.findViewById(R.id.seat1);

        layout = d.findViewById(R.id.layout);
        print = d.findViewById(R.id.print);

        // The click handler repeats this check, so the print action runs only in kiosk mode.
        if (SharedPref.getDefaults("software", context).equals("kiosk"))
            print.setVisibility(View.VISIBLE);
        else
            print.setVisibility(View.GONE);

        name.setText(FormatHelper.toPersianNumber(ticket.getTitle()));
        price.setText(LazyAdapterNotificationNew.fmt(Double.parseDouble(ticket.getPrice())) + " ریال ");
        reserveDate.setText(FormatHelper.toPersianNumber(ticket.getCreation_date() + " - " + ticket.getCreation_time()));
        Bitmap bit = BarcodeEncoder.getBitmap(ticket.getId(), 1, 300, 300);
        image.setImageBitmap(bit);

        payStatus.setText(ticket.getPayment_title());
        status.setText(ticket.getStatus());

        // A type matching none of these branches leaves every field at its layout default and num1
        // empty.
        if (ticket.getType().equals("date")) {
            seat.setText(FormatHelper.toPersianNumber(ticket.getStart_date()));
            number.setText(FormatHelper.toPersianNumber(ticket.getEnd_date()));
            row.setVisibility(View.GONE);
            row1.setVisibility(View.GONE);
            seat1.setText("تاریخ ورود: ");
            number1.setText("تاریخ خروج: ");

            // For start "1402/01/05" and end "1402/01/07", num1 becomes the entry-date label with
            // the Persian digits of the first date, six spaces, then the exit-date label with the
            // second.
            num1 = "تاریخ ورود: " + FormatHelper.toPersianNumber(ticket.getStart_date()) + "      تاریخ خروج: " + FormatHelper.toPersianNumber(ticket.getEnd_date());
        } else if (ticket.getType().equals("download")) {
            seat1.setVisibility(View.GONE);
            number1.setVisibility(View.GONE);
            seat.setVisibility(View.GONE);
            number.setVisibility(View.GONE);
            row1.setText("لینک:");
            row.setText(ticket.getLink());

            num1 = "لینک: " + ticket.getLink();
        } else if (ticket.getType().equals("position")) {
            row.setVisibility(View.GONE);
            row1.setVisibility(View.GONE);

            seat.setText(FormatHelper.toPersianNumber(ticket.getNumber()));
            number1.setText("ردیف: ");
            number.setText(FormatHelper.toPersianNumber(ticket.getRow()));

            num1 = "ردیف: " + FormatHelper.toPersianNumber(ticket.getRow());
        } else if (ticket.getType().equals("pattern")) {
            seat.setText(FormatHelper.toPersianNumber(ticket.getNumber()));
            row.setText(FormatHelper.toPersianNumber(ticket.getRow()));
            number.setText(FormatHelper.toPersianNumber(ticket.getType_value()));

            num1 = "جایگاه: " + FormatHelper.toPersianNumber(ticket.getNumber()) + " ردیف: " + FormatHelper.toPersianNumber(ticket.getRow()) + " بخش: " + FormatHelper.toPersianNumber(ticket.getType_value());
        } else if (ticket.getType().equals("number")) {
            number.setVisibility(View.GONE);
            number1.setVisibility(View.GONE);
            seat1.setVisibility(View.GONE);
            row1.setText("تعداد:");
            seat.setVisibility(View.GONE);
            row.setText(FormatHelper.toPersianNumber(ticket.getCount()));

            num1 = "تعداد: " + FormatHelper.toPersianNumber(ticket.getCount());
        } else if (ticket.getType().equals("priority")) {
            number.setVisibility(View.GONE);
            number1.setVisibility(View.GONE);
            seat1.setVisibility(View.GONE);
            row1.setText("تعداد:");
            seat.setVisibility(View.GONE);
            row.setText(FormatHelper.toPersianNumber(ticket.getCount()));

            num1 = "تعداد: " + FormatHelper.toPersianNumber(ticket.getCount());
        } else if (ticket.getType().equals("map")) {
            row.setVisibility(View.GONE);
            row1.setVisibility(View.GONE);
            seat.setText(FormatHelper.toPersianNumber(ticket.getNumber()));

            number.setText(FormatHelper.toPersianNumber(ticket.getPattern_sub_id()));

            num1 = "جایگاه: " + FormatHelper.toPersianNumber(ticket.getNumber()) + " بخش: " + FormatHelper.toPersianNumber(ticket.getPattern_sub_id());
        }

        // The anonymous listener can only capture effectively final locals, and num1 is reassigned
        // above.
        final String finalNum = num1;
        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                convertViewToBitmap(layout);

                if (SharedPref.getDefaults("software", context).equals("kiosk")) {
                    // Returns null when no app with that package name has a launch activity, and
                    // then the click does nothing.
                    Intent vIntent = context.getPackageManager().getLaunchIntentForPackage("com.tanian.pmd");
                    if (vIntent != null) {
                        vIntent.putExtra("printType", "bitmap");
                        // Clears every flag the launch intent carried, so the activity starts with
                        // the plain flags that startActivityForResult uses.
                        vIntent.setFlags(0);
                        vIntent.putExtra("action", "Print");
                        // The id goes in the "link" extra, the status in "request_code" and the
                        // payment title in "tracking_code".
                        vIntent.putExtra("link", ticket.getId());
                        vIntent.putExtra("request_code", ticket.getStatus());
                        vIntent.putExtra("tracking_code", ticket.getPayment_title());
                        vIntent.putExtra("ticket", "true");
                        vIntent.putExtra("number", finalNum);
                        vIntent.putExtra("price", LazyAdapterNotificationNew.fmt(Double.parseDouble(ticket.getPrice())) + " ریال ");
                        vIntent.putExtra("date", FormatHelper.toPersianNumber(ticket.getCreation_date() + " - " + ticket.getCreation_time()));
                        vIntent.putExtra("name", FormatHelper.toPersianNumber(ticket.getTitle()));
                        ByteArrayOutputStream image1 = new ByteArrayOutputStream();
                        Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.name4);
                        // Bitmap.compress ignores the quality value for PNG, which is lossless, so
                        // the 20 has no effect here.
                        bitmap1.compress(Bitmap.CompressFormat.PNG, 20, image1);
                        byte[] byteArray1 = image1.toByteArray();
                        vIntent.putExtra("imageToPrint", byteArray1);

                        ByteArrayOutputStream image2 = new ByteArrayOutputStream();
                        Bitmap bitmap2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo130);
                        bitmap2.compress(Bitmap.CompressFormat.PNG, 20, image2);
                        byte[] byteArray2 = image2.toByteArray();
                        vIntent.putExtra("secondImage", byteArray2);

                        ((Activity) context).startActivityForResult(vIntent, 666);
                    }
                }
            }
        });

        // Set on the window before show so the style's animations apply when the dialog appears.
        d.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

        // While the app is in the background the dialog is built and stored in d but not shown.
        if (!IsInBackground.isBackground()) {
            d.show();
        }
    }

    /**
     * Measuring with UNSPECIFIED lets the view take its natural size. Laying it out at the origin
     * with that size makes getWidth and getHeight equal the measured values. If either is zero,
     * Bitmap.createBitmap throws IllegalArgumentException.
     */
    public static Bitmap convertViewToBitmap(View view){
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // RGB_565 uses 16 bits per pixel and has no alpha channel, so transparent areas come out
        // black.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),view.getHeight(), Bitmap.Config.RGB_565);

        // The canvas writes straight into the bitmap's pixels, so the returned bitmap holds the
        // drawn view.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
