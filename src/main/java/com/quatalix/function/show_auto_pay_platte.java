/*
 * Confirms and sends an auto-pay switch change for one PLATTE, using a bottom-anchored dialog tied
 * to the SwitchCompat the user toggled. Construction runs init at once. When isCheck is true, the
 * dialog is shown and the request waits for ok. When isCheck is false, Connect runs immediately
 * and the dialog is never shown. Connect POSTs cas_id and the platte's Pelak field to either the
 * set or the remove endpoint. On status 8 it updates the platte, the switch and the adapter, and
 * on failure it puts the switch back to !checked.
 */
package com.quatalix.function;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterPlatte;
import com.quatalix.item.PLATTE;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class show_auto_pay_platte {
    private Dialog d;
    private final Context context;
    private show_connection showConnection;
    public TextView cancel, ok;
    boolean isCheck;
    PLATTE platte;
    SwitchCompat switchCompat;
    LazyAdapterPlatte adapterPlatte;

    /**
     * The constructor both builds the dialog and may start the request, so no further call is
     * needed after creating the object.
     */
    public show_auto_pay_platte(Context context, boolean isCheck, PLATTE platte, SwitchCompat switchCompat, LazyAdapterPlatte adapterPlatte) {
        this.context = context;
        this.isCheck = isCheck;
        this.platte = platte;
        this.switchCompat = switchCompat;
        this.adapterPlatte = adapterPlatte;
        showConnection = new show_connection(context);
        init();
    }

    private void init() {
        d = new Dialog(context);
        d.setCancelable(true);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (d.getWindow() != null)
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(true);
        // Back press or an outside touch sets the switch to !isCheck, undoing the value the
        // request would have applied.
        d.setOnCancelListener(dialog -> switchCompat.setChecked(!isCheck));
        d.setContentView(R.layout.auto_pay_platte);

        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        d.getWindow().setGravity(Gravity.BOTTOM);
        cancel = d.findViewById(R.id.cancel);
        ok = d.findViewById(R.id.ok);

        // This is the same as !isCheck: enabling reverts to off and disabling reverts to on.
        cancel.setOnClickListener(view -> {
            if (isCheck)
                switchCompat.setChecked(false);
            else
                switchCompat.setChecked(true);
            dismiss();
        });
        // The ok listener is only attached when isCheck is true, because only then is the dialog
        // visible.
        if (isCheck) {
            show();

            ok.setOnClickListener(view -> {
                Connect(isCheck);
            });
        } else {
            Connect(isCheck);
        }
    }

    /**
     * Runs on the UI thread and skips the call when the activity is finishing or the app is in the
     * background. Exceptions from show are swallowed.
     */
    public void show() {
        ((Activity) context).runOnUiThread(() -> {
            if (!((Activity) context).isFinishing()) {
                try {
                    if (!IsInBackground.isBackground())
                        d.show();
                } catch (Exception igonored) {
                }
            }
        });
    }

    /**
     * Same guards as show, so the dialog is left open if the app is backgrounded when dismiss is
     * called.
     */
    public void dismiss() {
        ((Activity) context).runOnUiThread(() -> {
            if (!((Activity) context).isFinishing()) {
                try {
                    if (!IsInBackground.isBackground())
                        d.dismiss();
                } catch (Exception igonored) {
                }
            }
        });
    }

    /**
     * Any exception from the dialog reads as not showing.
     */
    public boolean isShowing() {
        try {
            return d.isShowing();

        } catch (Exception e) {
            return false;
        }
    }

    public void Connect(boolean checked) {
        if (hasConnection.isConnected(context)) {
            if (showConnection.isShowing()) {
                showConnection.dismiss();
            }

            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("Pelak", platte.getPelakField());

            String url;
            // checked chooses the endpoint: true sets auto-pay and false removes it.
            if (checked)
                url = GlobalVariables._Servername + "v1/webservice/CitizenProfile_SetAutoPayedCarByPelak";
            else
                url = GlobalVariables._Servername + "v1/webservice/CitizenProfile_RemoveAutoPayedCarByPelak";

            final JSONObject jsonObject = new JSONObject(params);

            Log.e("parameters", jsonObject.toString());

            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.POST, url + "?t=" + System.currentTimeMillis(),
                            jsonObject, response -> {
                        Log.e("res_set", response.toString());
                        try {
                            // Statuses 2, -2 and -3 are read as ints, while 8 is compared as a
                            // string. JSONObject.getString turns an int 8 into "8", so both forms
                            // match.
                            if (response.getInt("status") == 2) {
                                // The request state is stored in setLogin's static fields before
                                // Connect runs, so it can resume with this platte, switch and
                                // adapter.
                                setLogin.fromWallet = checked;
                                setLogin.platte1 = platte;
                                setLogin.switchCompat = switchCompat;
                                setLogin.adapterPlatte = adapterPlatte;
                                new setLogin().Connect(context, 47);
                            } else if (response.getInt("status") == -2 || response.getInt("status") == -3) {
                                setToken.fromWallet = checked;
                                setToken.platte1 = platte;
                                setToken.switchCompat = switchCompat;
                                setToken.adapterPlatte = adapterPlatte;
                                new setToken().Connect(context, 47);
                            } else if (response.getString("status").equals("8")) {
                                // The flag is stored as the text "true" or "false".
                                platte.setIsAutoPayedField(String.valueOf(checked));
                                switchCompat.setChecked(checked);
                                adapterPlatte.notifyDataSetChanged();

                                dismiss();
                            }
                        } catch (Exception e) {
                            // A malformed response reverts the switch and closes the dialog.
                            switchCompat.setChecked(!checked);
                            dismiss();
                        }

                    }, error -> {
                        // A network or server error does the same revert.
                        switchCompat.setChecked(!checked);
                        dismiss();
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));

                    return params;
                }
            };

            MyApplication.getInstance(context).addToRequestQueue(jsObjRequest, "158");

        } else {

            // Offline, the connection dialog's check button retries with the same checked value.
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();

                Connect(checked);

            });
        }
    }
}
