/*
 * Binds a list of CARD records into item_property rows and uses each row to drive the map screen
 * through static members of OsmActivityMap. Each row always shows the name, file number and
 * address. When witch is 1, a row with a code starts a background thread that sends a one-record
 * JSON array to setRen1, and a click opens the "my_amlak" widget list. For any other witch value,
 * binding parses the row's Lat_lng and places a marker with setMarkerAsnaf, and a click opens
 * "my_asnaf". Both branches read OsmActivityMap.lat and lng and write OsmActivityMap.selected, so
 * the last row bound or clicked sets selected.
 */
package com.quatalix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;
import com.quatalix.activity.OsmActivityMap;
import com.quatalix.item.CARD;
import com.quatalix.item.HolderViewProperty;
import com.ratintech.behkha.persiandatepicker.FormatHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LazyAdapterProperty extends RecyclerView.Adapter<HolderViewProperty> {

    /**
     * The caller's list is stored without copying, so getItemCount and onBindViewHolder read
     * whatever that list holds at the time of each call.
     */
    private final List<CARD> ITEMS;
    private final Context activity;
    /**
     * The value 1 selects the property branch; every other value, including 0, falls to the asnaf
     * branch.
     */
    private final int witch;

    public LazyAdapterProperty(Context activity, List<CARD> arrayList,int witch) {

        this.ITEMS = arrayList;
        this.activity=activity;
        this.witch=witch;
    }

    @Override
    public HolderViewProperty onCreateViewHolder(ViewGroup parent, int viewType) {

        // No parent is passed, so each call inflates a new detached row view and wraps it in a new
        // holder.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_property, null);

        return new HolderViewProperty(view);
    }

    @Override
    public void onBindViewHolder(HolderViewProperty holder, @SuppressLint("RecyclerView") int position) {
        // The listeners and the thread below capture this model, so they act on the item bound
        // here even if the holder is later rebound.
        CARD model = ITEMS.get(position);
        holder.name.setText(model.getName()+" "+model.getFamily());
        // The text is cleared for a null or empty file number because holders are reused and would
        // otherwise keep the previous row's number.
        if (model.getFileNo()!=null&&!model.getFileNo().equals("")) {
            holder.number.setText(FormatHelper.toPersianNumber(model.getFileNo()));
        } else {
            holder.number.setText("");
        }
        holder.address.setText(FormatHelper.toPersianNumber(model.getAddress()));
        if (witch==1) {//property
            if (model.getNosaziCode()!=null&&!model.getNosaziCode().equals("")) {
                holder.renCode.setText(FormatHelper.toPersianNumber(model.getNosaziCode()));
                // A new thread is started on every bind of a row with a code, so scrolling a row
                // back into view sends its record to setRen1 again.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        JSONArray jsonArray1 = new JSONArray();
                        try {
                            JSONObject jsonObject = new JSONObject();
                            if (model.getNosaziCode()!=null){
                                jsonObject.put("NosaziCode",model.getNosaziCode());
                                OsmActivityMap.selected = model.getNosaziCode();
                            }
                            jsonObject.put("Address",model.getAddress());
                            if (model.getFileNo()!=null){
                                jsonObject.put("FileNo",model.getFileNo());
                            }
                            jsonObject.put("Owner",model.getFamily());
                            // These coordinates are the map's current static values, not a
                            // location taken from this row.
                            jsonObject.put("lat", OsmActivityMap.lat);
                            jsonObject.put("lng", OsmActivityMap.lng);
                            jsonArray1.put(jsonObject);
                        } catch (JSONException e) {
                            // Wrapping the JSONException in an unchecked exception ends the thread
                            // instead of calling setRen1 with an incomplete array.
                            throw new RuntimeException(e);
                        }
                        OsmActivityMap.setRen1(model.getNosaziCode(), "my_amlak", jsonArray1);
                    }
                }).start();
            } else {
                // Clearing here keeps a reused holder from showing another row's code.
                holder.renCode.setText("");
            }
            // A click builds the same record as the thread. It hides the side panel and restores
            // the search and map controls before calling widgetList, so the map is visible when
            // the list for this code opens.
            holder.lin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONArray jsonArray1 = new JSONArray();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        if (model.getNosaziCode()!=null){
                            jsonObject.put("NosaziCode",model.getNosaziCode());
                            OsmActivityMap.selected = model.getNosaziCode();
                        }
                        jsonObject.put("Address",model.getAddress());
                        if (model.getFileNo()!=null){
                            jsonObject.put("FileNo",model.getFileNo());
                        }
                        jsonObject.put("Owner",model.getFamily());
                        jsonObject.put("lat", OsmActivityMap.lat);
                        jsonObject.put("lng", OsmActivityMap.lng);
                        jsonArray1.put(jsonObject);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    OsmActivityMap.sideLayout.setVisibility(View.GONE);
                    OsmActivityMap.searchBtn.setFocusable(true);
                    OsmActivityMap.searchBtn.setEnabled(true);
                    OsmActivityMap.searchBtn.setClickable(true);
                    OsmActivityMap.txtSearch.setEnabled(true);
                    OsmActivityMap.txtSearch.setClickable(true);
                    OsmActivityMap.findLocation.setVisibility(View.VISIBLE);
                    OsmActivityMap.myLocation.setVisibility(View.VISIBLE);
                    OsmActivityMap.profilePic.setVisibility(View.VISIBLE);
                    OsmActivityMap.setMenuLeft.setVisibility(View.VISIBLE);
                    OsmActivityMap.widgetList(activity, "my_amlak", model.getNosaziCode(), 2, jsonArray1);
                }
            });
        }else {//asnaf

            // Lat_lng must hold two numbers separated by one space. For example, "35.7 51.4" gives
            // gps[0]="35.7" and gps[1]="51.4". A single token makes gps[1] throw
            // ArrayIndexOutOfBoundsException, and non-numeric text makes parseDouble throw
            // NumberFormatException.
            if (ITEMS.get(position).getLat_lng()!=null&&!ITEMS.get(position).getLat_lng().equals("")){
                String[] gps=ITEMS.get(position).getLat_lng().split(" ");
                JSONArray jsonArray=new JSONArray();
                try {
                    JSONObject jsonObject = new JSONObject();
                    if (model.getNosaziCode()!=null){
                        jsonObject.put("NosaziCode",model.getNosaziCode());
                        // Unlike the property branch, this branch sets selected during binding
                        // with no thread, so the last asnaf row bound decides its value.
                        OsmActivityMap.selected = model.getNosaziCode();
                    }

                    jsonObject.put("Address",model.getAddress());
                    if (model.getFileNo()!=null){
                        jsonObject.put("FileNo",model.getFileNo());
                    }
                    jsonObject.put("Owner",model.getFamily());
                    jsonObject.put("lat", OsmActivityMap.lat);
                    jsonObject.put("lng", OsmActivityMap.lng);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                // The first token goes in as the first argument and the second token as the
                // second. A marker is placed each time this row is bound.
                OsmActivityMap.setMarkerAsnaf(Double.parseDouble(gps[0]),Double.parseDouble(gps[1]),jsonArray,model.getNosaziCode());
            }

            // In this branch renCode shows the business title instead of the code.
            holder.renCode.setText(model.getBusiness_title());
            holder.lin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This record carries only address, file number and owner, with no code or
                    // coordinates. Because FileNo is put without a null check, a null value leaves
                    // the key absent, as org.json put does with null.
                    JSONArray jsonArray1 = new JSONArray();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("Address",model.getAddress());
                        jsonObject.put("FileNo",model.getFileNo());
                        jsonObject.put("Owner",model.getFamily());
                        jsonArray1.put(jsonObject);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    // These calls restore the same controls as the property click, except
                    // txtSearch, which is left as it is.
                    OsmActivityMap.sideLayout.setVisibility(View.GONE);
                    OsmActivityMap.searchBtn.setFocusable(true);
                    OsmActivityMap.searchBtn.setEnabled(true);
                    OsmActivityMap.searchBtn.setClickable(true);
                    OsmActivityMap.findLocation.setVisibility(View.VISIBLE);
                    OsmActivityMap.myLocation.setVisibility(View.VISIBLE);
                    OsmActivityMap.profilePic.setVisibility(View.VISIBLE);
                    OsmActivityMap.setMenuLeft.setVisibility(View.VISIBLE);
                    OsmActivityMap.widgetList(activity, "my_asnaf", model.getNosaziCode(), 2, jsonArray1);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the shared list, so it tracks changes the caller makes to that
        // list.
        return ITEMS.size();
    }
}
