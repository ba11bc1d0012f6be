/*
 * Shows a list of PLATTE records, each row with its balance, title and serial, plus a delete
 * button and a tap action. Tapping a row opens newHome when the adapter was built with fromWallet
 * set, passing cash and the serial. Otherwise it opens formTab with id "5", the serial and the
 * title. Delete asks for confirmation through show_delete, then posts the serial and the stored
 * cas_id with the stored token header. A status of 8 removes the row locally, while statuses 2, -2
 * and -3 hand the position, list, flag and cash to setLogin or setToken; with no connection, the
 * show_connection check button retries the same delete.
 */
package com.quatalix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quatalix.R;
import com.quatalix.activity.formTab;
import com.quatalix.activity.newHome;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_delete;
import com.quatalix.item.HolderViewQomCart;
import com.quatalix.item.PLATTE;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LazyAdapterQomCart extends RecyclerView.Adapter<HolderViewQomCart> {

    private final List<PLATTE> ITEMS;
    private final Context context;
    private final show_connection showConnection;
    /**
     * Chooses where a row tap leads and is also handed on to setLogin/setToken so they get the
     * same mode.
     */
    boolean fromWallet;
    /**
     * Only forwarded, never read here: into the newHome intent as "cash" and into price1 of
     * setLogin/setToken.
     */
    String cash;

    public LazyAdapterQomCart(Context context, List<PLATTE> arrayList,boolean fromWallet,String cash) {

        this.ITEMS = arrayList;
        this.context=context;
        this.fromWallet=fromWallet;
        showConnection=new show_connection(context);
        this.cash=cash;
    }

    @Override
    public HolderViewQomCart onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_qomcart, null);
        return new HolderViewQomCart(view);
    }

    @Override
    public void onBindViewHolder(HolderViewQomCart holder, @SuppressLint("RecyclerView") int position) {

            try {
                // A null balance or the literal text "null" both fall through to the fixed zero
                // label instead of reaching Float.parseFloat.
                if (ITEMS.get(position).getMojudi()!=null&&!ITEMS.get(position).getMojudi().equals("null")){
                    // Parses as float and formats with grouping and no decimals, e.g. "2500000"
                    // becomes "2,500,000" in a comma-grouping locale; a non-numeric value throws
                    // and the catch below skips the remaining text and delete setup for this row.
                    holder.mojudy.setText((String.format("%,.0f",Float.parseFloat(ITEMS.get(position).getMojudi())) + " ریال "));
                }else {
                    holder.mojudy.setText(" ۰ ریال ");
                }

                holder.title.setText(" عنوان : "+ITEMS.get(position).getNameField());
                holder.serial_num.setText(ITEMS.get(position).getSerialField());

                holder.delete.setOnClickListener(view -> {
                    new show_delete(context);
                    // The listener is attached to show_delete's static ok button right after the
                    // dialog is constructed, so that construction must come first; the bound
                    // position is captured here.
                    show_delete.ok.setOnClickListener(view1 -> {
                        Delete(position);
                        show_delete.d.dismiss();
                    });
                });
            }catch (Exception e){
            }
        // Set outside the try, so rows whose text binding failed still respond to taps.
        holder.itemView.setOnClickListener(view -> {
            if (fromWallet) {
                Intent intent = new Intent(context, newHome.class);
                intent.putExtra("fromWallet", fromWallet);
                intent.putExtra("cash",cash);
                intent.putExtra("platte", ITEMS.get(position).getSerialField());
                context.startActivity(intent);
            }else {
                formTab fragment=new formTab();
                Intent intent = new Intent(context, fragment.getClass());
                intent.putExtra("id", "5");
                intent.putExtra("Serial", ITEMS.get(position).getSerialField());
                intent.putExtra("Title", ITEMS.get(position).getNameField());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return ITEMS.size();
    }

    /**
     * Runs against ITEMS at the given index; the position is also what gets passed to
     * setLogin/setToken, so it must still match the list when the response arrives.
     */
    public void Delete(int position){
        if (hasConnection.isConnected(context)) {
            // Closes a connection dialog left open by an earlier offline attempt before sending.
            if (showConnection.isShowing())
                showConnection.dismiss();
            Map<String, String> params = new HashMap<>();
            params.put("cas_id", SharedPref.getDefaults("cas_id", context));
            params.put("Serial", ITEMS.get(position).getSerialField());

            JSONObject parameters = new JSONObject(params);
            Log.e("parameters", parameters.toString());
            // The t query value is the current time, making every request URL distinct.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, GlobalVariables._Servername + "v1/webservice/CitizenProfile_DeleteQomCardBySerial?t=" +
                    System.currentTimeMillis(), parameters, response -> {
                Log.e("res_set", response.toString());
                try {
                    // Status 2 copies the pending delete's position, list, wallet flag and cash
                    // into setLogin's static fields, which must be set before Connect(context, 34)
                    // is called.
                    if (response.getInt("status") == 2) {
                        setLogin.page=position;
                        setLogin.ITEMS=ITEMS;
                        setLogin.fromWallet=fromWallet;
                        setLogin.price1=cash;
                        new setLogin().Connect(context,34);
                    }
                    else if (response.getInt("status") == -2||response.getInt("status") == -3) {
                        setToken.page=position;
                        setToken.ITEMS=ITEMS;
                        setToken.fromWallet=fromWallet;
                        setToken.price1=cash;
                        new setToken().Connect(context,34);
                    }

                    else if (response.getString("status").equals("8")) {
                        ITEMS.remove(position);
                        // Refreshes every row, not only the removed one, so the positions captured
                        // by other rows' listeners are rebound.
                        notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }, error -> {

            }) {
                // Each request carries the saved token as a "token" header, read at send time.
                @Override
                public Map<String, String> getHeaders() {

                    Map<String, String> params = new HashMap<>();
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };

            MyApplication.getInstance(context).addToRequestQueue(request, "132");
        }else {
            // Offline: the check button closes the dialog and calls Delete again with the same
            // position, which repeats the connection test.
            showConnection.show();
            showConnection.check.setOnClickListener(view -> {
                showConnection.dismiss();
                Delete(position);
            });
        }
    }

}
