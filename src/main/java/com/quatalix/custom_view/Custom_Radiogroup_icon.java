/*
 * Builds a radio group whose choices are icon buttons laid out in a grid of horizontal rows, with
 * each cell holding a button above its title text. The options either come with the form task or
 * are fetched by a POST to the form server, and in that case the same grid is built inside the
 * response callback. A checked-change listener finds each option's cell again by row and column
 * arithmetic. It gives the matched option a bordered background and the others a borderless one,
 * marks each option's content "t" or "f", and hands the checked option to JsAction. One second
 * after the options are in place, the first option flagged as default is checked, and OnStart
 * tells JsAction that this selection came from that startup step.
 */
package com.quatalix.custom_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caverock.androidsvg.SVG;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.activity.formView;
import com.quatalix.engin.FormBuilder;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.JsAction;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.set_style;
import com.quatalix.function.show_connection;
import com.quatalix.function.svg;
import com.quatalix.item.OPTION;
import com.quatalix.item.TASK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are state shared between the constructor, the response callback in GetOption,
 * the delayed default selection and the checked-change listener.
 */
public class Custom_Radiogroup_icon extends MultiRowsRadioGroup {
    /**
     * In the "none" case this is the task's own option list; otherwise GetOption clears it,
     * refills it from the server result and hands it back to the task.
     */
    private ArrayList<OPTION> options = new ArrayList<>();
    private show_connection showConnection;
    /**
     * Radio buttons in the order they are added to the grid, passed to set_style so the input
     * style reaches each button.
     */
    List<View> childView = new ArrayList<>();
    Context context;
    FormBuilder fb;
    /**
     * Index of the last option whose title matched the checked button; with duplicate titles the
     * later one wins.
     */
    int selected;
    /**
     * Set just before the delayed default check, passed to JsAction.setJs for the matching option,
     * then cleared, so only that first handled selection is reported as a startup one.
     */
    boolean OnStart = false;

    public Custom_Radiogroup_icon(Context context) {
        super(context);
    }

    /**
     * The element id becomes the view tag, and the group stacks rows vertically, right to left,
     * centred.
     */
    public Custom_Radiogroup_icon(Context context, TASK search, FormBuilder fb) {
        super(context);
        this.fb=fb;
        this.context = context;
        showConnection = new show_connection(context);
        this.setTag(search.getForm_element_id());
        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_RTL);
        this.setGravity(Gravity.CENTER);


