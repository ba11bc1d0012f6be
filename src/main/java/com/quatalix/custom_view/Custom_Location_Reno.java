/*
 * Builds a horizontal form row with a one-line left-to-right code field, a map button and, when
 * the first option asks for inquiry, a reload button. Clicking the map button stores it in a
 * static map keyed by form element id, checks fine and coarse location permission, then starts
 * NewOsmActivity with extras taken from the TASK options and range fields. When a permission is
 * granted, the callback clicks the stored button again. The reload button wraps the typed code in
 * a JSON array for GetInquiry, which POSTs it through Volley. Status 2 or -2/-3 hand the call to
 * setLogin or setToken, status 26 shows the server message, and any other status maps the first
 * result object onto target field ids for formFragment.setInquiry.
 */
package com.quatalix.custom_view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quatalix.R;
import com.quatalix.activity.NewOsmActivity;
import com.quatalix.activity.fragments.formFragment;
import com.quatalix.engin.FormBuilder;
import com.quatalix.function.CheckPermission;
import com.ratintech.behkha.persiandatepicker.FormatHelperEn;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.PermissionCallback;
import com.quatalix.function.SharedPref;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.set_style;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_toast;
import com.quatalix.item.CSS;
import com.quatalix.item.OPTION;
import com.quatalix.item.PermissionItem;
import com.quatalix.item.STYLE_CSS;
import com.quatalix.item.TASK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Custom_Location_Reno  extends LinearLayout implements PermissionCallback{

    /**
     * Static, so each constructor call overwrites it; the map-button handler in listener reads
     * this field, so it refers to the context of the most recently built instance.
     */
    static Context context;
    public static Double lng=0.0;
    public static Double lat=0.0;
    public static String renCode="";
    FormBuilder formBuilder;
    /**
     * Filled on map-button click and read by onGuarantee, whose request code is the same element
     * id parsed to an int.
     */
    static HashMap<String, ImageView> vCustom = new HashMap<>();
    /**
     * Static and replaced by every constructor, so all instances share the latest dialog.
     */
    private static show_connection showConnection;


    /**
     * Adds no children and sets no tag, so the click and inquiry paths below never get wired for
     * such an instance.
     */
    public Custom_Location_Reno(Context context) {
        super(context);

    }

    public Custom_Location_Reno(Context context,   TASK ob, FormBuilder fb) {
        super(context);
        this.context=context;
        // The tag is the form element id, which also serves as the permission request code and the
        // Volley request tag.
        setTag(ob.getForm_element_id());
        AppCompatEditText edCode = new AppCompatEditText(context);
        edCode.setBackground(null);
        ImageView imgUgides = new ImageView(context);
        LayoutParams params;
        formBuilder=fb;
        showConnection=new show_connection(context);


        imgUgides.setImageResource(R.drawable.ic_map_new_white);
        imgUgides.setContentDescription("انتخاب از نقشه");
        params = new LayoutParams(100,LayoutParams.MATCH_PARENT);
        View view4 = new View(context);
        params.gravity=Gravity.CENTER_VERTICAL;
        imgUgides.setLayoutParams(params);
        imgUgides.setBackgroundResource(R.drawable.box_reno_half_yellow);

        // Only a data source of exactly "f" hides the map button; null, empty or any other value
        // shows it.
        if (ob.getData_source()!=null&& !ob.getData_source().equals("") && ob.getData_source().equals("f"))
        {
            imgUgides.setVisibility(GONE);
        }
        else
        {
            imgUgides.setVisibility(VISIBLE);
        }



        LayoutParams paramsLine = new LayoutParams(2,LayoutParams.MATCH_PARENT);
        imgUgides.setPadding(20,3,20,3);

        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        int color = typedValue.data;
        // Masking drops the alpha byte, so a theme color 0xFF3F51B5 becomes "#3F51B5", which
        // parseColor reads back as fully opaque.
        view4.setBackgroundColor(Color.parseColor(String.format("#%06X", 0xFFFFFF & color)));

        paramsLine.setMargins(10,5,10,5);
        view4.setLayoutParams(paramsLine);


        // Zero width with weight 1 lets the field take the space left after the fixed 100-pixel
        // buttons.
        params = new LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f);
        params.setMargins(10,0,10,0);
        edCode.setLayoutParams(params);
        edCode.setHint(ob.getPlaceholder());
        edCode.setText(ob.getDefaultpath());
        edCode.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        edCode.setTextDirection(View.TEXT_DIRECTION_LTR);
        edCode.setLines(1);
        edCode.setGravity(Gravity.LEFT);
        edCode.setInputType(EditorInfo.TYPE_CLASS_PHONE | EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        // The click handler reads getChildAt(0) when clicked, so edCode must stay the first child,
        // which the addView right below guarantees.
        listener(ob,imgUgides);

        addView(edCode);

        // Child order is then field, map button, reload button; without the "t" flag on the first
        // option only the map button follows the field.
        if (ob.getOptions() != null && ob.getOptions().size()>0 && ob.getOptions().get(0).getInquiry() != null && ob.getOptions().get(0).getInquiry().equals("t")) {

            LayoutParams paramsBtn = new LayoutParams(100,LayoutParams.MATCH_PARENT);
            ImageView imgGet = new ImageView(context);
            imgGet.setLayoutParams(paramsBtn);
            imgGet.setPadding(20,5,20,5);
            imgGet.setBackgroundResource(R.drawable.box_reno_half);
            imgGet.setImageResource(R.drawable.ic_reload_white);
            imgGet.setContentDescription("استعلام");

            imgGet.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    JSONArray data = new JSONArray();
                    // An empty field shows a toast and sends nothing.
                    if (edCode.getText().toString().equals("")) {
                        show_toast.show(context, "کاربر گرامی", "لطفا کد نوسازی را وارد نمایید.", Toast.LENGTH_LONG);
                    } else {
                        JSONObject value = new JSONObject();
                        try {

                            value.put("type", "codesharsazi");
                            // Builds a payload such as [{"type":"codesharsazi","code":"1234"}],
                            // with the text passed through FormatHelperEn.toEnNumber first.
                            value.put("code", FormatHelperEn.toEnNumber(edCode.getText().toString()));
                            data.put(value);

                            GetInquiry(context, ob, data.toString());

                        } catch (JSONException jsonException) {
                            // A failing put surfaces as an unchecked exception instead of being
                            // swallowed.
                            throw new RuntimeException(jsonException);
                        }
                    }

                }
            });

            // The map button gets a solid color when it sits next to the reload button.
            imgUgides.setBackgroundColor(Color.parseColor("#eab308"));
            addView(imgUgides);
            addView(imgGet);
        }
        else {
            addView(imgUgides);
        }



        // With no input style, a default style is attached to the task so the style call below
        // always has a first entry.
        if (ob.getStyle_input()==null|| ob.getStyle_input().size()==0) {
            STYLE_CSS ins = new STYLE_CSS();

            ins.setType("normal");
            CSS css = new CSS();
            css.setBackground_color("#f8f8f8");
            css.setColor("#000000");
            css.setText_align("left");
            css.setBorder("1px solid #c1c1c1");
            css.setBorder_radius("10px");
            css.setFont_size("16px");
            css.setMargin("5px");
            ins.setCss(css);
            ob.setStyle_input(ins);
        }

        // Only the first style's CSS is applied, and it is applied to the whole row, not just the
        // field.
        new set_style().SetStyle(ob.getStyle_input().get(0).getCss(), this, null,context, false);


        // Any value other than "t" keeps the row enabled; "t" also removes the key listener and
        // sets TYPE_NULL so the field cannot be typed into.
        if (ob.getDisable().equals("t")){
            setFocusable(false);
            setEnabled(false);
            edCode.setCursorVisible(false);
            edCode.setKeyListener(null);
            edCode.setInputType(InputType.TYPE_NULL);
        }else {
            setFocusable(true);
            setEnabled(true);
            edCode.setCursorVisible(true);

        }



    }

    private void listener(TASK text,ImageView imgUgides) {

        imgUgides.setOnClickListener(view1 -> {
            try {

                // Saves the clicked view so onGuarantee can replay the click after a permission
                // dialog, and points NewOsmActivity at this instance.
                vCustom.put(text.getForm_element_id(),(ImageView) view1);
                NewOsmActivity.customLocationR= Custom_Location_Reno.this;

                // The coarse check runs only if the fine check passes; both use the element id as
                // request code, so a non-numeric id throws and lands in the catch below.
                if (CheckPermission.permission(context, new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION,"مکان",R.drawable.permission_ic_location,"برنامه، برای استفاده بهتر از نقشه، به اجازه دسترسی مکان شما نیاز دارد.",Integer.parseInt(text.getForm_element_id()) ), 28)
                && CheckPermission.permission(context, new PermissionItem(Manifest.permission.ACCESS_COARSE_LOCATION,"مکان",R.drawable.permission_ic_location,"برنامه، برای استفاده بهتر از نقشه، به اجازه دسترسی مکان شما نیاز دارد.",Integer.parseInt(text.getForm_element_id()) ), 28)) {
                    Intent intent = new Intent(context, NewOsmActivity.class);
                    if (text.getOptions() != null&& text.getOptions().size()>0) {

                        // The "element_" prefix is stripped, so "element_12" is sent as "12".
                        if (text.getOptions().get(0).getLocation_address_field()!=null)
                        intent.putExtra("source", text.getOptions().get(0).getLocation_address_field().replace("element_", ""));

                        if (text.getOptions().get(0).getLocation_address_type()!=null)
                            intent.putExtra("addressType", text.getOptions().get(0).getLocation_address_type());

                    }
                    // rang_min is sent as latitude unless it is empty or "0"; rang_max below is
                    // sent as longitude unless it is empty.
                    if(!text.getRang_min().equals("") && !text.getRang_min().equals("0"))
                        intent.putExtra("lat", text.getRang_min());
                    
                    // Marks the map screen for this code type with the "ren" extra.
                    if (text.getType().equals("codesharsazi"))
                        intent.putExtra("ren","t"); 

                    if(!text.getRang_max().equals(""))
                        intent.putExtra("lng", text.getRang_max());
                    // Child 0 is the code field, so its current text goes along as the "selected"
                    // extra.
                    EditText edCode = (EditText) getChildAt(0);
                    if(edCode.getText().toString() != null)
                        intent.putExtra("selected",edCode.getText().toString() );
                    // The static type is set before the activity starts so the map screen can read
                    // it.
                    NewOsmActivity.type = 10;
                    ((Activity) context).startActivity(intent);
                }

            } catch (Exception e) {
                // Any exception in the handler, including a failed start or number parsing, ends
                // in a toast instead of a crash.
                show_toast.show(context,"کاربر گرامی!" ,"برنامه ای جهت باز کردن این فایل یافت نشد." ,Toast.LENGTH_LONG);
            }
        });

    }


    /**
     * No work is needed when the permission flow closes or finishes.
     */
    @Override
    public void onClose() {
    }

    @Override
    public void onFinish() {

    }

    /**
     * The request code is the element id given in PermissionItem, so this looks up the saved map
     * button and clicks it again, rerunning the permission checks and opening the map.
     */
    @Override
    public boolean onGuarantee(String permission, int requestCode) {
        vCustom.get(String.valueOf(requestCode)).performClick();
        return false;

    }

    @Override
    public boolean onDeny(String permission, int requestCode) {
        return false;
    }


    /**
     * Sends the inquiry payload with the stored cas_id and token, and routes the reply by its
     * status field.
     */
    public void GetInquiry(Context context, TASK textview, String message) {


        if (hasConnection.isConnected(context)) {
            // Closes an offline dialog left open by an earlier attempt.
            if (showConnection.isShowing())
                showConnection.dismiss();

            Map<String, Object> body = new HashMap<>();
            body.put("cas_id", SharedPref.getDefaults("cas_id", context));
            body.put("data_json", message);
            // data_json stays a string, so the body looks like {"cas_id":"…","data_json":"[{…}]"}
            // rather than a nested array.
            JSONObject parameters = new JSONObject(body);

            Log.e("parametersIn", parameters.toString());

            // Status 26, the fallback branch and the error callback dismiss this dialog; status 2
            // and -2/-3 leave it to setLogin or setToken.
            formBuilder.getProgressDialog().show();

            // The timestamp query parameter makes each request URL unique.
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/form/inquiry?t=" + System.currentTimeMillis(), parameters, response -> {

                Log.e("resIn", String.valueOf(response));

                try {


                    if (response.getInt("status") == 2) {

                        // setLogin gets the task, builder and message through static fields before
                        // Connect runs with code 167; the setToken branch does the same.
                        setLogin.obj = textview;
                        setLogin.fb = formBuilder;
                        setLogin.message = message;
                        new setLogin().Connect(context, 167);

                    } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                        setToken.obj = textview;
                        setToken.fb = formBuilder;
                        setToken.message = message;
                        new setToken().Connect(context, 167);
                    } else if (response.getInt("status") == 26) {

                        formBuilder.getProgressDialog().dismiss();

                        show_toast.show(context, "کاربر گرامی!", response.getString("message"), Toast.LENGTH_LONG);

                    } else {

                        formBuilder.getProgressDialog().dismiss();

                        // A fresh fragment instance receives the results through setInquiry.
                        formFragment formFragment = new formFragment();

                        JSONArray result = response.getJSONArray("result");
                        try {

                            // Only the first result object is read; a missing key throws, is
                            // logged below, and setInquiry is then never called.
                            JSONObject j = result.getJSONObject(0);

                            // pairs of target field id followed by the value to fill in
                            ArrayList<String> items = new ArrayList<String>();

                            // The list alternates field id and value, e.g. ["12", FileNo, "13",
                            // PelakSabti, …], with each "element_" prefix removed.
                            items.add(textview.getOptions().get(0).getData_field_file_no().replace("element_", ""));
                            items.add(j.getString("FileNo"));
                            items.add(textview.getOptions().get(0).getData_field_pelak_sabti().replace("element_", ""));
                            items.add(j.getString("PelakSabti"));

                            items.add(textview.getOptions().get(0).getData_field_owner_name().replace("element_", ""));
                            items.add(j.getString("OwnerName"));
                            items.add(textview.getOptions().get(0).getData_field_owenr_family().replace("element_", ""));
                            items.add(j.getString("OwenrFamily"));
                            items.add(textview.getOptions().get(0).getData_field_melli_code().replace("element_", ""));
                            items.add(j.getString("MelliCode"));
                            items.add(textview.getOptions().get(0).getData_field_address().replace("element_", ""));
                            items.add(j.getString("Address"));
                            items.add(textview.getOptions().get(0).getData_field_owner_mobile().replace("element_", ""));
                            items.add(j.getString("OwnerMobileNo"));
                            items.add(textview.getOptions().get(0).getData_field_moteghazi_mobile().replace("element_", ""));
                            items.add(j.getString("MoteghaziMobileNo"));

                            formFragment.setInquiry(items);


                        } catch (JSONException jsonException) {
                            Log.e("JSONException", jsonException.toString());
                        }

                        // Asks for a redraw of this row after the results are handed over.
                        invalidate();

                    }
                } catch (JSONException e) {
                    Log.e("JSONException", e.toString());
                }


            }, error -> {

                // A network error only closes the progress dialog; no message is shown.
                formBuilder.getProgressDialog().dismiss();
            }) {


                // Each request carries the stored token as a header.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            // The request is tagged with the form element id in the shared queue.
            MyApplication.getInstance(context).

                    addToRequestQueue(postRequest, textview.getForm_element_id());
        } else
            {
                // Offline: the retry button closes the dialog and calls GetInquiry again with the
                // same arguments.
                formBuilder.getProgressDialog().dismiss();
                showConnection.show();
                showConnection.check.setOnClickListener(view -> {
                    showConnection.dismiss();
                    GetInquiry(context, textview, message);
                });
            }
    }


}
