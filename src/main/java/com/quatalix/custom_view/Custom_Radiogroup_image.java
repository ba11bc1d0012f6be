/*
 * Builds a single-choice form field whose options appear as image buttons arranged in rows inside
 * a radio group. The constructor either takes the options already held by the task or asks the
 * server for them through GetOption, and both paths build the same grid of rows, cells and
 * buttons. One checked-change listener restyles every button on each selection, marks the chosen
 * option "t" and the others "f", and passes the chosen option to JsAction. The options list is
 * shared by the layout code, that listener and a delayed default selection. Buttons are found by
 * position, so the grid shape must stay as built.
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
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.caverock.androidsvg.SVG;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.engin.FormBuilder;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.JsAction;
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
 * Direct children are row layouts. Each row holds size cells and each cell holds at most one
 * button as child 0, which is the shape the checked-change listener indexes into.
 */
public class Custom_Radiogroup_image extends MultiRowsRadioGroup {
    /**
     * Becomes true only just before the delayed default check and is reset after the matching
     * setJs call, so only that first call receives true.
     */
    boolean OnStart = false;
    /**
     * Collects every option button in creation order; the whole list so far is handed to set_style
     * on each loop pass.
     */
    List<View> childView = new ArrayList<>();
    private FormBuilder formBuilder;
    /**
     * Replaced by the task's own list in the "none" case, and filled in place by GetOption
     * otherwise, so the listener always reads the current options.
     */
    private ArrayList<OPTION> options = new ArrayList<>();
    private show_connection showConnection;
    Context context;


    public Custom_Radiogroup_image(Context context) {
        super(context);
    }