        // A data type of "none" means the options travel with the task and the grid is built here;
        // any other type defers the whole build to GetOption.
        if (search.getData_type().equals("none")) {
            options = search.getOptions();
            LinearLayout ll = null;
            for (int i = 0; i < search.getOptions().size(); i++) {
                // Each option gets its own icon button, built from the option, the task and the
                // option's index.
                final Custom_RadioButton_icon radioButton = new Custom_RadioButton_icon(context, search.getOptions().get(i), search,i);
                radioButton.setEnabled(!search.getDisable().equals("t"));
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(120, LinearLayout.LayoutParams.WRAP_CONTENT);
                textParams.gravity = Gravity.CENTER;
                radioButton.setGravity(Gravity.CENTER);

                textParams.setMargins(10, 10, 10, 10);

                radioButton.setPadding(10, 10, 10, 10);

                TextView textView = new TextView(context);
                LinearLayout vertical = new LinearLayout(context);
                vertical.setOrientation(LinearLayout.VERTICAL);
                textView.setText(search.getOptions().get(i).getTitle());
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Columns per row: the given size, otherwise all options in one row
                int numColumns;
                // Size must be empty, "auto" or integer text, since anything else makes parseInt
                // throw. With size "3" rows hold 3 cells; with "", "auto", "0" or a negative
                // number every option shares one row.
                if (!search.getSize().equals("") && !search.getSize().equals("auto") && Integer.parseInt(search.getSize()) > 0){
                    numColumns= Integer.parseInt(search.getSize());}else {
                    numColumns= search.getOptions().size();
                }
                // The first option always opens a fresh row; this row is only added to the group
                // once it is full or the last option is reached.
                if (i == 0) {
                    ll = new LinearLayout(context);
                    ll.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
                    ll.setOrientation(LinearLayout.HORIZONTAL);
                    ll.setGravity(Gravity.CENTER);
                    vertical.addView(radioButton);
                    vertical.addView(textView);
                    Space space = new Space(context);
                    LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
                    space.setLayoutParams(spaceParams);
                    ll.addView(vertical);
                    space = new Space(context);
                    spaceParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
                    space.setLayoutParams(spaceParams);
                    childView.add(radioButton);
                } else if (i % numColumns != 0) {
                    Space space = new Space(context);
                    LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
                    space.setLayoutParams(spaceParams);
                    vertical.addView(radioButton);
                    vertical.addView(textView);
                    ll.addView(vertical);
                    childView.add(radioButton);
                } else {
                    addView(ll);
                    ll = new LinearLayout(context);
                    ll.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
                    ll.setOrientation(LinearLayout.HORIZONTAL);
                    ll.setGravity(Gravity.CENTER);
                    vertical.addView(radioButton);
                    vertical.addView(textView);
                    ll.addView(vertical);
                    childView.add(radioButton);
                }
                // After the last option the row is padded and added. With 7 options and 3 columns
                // the last row has 1 cell, so 2 empty cells are appended; with size 5 and 3
                // options, 2 are appended to the single row.
                if (i == search.getOptions().size() - 1) {
                    // Fill the last row with empty cells
                    int addSpace = numColumns - ll.getChildCount();
                    for (int k = 0; k < addSpace; k++) {
                        LinearLayout space = new LinearLayout(context);
                        space.setOrientation(LinearLayout.HORIZONTAL);
                        RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT, 1f);
                        param.gravity = Gravity.CENTER;
                        space.setLayoutParams(param);
                        ll.addView(space);
                    }
                    addView(ll);
                }
            }
        } else {
            GetOption(context, search);
        }

        JsAction jsAction = new JsAction(context, search, fb);
        // Runs on every change of checked button; RadioGroup reports -1 when the selection is
        // cleared, which is ignored here.
        setOnCheckedChangeListener((radioGroup, i) -> {
            if (i != -1) {
                Custom_RadioButton_icon checkedRadioButton = radioGroup.findViewById(i);
                float scale = getContext().getResources().getDisplayMetrics().density;
                TASK search1 = checkedRadioButton.getObject();
                // Every option is revisited and matched to the checked button by title, so the
                // selected one gets a border and each other one loses it.
                for (int p = 0; p < search1.getOptions().size(); p++) {
                    if (search1.getOptions().get(p).getTitle().equals(checkedRadioButton.getTitle())) {
                        selected = p;
                        search1.getOptions().get(p).setContent("t");
                        int col;
                        // This column count must match the one used when the grid was built, or
                        // the cell lookup below lands on the wrong view or fails the casts.
                        if (!search.getSize().equals("") && !search.getSize().equals("auto") && Integer.parseInt(search.getSize()) > 0){
                             col= Integer.parseInt(search.getSize());}else {
                            col= search.getOptions().size();
                        }
                        // Row index is p / col and cell index is p % col. With 3 columns, option 4
                        // sits in row 1, cell 1, and the button is that cell's first child.
                        int child=p/col;
                        LinearLayout linearLayout = (LinearLayout) getChildAt(child);
                        LinearLayout linearLayout1 = (LinearLayout) linearLayout.getChildAt(p%col);
                        Custom_RadioButton_icon radioButton = (Custom_RadioButton_icon) linearLayout1.getChildAt(0);

                        radioButton.setPadding(20, 20, 20, 20);
                        checkedRadioButton.invalidate();

                        invalidate();
                        // A bitmap icon is redrawn with a 5-pixel shift and a sky-blue rounded
                        // border. An SVG icon is instead layered over a rectangle stroked in the
                        // theme's colorOnPrimary.
                        if (search1.getOptions().get(p).getBitmap() != null) {
                            radioButton.setBackground(new BitmapDrawable(getResources(), addBorder(search1.getOptions().get(p).getBitmap(), 5, Color.rgb(56, 189, 248))));
                        } else if (search1.getOptions().get(p).getBitmap1() != null) {

                            try {
                                TypedValue typedValue = new TypedValue();
                                context.getTheme().resolveAttribute(R.attr.colorOnPrimary, typedValue, true);
                                // Masking with 0xFFFFFF drops the alpha, so data 0xFF102030
                                // becomes "#102030", which parseColor turns back into an opaque
                                // color.
                                String colorOnPrimaryString = String.format("#%06X", (0xFFFFFF & typedValue.data));
                                SVG svgIcon = SVG.getFromString(svg.setSvg(search1.getOptions().get(p).getIcons()));
                                PictureDrawable pictureDrawable = new PictureDrawable(svgIcon.renderToPicture());

                                setBorderToDrawable(radioButton, pictureDrawable, Color.parseColor(colorOnPrimaryString));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Non-matching options are marked "f" and redrawn without a visible
                        // border.
                        search1.getOptions().get(p).setContent("f");

                        // Same column rule as above, except that a null size leaves col at 1.
                        int col = 1;
                        if (search.getSize()!= null &&(search.getSize().equals("") || search.getSize().equals("auto") || Integer.parseInt(search.getSize()) <= 0)){
                            col= search.getOptions().size();
                        }else if (search.getSize() != null && !search.getSize().equals("auto")) {
                            col= Integer.parseInt(search.getSize());
                        }
                        int child=p/col;
                        LinearLayout linearLayout = (LinearLayout) getChildAt(child);
                        LinearLayout linearLayout1 = (LinearLayout) linearLayout.getChildAt(p%col);
                        Custom_RadioButton_icon radioButton = (Custom_RadioButton_icon) linearLayout1.getChildAt(0);

                         if (search1.getOptions().get(p).getBitmap() != null) {
                            // A border width of 0 and color 0 draw a fully transparent stroke, so
                            // only the shrunken icon on its white backing shows.
                            radioButton.setBackground(new BitmapDrawable(getResources(), addBorder(search1.getOptions().get(p).getBitmap(), 0, 0)));
                        } else if (search1.getOptions().get(p).getBitmap1() != null) {
                            try {
                                SVG svgIcon = SVG.getFromString(svg.setSvg(search1.getOptions().get(p).getIcons()));
                                // Unlike the selected case, the picture is recorded at a fixed 100
                                // by 100 size, and a stroke color of 0 leaves the rectangle
                                // invisible.
                                PictureDrawable pictureDrawable = new PictureDrawable(svgIcon.renderToPicture(100, 100));
                                setBorderToDrawable(radioButton, pictureDrawable, 0);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    // Option ids must be integer text; only the option whose id equals the checked
                    // view's id reaches JsAction, together with the startup flag.
                    if (checkedRadioButton.getId() == Integer.parseInt(search1.getOptions().get(p).getId())) {
                        jsAction.setJs(search1.getOptions().get(p),OnStart);
                        if (OnStart) {
                            OnStart = false;
                        }

                    }
                }


            }

        });

        // One second after construction, on the constructing thread's looper, the first option
        // whose default flag is "t" is checked, unless formView.completing is set; only the first
        // such option is used.
        if (search.getOptions() != null) {
            new Handler().postDelayed(() -> {
                if (search.getData_type().equals("none")) {
                    for (int i = 0; i < search.getOptions().size(); i++) {
                        if (search.getOptions().get(i).getDefaultpath()!=null && search.getOptions().get(i).getDefaultpath().equals("t")) {
                            OnStart = true;
                            if (!formView.completing) {
                                check(Integer.parseInt(search.getOptions().get(i).getId()));
                            }

                            break;
                        }
                    }
                }
            }, 1000);

        }
        // The group wraps its content with a 5-pixel margin on each side.
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(5, 5, 5, 5);
        setLayoutParams(layoutParams);

        // Only the first style entry's CSS is applied, both to the group and to the buttons
        // collected in childView.
        if (search.getStyle_input() != null && search.getStyle_input().size() > 0) {
            new set_style().SetStyle(search.getStyle_input().get(0).getCss(), this, childView, context, false);
        }

        // A disable value of "t" turns off focus and input for the group, matching the per-button
        // setEnabled calls.
        if (search.getDisable().equals("t")) {
            this.setFocusable(false);
            this.setEnabled(false);
        } else {
            this.setFocusable(true);
            this.setEnabled(true);
        }


    }

    /**
     * Returns a new bitmap 30 pixels smaller in each dimension, with a rounded stroke in the given
     * color and a 100-pixel-smaller copy of the icon placed at b + 40. For a 200 by 200 icon the
     * result is 170 by 170, with a 100 by 100 icon at (45,45) when b is 5 and at (40,40) when b is
     * 0.
     */
    private Bitmap addBorder(Bitmap bitmap, int b, int color) {
        // Math.max keeps each size at least 1, so icons of 30 pixels or less still yield a 1 by 1
        // bitmap.
        Bitmap bitmap1 = Bitmap.createBitmap(Math.max(1, bitmap.getWidth() - 30), Math.max(1, bitmap.getHeight() - 30), Bitmap.Config.ARGB_8888);

        // Draw the border on a new Canvas
        Canvas canvas = new Canvas(bitmap1);

        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(8.5f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        float rx = 20;
        float ry = 20;
        // The stroke is 8.5 pixels wide with 20-pixel corner radii and is centred on the bitmap's
        // edge, so about half of it falls outside and is clipped.
        canvas.drawRoundRect(0, 0, bitmap1.getWidth(), bitmap1.getHeight(), rx, ry, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int cx = canvas.getWidth() / 2;
        int cy = canvas.getHeight() / 2;

        paint.setAntiAlias(true);
        // Scaled without filtering; icons of 100 pixels or less in a dimension shrink to 1 pixel.
        Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() - 100), Math.max(1, bitmap.getHeight() - 100), false);
        bitmap2 = addWhiteBorder(bitmap2, 5);

        canvas.drawBitmap(bitmap2, b + 40, b + 40, null);
        return bitmap1;
    }

    /**
     * Loads options for non-"none" tasks from the server and builds the grid when the response
     * arrives; offline, it shows the connection dialog and retries from its button.
     */
    public void GetOption(Context context, TASK search) {
        if (hasConnection.isConnected(context)) {
            // A connection dialog left from an earlier offline attempt is closed before the
            // request goes out.
            if (showConnection.isShowing()){
                showConnection.dismiss();
            }

            Map<String, String> params = new HashMap<>();


            // The request body combines the case id, software name and version from shared
            // preferences with the task's form, element and data-source fields, an empty query and
            // the device's SDK level.
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("form_id", search.getForm_id());
            params.put("form_element_id", search.getForm_element_id());
            params.put("name_send", search.getName_send());
            params.put("q", "");
            params.put("data_type", search.getData_type());
            params.put("data_source", search.getData_source());
            params.put("os", "android");
            params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
            params.put("software", SharedPref.getDefaults("software", context));
            params.put("software_ver", SharedPref.getDefaults("version", context));
            final JSONObject jsonObject = new JSONObject(params);
            Log.e("parameters", jsonObject.toString());
            // BadTokenException is swallowed, so a window that can no longer show the progress
            // dialog does not stop the request.
            try {
                fb.getProgressDialog().show();
            }catch (WindowManager.BadTokenException e){

            }

            // The current time in milliseconds is appended as the t parameter, so each request URL
            // differs.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername+ "v1/form/option?t=" + System.currentTimeMillis(),
                    jsonObject, (JSONObject response) -> {
                Log.e("res",String.valueOf(response));

                try {
                    // Status 2 sends the task and builder to setLogin, and -2 or -3 sends them to
                    // setToken; both return without building the grid or dismissing the progress
                    // dialog here.
                    if (response.getInt("status") == 2) {
                        setLogin.obj = search;
                        setLogin.fb=fb;
                        new setLogin().Connect(context, 170);
                        return;
                    } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                        setToken.obj = search;
                        setToken.fb=fb;
                        new setToken().Connect(context, 170);
                        return;
                    } else {
                        Gson AtGson = new Gson();

                        // The result array is mapped to OPTION objects by Gson through a TypeToken
                        // for List<OPTION>.
                        List<OPTION> se = AtGson.fromJson(response.getJSONArray("result").toString(), new TypeToken<List<OPTION>>() {
                        }.getType());
                        // The list is cleared and refilled in place before the task and the form
                        // builder are updated with it.
                        options.clear();
                        options.addAll(se);
                        search.setOptions(options);
                        fb.updateData(search);

                        LinearLayout ll = null;
                        for (int i = 0; i < options.size(); i++) {
                            // Each option's id is taken from its value, which the checks and the
                            // listener later parse as an int, so values must be integer text.
                            options.get(i).setId(options.get(i).getValue());
                            search.setOptions(options);
                            search.setDefaultpath(search.getDefaultpath());
                            final Custom_RadioButton_icon radioButton = new Custom_RadioButton_icon(context, options.get(i), search,i);
                            radioButton.setEnabled(!search.getDisable().equals("t"));
                            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            textParams.gravity = Gravity.CENTER;
                            textParams.setMargins(10, 10, 10, 10);
                            radioButton.setPadding(20, 20, 20, 20);
                            TextView textView = new TextView(context);
                            LinearLayout vertical = new LinearLayout(context);
                            vertical.setOrientation(LinearLayout.VERTICAL);
                            textView.setText(options.get(i).getTitle());
                            textView.setLayoutParams(textParams);
                            radioButton.invalidate();
                            invalidate();
                            // Columns per row: the given size, otherwise all options in one row
                            int numColumns;
                            // Same column rule as the constructor; the listener's lookup depends
                            // on it.
                            if (!search.getSize().equals("") && !search.getSize().equals("auto") && Integer.parseInt(search.getSize()) > 0){
                                numColumns= Integer.parseInt(search.getSize());}else {
                                numColumns= search.getOptions().size();
                            }
                            // Rows built here get 20-pixel margins, and titles get wrap-content
                            // text params, unlike the constructor's grid.
                            if (i == 0) {
                                ll = new LinearLayout(context);
                                LinearLayout.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.setMargins(20, 20, 20, 20);
                                ll.setLayoutParams(layoutParams);
                                ll.setOrientation(LinearLayout.HORIZONTAL);
                                ll.setGravity(Gravity.CENTER);
                                vertical.addView(radioButton);
                                vertical.addView(textView);
                                ll.addView(vertical);
                                childView.add(radioButton);
                            } else if (i % numColumns != 0) {
                                vertical.addView(radioButton);
                                vertical.addView(textView);
                                ll.addView(vertical);
                                childView.add(radioButton);
                            } else {
                                addView(ll);
                                ll = new LinearLayout(context);
                                LinearLayout.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.setMargins(20, 20, 20, 20);
                                ll.setLayoutParams(layoutParams);
                                ll.setOrientation(LinearLayout.HORIZONTAL);
                                ll.setGravity(Gravity.CENTER);
                                vertical.addView(radioButton);
                                vertical.addView(textView);
                                ll.addView(vertical);
                                childView.add(radioButton);
                            }
                            // The last row is padded to the column count and added, as in the
                            // constructor.
                            if (i == options.size() - 1) {
                                // Fill the last row with empty cells
                                int addSpace = numColumns - ll.getChildCount();
                                for (int k = 0; k < addSpace; k++) {
                                    LinearLayout space = new LinearLayout(context);
                                    space.setOrientation(LinearLayout.HORIZONTAL);
                                    RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT, 1f);
                                    param.gravity = Gravity.CENTER;
                                    space.setLayoutParams(param);
                                    ll.addView(space);
                                }
                                addView(ll);
                            }
                        }


                        if (options != null) {
                            // The same one-second default selection as the constructor, but
                            // without the data-type check, since only non-"none" tasks reach here.
                            new Handler().postDelayed(() -> {
                                for (int i = 0; i < options.size(); i++) {
                                    if (options.get(i).getDefaultpath()!=null && options.get(i).getDefaultpath().equals("t")) {
                                        OnStart = true;
                                        if (!formView.completing) {
                                            check(Integer.parseInt(options.get(i).getId()));
                                        }
                                        break;
                                    }
                                }
                            }, 1000);
                        }

                        fb.getProgressDialog().dismiss();
                    }
                } catch (JSONException ex) {
                    fb.getProgressDialog().dismiss();
                }

            }, (VolleyError er) -> {
                fb.getProgressDialog().dismiss();
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params8 = new HashMap<>();
                    params8.put("token", SharedPref.getDefaults("token", context));
                    return params8;
                }


            };
            // The request is queued together with the form element id.
            MyApplication.getInstance(context).addToRequestQueue(jsonRequest, search.getForm_element_id());
        }else {
            // Offline case: each press of the dialog's check button closes it and calls GetOption
            // again, which checks connectivity afresh.
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                GetOption(context,search);
            });
        }
    }

    /**
     * Returns a same-size copy of the bitmap drawn over a white fill, so any transparent pixels
     * come out white.
     */
    private Bitmap addWhiteBorder(Bitmap bmp, int borderWidth) {
        Bitmap result = Bitmap.createBitmap(
                bmp.getWidth(),
                bmp.getHeight(),
                bmp.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);

        int cx = (canvas.getWidth() - result.getWidth()) / 2;
        int cy = (canvas.getHeight() - result.getHeight()) / 2;

        // Draw the bitmap over the white background
        canvas.drawBitmap(bmp, 0, 0, null);

        return result;
    }

    /**
     * Makes the button's background a rectangle stroked 10 pixels wide in the given color, with
     * the picture drawn on top; a color of 0 makes the stroke invisible.
     */
    public void setBorderToDrawable(AppCompatRadioButton radioButton, PictureDrawable pictureDrawable,int color) {
        // Create a GradientDrawable object as the border drawable
        GradientDrawable borderDrawable = new GradientDrawable();
        borderDrawable.setShape(GradientDrawable.RECTANGLE);
        borderDrawable.setStroke(10, color);

        // LayerDrawable draws layers in array order, so the border comes first and the picture
        // covers it.
        Drawable[] layers = new Drawable[2];
        layers[0] = borderDrawable;
        layers[1] = pictureDrawable;
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        radioButton.setBackground(layerDrawable);
    }
}