    /**
     * Builds the grid at once when options come with the task, or starts an asynchronous fetch
     * that adds rows later. In both cases it then installs the selection listener, schedules the
     * default selection and sets the enabled state.
     */
    public Custom_Radiogroup_image(Context ctx, TASK text, FormBuilder formBuilder) {
        super(ctx);
        setTag(text.getForm_element_id());
        context = ctx;
        setOrientation(VERTICAL);
        this.formBuilder = formBuilder;
        showConnection = new show_connection(ctx);
        setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // Only data type "none" uses the options already in the task; any other value fetches them
        // from the server.
        if (text.getData_type().equals("none")) {
            options = text.getOptions();

            LinearLayout layout = null;
            for (int i = 0; i < text.getOptions().size(); i++) {

                LinearLayout layoutInOut = new LinearLayout(ctx);
                layoutInOut.setOrientation(LinearLayout.HORIZONTAL);
                // A weight of 1 makes every cell in a row take an equal share of the width,
                // including the empty padding cells added after the last option.
                RadioGroup.LayoutParams r = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT, 1.0f);
                r.setMargins(5, 5, 5, 5);
                layoutInOut.setLayoutParams(r);
                layoutInOut.setGravity(Gravity.CENTER);
                final float scale = getContext().getResources().getDisplayMetrics().density;
                Custom_RadioButton_icon rdbtn = new Custom_RadioButton_icon(ctx, text.getOptions().get(i), text, i);
                rdbtn.setPadding(10, 10, 10, 10);
                layoutInOut.addView(rdbtn);
                childView.add(rdbtn);

                // Style is reapplied on every pass with all buttons created so far, so the final
                // pass covers every button.
                if (text.getStyle_input() != null && text.getStyle_input().size() > 0) {
                    set_style set_style = new set_style();
                    set_style.SetStyle(text.getStyle_input().get(0).getCss(), Custom_Radiogroup_image.this, childView, ctx, false);
                }
                Custom_RadioButton_icon finalRdbtn = rdbtn;
                rdbtn.setEnabled(!text.getDisable().equals("t"));
                // Tapping anywhere in the cell selects its button, unless the button was disabled.
                layoutInOut.setOnClickListener(v -> {
                    if (finalRdbtn.isEnabled())
                        finalRdbtn.setChecked(true);
                });
                // number of options per row
                int size = 0;
                // For example, "" or "auto" gives 2, "3" gives 3, and null, "0" or "-1" give 1. A
                // non-numeric value makes Integer.parseInt throw NumberFormatException.
                if (text.getSize() != null && (text.getSize().equals("") || text.getSize().equals("auto")))
                    size = 2;
                else if (text.getSize() != null && !text.getSize().equals("") && Integer.parseInt(text.getSize()) > 0)
                    size = Integer.parseInt(text.getSize());
                else
                    size = 1;
                // A row is added to the group only when the next row starts or at the last option.
                // With 5 options and size 2, rows hold options 0 and 1, then 2 and 3, then 4.
                if (i == 0) {
                    layout = new LinearLayout(ctx);
                    layout.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    Space space = new Space(ctx);
                    space.setLayoutParams(new LinearLayout.LayoutParams(0,
                            LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    layout.addView(layoutInOut);
                    space = new Space(ctx);
                    space.setLayoutParams(new LinearLayout.LayoutParams(0,
                            LinearLayout.LayoutParams.MATCH_PARENT, 1));
                } else if (i % size == 0) {
                    Space space;
                    addView(layout);
                    layout = new LinearLayout(ctx);
                    layout.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    layout.addView(layoutInOut);
                    space = new Space(ctx);
                    space.setLayoutParams(new LinearLayout.LayoutParams(0,
                            LinearLayout.LayoutParams.MATCH_PARENT, 1));
                } else
                    layout.addView(layoutInOut);
                // Pads the last row with empty weighted cells so its buttons keep the same width
                // as those in full rows. In the 5-option, size 2 example, count is 1.
                if (i == text.getOptions().size() - 1) {
                    int count = size - layout.getChildCount();
                    for (int j = 0; j < count; j++) {
                        layoutInOut = new LinearLayout(ctx);
                        layoutInOut.setOrientation(LinearLayout.HORIZONTAL);
                        layoutInOut.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT, 1.0f));
                        layout.addView(layoutInOut);
                    }
                    addView(layout);
                }

            }
        } else {
            // Rows are added later, inside the response handler, so the group is empty until the
            // server answers.
            GetOption(ctx, text);
        }
        // One JsAction is shared by every selection event of this group.
        JsAction jsAction = new JsAction(ctx, text, formBuilder);
        setOnCheckedChangeListener((group, checkedId) -> {
            // A checkedId of -1 means the selection was cleared; nothing is restyled or reported
            // then.
            if (checkedId != -1) {
                Custom_RadioButton_icon checkedRadioButton = group.findViewById(checkedId);


                for (int i = 0; i < options.size(); i++) {


                    // Matching is by title, so options sharing the checked button's title are all
                    // marked "t" and drawn as selected.
                    if (options.get(i).getTitle().equals(checkedRadioButton.getTitle())) {
                        options.get(i).setContent("t");

                        int size = 0;
                        if (text.getSize() != null && (text.getSize().equals("") || text.getSize().equals("auto")))
                            size = 2;
                        else if (text.getSize() != null && (!text.getSize().equals("auto")) && Integer.parseInt(text.getSize()) > 0)
                            size = Integer.parseInt(text.getSize());
                        else
                            size = 1;

                        // Option i lives in row i / size, cell i % size, child 0. For example, i =
                        // 3 with size 2 gives row 1, cell 1.
                        Custom_RadioButton_icon optionButton = (Custom_RadioButton_icon) ((LinearLayout) ((LinearLayout) getChildAt(i / size)).getChildAt(i % size)).getChildAt(0);
                        optionButton.setPadding(10, 10, 10, 10);
                        if (options.get(i).getBitmap() != null) {
                            // The selected bitmap is redrawn with a light-blue rounded stroke and
                            // a 5 px larger image offset.
                            BitmapDrawable d = new BitmapDrawable(getResources(), addBorder(options.get(i).getBitmap(), 5, Color.rgb(56, 189, 248)));

                            optionButton.setBackground(d);
                        } else if (options.get(i).getBitmap1() != null) {
                            try {
                                TypedValue typedValue = new TypedValue();
                                ctx.getTheme().resolveAttribute(R.attr.colorOnPrimary, typedValue, true);
                                // The mask keeps the RGB part and drops alpha, so 0x80112233
                                // becomes "#112233" and parses back as an opaque color.
                                String hexColor = String.format("#%06X", (0xFFFFFF & typedValue.data));
                                // The SVG is rebuilt from the option's icons on each selection and
                                // rendered at 100x100.
                                SVG svgImage = SVG.getFromString(svg.setSvg(text.getOptions().get(i).getIcons()));
                                setBorderToDrawable(optionButton, new PictureDrawable(svgImage.renderToPicture(100, 100)), Color.parseColor(hexColor));
                            } catch (Exception re) {
                                re.printStackTrace();
                            }

                        }

                    } else {
                        options.get(i).setContent("f");
                        int size = 0;
                        if (text.getSize() != null && (text.getSize().equals("") || text.getSize().equals("auto")))
                            size = 2;
                        else if (text.getSize() != null && (!text.getSize().equals("auto")) && Integer.parseInt(text.getSize()) > 0)
                            size = Integer.parseInt(text.getSize());
                        else
                            size = 1;
                        Custom_RadioButton_icon optionButton = (Custom_RadioButton_icon) ((LinearLayout) ((LinearLayout) getChildAt(i / size)).getChildAt(i % size)).getChildAt(0);
                        if (options.get(i).getBitmap() != null) {
                            // Color 0 is fully transparent, so the stroke is invisible and the
                            // image sits at offset 40.
                            BitmapDrawable d = new BitmapDrawable(getResources(), addBorder(options.get(i).getBitmap(), 0, 0));
                            optionButton.setBackground(d);
                        } else if (options.get(i).getBitmap1() != null) {
                            try {
                                SVG svgImage = SVG.getFromString(svg.setSvg(text.getOptions().get(i).getIcons()));
                                setBorderToDrawable(optionButton, new PictureDrawable(svgImage.renderToPicture(100, 100)), 0);
                            } catch (Exception re) {
                                re.printStackTrace();
                            }

                        }
                    }

                    // Option ids must be integer strings equal to the button view ids. Only the
                    // matching option triggers setJs, and OnStart is cleared afterwards, so later
                    // selections pass false.
                    if (checkedRadioButton.getId() == Integer.parseInt(options.get(i).getId())) {
                        jsAction.setJs(options.get(i), OnStart);
                        if (OnStart) OnStart = false;
                    }
                }


            }
        });
        // The lookup runs after 1000 ms over the options present at that moment. Options loaded by
        // GetOption are matched only if the response has arrived by then.
        if (text.getDefaultpath() != null) {
            new Handler().postDelayed(() -> {
                for (int i = 0; i < options.size(); i++) {
                    if (options.get(i).getValue().equals(text.getDefaultpath())) {
                        OnStart = true;
                        // OnStart is set before check, because check fires the listener
                        // synchronously and the listener's setJs call reads the flag.
                        check(Integer.parseInt(options.get(i).getId()));
                        break;
                    }
                }
            }, 1000);
        }
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins(5, 5, 5, 5);
        setLayoutParams(layoutParams);
        // Disabling the group here works together with each button's own setEnabled call made
        // while building cells.
        if (text.getDisable().equals("t")) {
            setFocusable(false);
            setEnabled(false);
        } else {
            setFocusable(true);
            setEnabled(true);
        }
    }

    /**
     * Posts the form identifiers and reads the "result" array into OPTION objects. It then
     * rebuilds the grid the same way the constructor does, and keeps a progress dialog up while
     * the request is pending.
     */
    public void GetOption(Context context, TASK text) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing())
                showConnection.dismiss();
            Map<String, Object> postParam = new HashMap<>();
            // The query text q is always sent empty, so the server receives no filter.
            postParam.put("cas_id", SharedPref.getDefaults("cas_id", context));
            postParam.put("form_id", text.getForm_id());
            postParam.put("form_element_id", text.getForm_element_id());
            postParam.put("q", "");
            JSONObject obj = new JSONObject(postParam);
            // BadTokenException is thrown when the dialog's window cannot be shown; it is ignored
            // so the request is still sent.
            try {
                formBuilder.getProgressDialog().show();
            } catch (WindowManager.BadTokenException e) {

            }
            // The current time in the query makes every request URL distinct.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/form/option?t=" + System.currentTimeMillis(), obj, response -> {
                try {
                    // Status 2 passes the task and form builder to setLogin through static fields
                    // and returns before building anything; -2 and -3 do the same through
                    // setToken. Neither path dismisses the progress dialog here.
                    if (response.getInt("status") == 2) {
                        setLogin.obj = text;
                        setLogin.fb = formBuilder;
                        setLogin setLogin = new setLogin();
                        setLogin.Connect(context, 171);
                        return;
                    } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                        setToken.obj = text;
                        setToken.fb = formBuilder;
                        setToken setToken = new setToken();
                        setToken.Connect(context, 171);
                        return;
                    }
                    Gson g = new Gson();
                    List<OPTION> data = g.fromJson(response.getJSONArray("result").toString(),
                            new TypeToken<List<OPTION>>() {
                            }.getType());
                    // The list is refilled in place, keeping the same instance the listener reads,
                    // and is also set back on the task.
                    options.clear();
                    options.addAll(data);
                    text.setOptions(options);
                    formBuilder.updateData(text);

                    LinearLayout layout = null;
                    for (int i = 0; i < options.size(); i++) {
                        LinearLayout layoutInOut = new LinearLayout(context);
                        layoutInOut.setOrientation(LinearLayout.HORIZONTAL);
                        RadioGroup.LayoutParams r = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT, 1.0f);
                        r.setMargins(5, 5, 5, 5);
                        layoutInOut.setLayoutParams(r);
                        layoutInOut.setGravity(Gravity.CENTER);
                        // Each id is set to the option's value, so check() and the listener's
                        // Integer.parseInt require the values to be integer strings.
                        options.get(i).setId(options.get(i).getValue());
                        final float scale = getContext().getResources().getDisplayMetrics().density;

                        // Each button gets a fresh TASK that carries only the options and the
                        // default path, not the rest of the field's task.
                        TASK txt = new TASK();
                        txt.setOptions(options);
                        txt.setDefaultpath(text.getDefaultpath());
                        Custom_RadioButton_icon rdbtn = new Custom_RadioButton_icon(context, options.get(i), txt, i);
                        rdbtn.setPadding(10, 10, 10, 10);
                        layoutInOut.addView(rdbtn);
                        childView.add(rdbtn);

                        if (text.getStyle_input() != null && text.getStyle_input().size() > 0) {
                            set_style set_style = new set_style();
                            set_style.SetStyle(text.getStyle_input().get(0).getCss(), Custom_Radiogroup_image.this, childView, context, false);
                        }
                        Custom_RadioButton_icon finalRdbtn = rdbtn;
                        rdbtn.setEnabled(!text.getDisable().equals("t"));
                        layoutInOut.setOnClickListener(v -> {
                            if (finalRdbtn.isEnabled())
                                finalRdbtn.setChecked(true);


                        });
                        // The same per-row rule as in the constructor: "" or "auto" gives 2, a
                        // positive number is used as is, and anything else gives 1.
                        int size = 0;
                        if (text.getSize() != null && (text.getSize().equals("") || text.getSize().equals("auto")))
                            size = 2;
                        else if (text.getSize() != null && !text.getSize().equals("") && Integer.parseInt(text.getSize()) > 0)
                            size = Integer.parseInt(text.getSize());
                        else
                            size = 1;
                        // The same row-building steps as the constructor: a new row starts at
                        // indices 0, size, 2 × size and so on.
                        if (i == 0) {
                            layout = new LinearLayout(context);
                            layout.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
                            layout.setOrientation(LinearLayout.HORIZONTAL);
                            layout.addView(layoutInOut);
                        } else if (i % size == 0) {
                            addView(layout);
                            layout = new LinearLayout(context);
                            layout.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
                            layout.setOrientation(LinearLayout.HORIZONTAL);
                            layout.addView(layoutInOut);

                        } else
                            layout.addView(layoutInOut);
                        // The last row is padded to size cells before it is added.
                        if (i == options.size() - 1) {
                            int count = size - layout.getChildCount();
                            for (int j = 0; j < count; j++) {
                                layoutInOut = new LinearLayout(context);
                                layoutInOut.setOrientation(LinearLayout.HORIZONTAL);
                                layoutInOut.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT, 1.0f));
                                layout.addView(layoutInOut);
                            }
                            addView(layout);
                        }

                    }
                    // Dismissed on success and, in the handlers below, on a JSONException such as
                    // a missing "status" or "result" key, and on a network error.
                    formBuilder.getProgressDialog().dismiss();

                } catch (JSONException e) {
                    formBuilder.getProgressDialog().dismiss();
                }
            }, error -> {
                formBuilder.getProgressDialog().dismiss();
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // The stored token is sent as a header on every option request.
                    Map<String, String> headers = new HashMap<>();

                    headers.put("token", SharedPref.getDefaults("token", context));
                    return headers;
                }
            };
            // The request is tagged with the element id in the shared queue.
            MyApplication.getInstance(context).addToRequestQueue(jsonObjectRequest, text.getForm_element_id());
        } else {
            // When offline, the dialog's check button retries GetOption, which shows the dialog
            // again until a connection exists.
            showConnection.show();
            showConnection.check.setOnClickListener(v -> {
                showConnection.dismiss();
                GetOption(context, text);
            });

        }
    }

    /**
     * Draws a rounded stroke around a canvas 30 px smaller than the source, then places a copy
     * shrunk by 100 px inside it. For a 300x300 source, the canvas is 270x270 and the image is
     * 200x200 at offset 40 + borderSize.
     */
    private Bitmap addBorder(Bitmap bmp, int borderSize, int color) {
        Bitmap bmpWithBorder = Bitmap.createBitmap(Math.max(1, bmp.getWidth() - 30), Math.max(1, bmp.getHeight() - 30),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpWithBorder);
        Paint p = new Paint();
        p.setColor(color);
        p.setStrokeWidth(8.5f);
        p.setStyle(Paint.Style.STROKE);
        p.setAntiAlias(true);

         // The 8.5 px stroke is centered on the canvas edges, so about half of it falls outside
         // and is clipped.
         canvas.drawRoundRect(0, 0, bmpWithBorder.getWidth(), bmpWithBorder.getHeight(), 20f, 20f, p);

         p.setXfermode(new PorterDuffXfermode(
                 PorterDuff.Mode.SRC_IN));
         int width = canvas.getWidth();
         int height = canvas.getHeight();
         int radius = width / 2;
         radius=height / 2;
         p.setAntiAlias(true);

         // Both dimensions are clamped to at least 1, so sources of 100 px or less still give a
         // valid bitmap.
         Bitmap b = Bitmap.createScaledBitmap(bmp, Math.max(1, bmp.getWidth() - 100), Math.max(1, bmp.getHeight() - 100), false);
         // Transparent parts of the shrunk image are filled white before drawing.
         b=addWhiteBorder(b,5);
         // With borderSize 5 and the 300x300 example, the image spans 45 to 245 px inside the 270
         // px canvas.
         canvas.drawBitmap(b, borderSize + 40, borderSize + 40, null);
         return bmpWithBorder;
    }

    /**
     * Returns a same-size copy drawn over a white fill, so transparent pixels come out white; the
     * size does not change.
     */
    private Bitmap addWhiteBorder(Bitmap bmp, int borderSize) {
        Bitmap smallerBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());

        Canvas canvas = new Canvas(smallerBitmap);

        int whiteColor = Color.WHITE;
        canvas.drawColor(whiteColor);

        int leftOffset = (canvas.getWidth() - smallerBitmap.getWidth()) / 2;
        int topOffset = (canvas.getHeight() - smallerBitmap.getHeight()) / 2;
        canvas.drawBitmap(bmp, 0, 0, null);

        return smallerBitmap;
    }

    /**
     * The border sits under the picture in the layer stack, so the picture draws over the stroke's
     * inner part. Color 0 gives an invisible stroke.
     */
    public void setBorderToDrawable(AppCompatRadioButton imageView, PictureDrawable imageDrawable, int color) {
// Create a border drawable
        GradientDrawable borderDrawable = new GradientDrawable();
        borderDrawable.setShape(GradientDrawable.RECTANGLE);
        borderDrawable.setStroke(10, color);

// Create a layer drawable with the border and the image drawable
        Drawable[] layers = new Drawable[2];
        layers[0] = borderDrawable;
        layers[1] = imageDrawable;

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        imageView.setBackground(layerDrawable);
    }

}
