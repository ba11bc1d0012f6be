/*
 * Fetches a category list from the server and lets the user pick one, handing the choice back
 * through static fields on addRequest. onCreate applies the stored theme, sets up the toolbar and
 * progress bar, then calls connectMenu with an empty id. connectMenu posts the request, and its
 * callback fills items, binds a MadadLazyAdapter and attaches the click listener. Server status 2,
 * -2 or -3 passes the same id to setLogin or setToken instead. Every touch sets
 * baseActivity.hasClick, and onBackPressed(View) clears the handed-back category.
 */
package com.quatalix.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quatalix.R;
import com.quatalix.adapter.MadadLazyAdapter;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_toast;
import com.quatalix.item.ITEM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mycontent extends baseActivity {

	Toolbar toolbar;  
	/**
	 * These static fields outlive the instance; context is reassigned to each new activity in
	 * onCreate.
	 */
	private static String cas_id;
	private static RelativeLayout VrelLayout;
	ListView list;
	/**
	 * Holds the parsed rows; it is cleared at the start of each online connectMenu call and read
	 * by position in the click listener.
	 */
	ArrayList<ITEM> items=new ArrayList<ITEM>();
	JSONArray jArraylist;
	String url,Iditem,urlmenu;
	Integer result;
    private static Context context;
    private  ProgressBar progressBar;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is set before the theme checks because every branch after the first reads
		// preferences through it.
		context = this;
        if(SharedPref.getDefaults("theme",this).equals("blue")) {
            setTheme(R.style.AppThemenormal);
        } else if(SharedPref.getDefaults("theme", context).equals("green")) {
            setTheme(R.style.AppThemeGreen);
        }  else if(SharedPref.getDefaults("theme", context).equals("yellow-blue")) {
            setTheme(R.style.AppThemeYellowBlue);
        }  else if(SharedPref.getDefaults("theme", context).equals("orange")) {
            setTheme(R.style.AppThemeOrange);
        }  else if(SharedPref.getDefaults("theme", context).equals("emerald")) {
            setTheme(R.style.AppThemeEmerald);
        }
        else {
            setTheme(R.style.AppThemeRed);
        }
		setContentView(R.layout.madad_mycontent);
		// Replaces this thread's StrictMode policy with one that permits every operation.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		context = this;
        progressBar = findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
		toolbar =  findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.category));
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null){
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		url = GlobalVariables._Servername;
		// The endpoint is the server base name followed by the category path.
		urlmenu = url + GlobalVariables._Cat;
        cas_id=SharedPref.getDefaults("cas_id",this);
		VrelLayout = findViewById(R.id.Vrel);
		list = findViewById(R.id.list);

		try {
			   // The first load uses an empty id.
			   connectMenu("");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@SuppressWarnings("deprecation")
	public void connectMenu(final String id) {

		if (hasConnection.isConnected(context)) {
			//clear item container
            progressBar.setVisibility(View.VISIBLE);
			items.clear();
			// The request body is {cas_id, id, url: ""}; the first load sends the stored cas_id
			// and id "".
			Map jsonParams = new HashMap();
			jsonParams.put("cas_id",cas_id);
			jsonParams.put("id", id);
			jsonParams.put("url", "");
			JSONObject obj = new JSONObject(jsonParams);
			// The t query parameter is the current time in milliseconds, so each call uses a
			// distinct URL.
			JsonObjectRequest reqModules = new JsonObjectRequest(Request.Method.POST, urlmenu+"?t="+System.currentTimeMillis(), obj, response -> {
				try {
					result=response.getInt("status");
					Log.e("resmenu",response.toString());
					String message="";
					// message is optional; a missing key leaves it "" and only prints the stack
					// trace.
					try {
						message=response.getString("message");
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Statuses 2, -2 and -3 bypass StatusHandler: the id is stored on setLogin or
					// setToken and its Connect is called with 59. Any other status goes to
					// StatusHandler.Status, and only a true return leads to parsing the result
					// array.
					if (result == 2) {
						setLogin lg=new setLogin();
						setLogin.id=id;
						lg.Connect(context, 59);
					} else if(result==-2 || result==-3) {
						setToken lg=new setToken();
						setToken.id=id;
						lg.Connect(context, 59);
					} else if( StatusHandler.Status(context, VrelLayout, result,true,message)) {
						jArraylist = response.getJSONArray("result");
						// Each element must carry id, click and title strings; a missing key
						// throws JSONException, which jumps to the catch below, so the error toast
						// shows and no adapter is bound.
						for( int i = 0; i<jArraylist.length(); i++ ){
							ITEM item=new ITEM();
							JSONObject claesObj = jArraylist.getJSONObject(i);
							item.setId(claesObj.getString("id"));
							item.setStatus(claesObj.getString("click"));
							item.setTitle(claesObj.getString("title"));
							items.add(item);
						}
                        // With an empty result no adapter is set, so the list keeps whatever
                        // adapter it already had, which is none on the first load.
                        if(items.size()!=0) {

                           MadadLazyAdapter adapter = new MadadLazyAdapter(Mycontent.this,
                                    items,VrelLayout);
                            adapter.notifyDataSetChanged();
                            list.setAdapter(adapter);
                        }
						progressBar.setVisibility(View.INVISIBLE);
						// Only rows whose click value is "t" are selectable: their title and id
						// are copied into addRequest and the screen closes. Clicks on any other
						// row do nothing.
						list.setOnItemClickListener((parent, view, position, id12) -> {
                            Iditem = items.get(position).getId();

                            if (items.get(position).getStatus().equals("t")) {

                                    addRequest.category_text=items.get(position).getTitle();
                                    addRequest.category_id=Iditem;
                                    finish();

                            }

                        });
					} else {
						// Reached when StatusHandler.Status returns false; items stays cleared and
						// the spinner is removed from layout.
						progressBar.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					Log.e("JSONException",e.toString());
					progressBar.setVisibility(View.INVISIBLE);
                    show_toast.show(context,"\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc!",getResources().getString(R.string.error),1);
				}
			}, error -> {
				progressBar.setVisibility(View.INVISIBLE);
				show_toast.show(context,"\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc!",getResources().getString(R.string.error),1);
			}) {
				/**
				 * Passing some request headers
				 * */
				@Override
				public Map<String, String> getHeaders() {
					// Every request carries the stored token in a "token" header.
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("token", SharedPref.getDefaults("token",context));
					return headers;
				}
			};
			// The request is queued with the tag "55".
			MyApplication.getInstance(this).addToRequestQueue(reqModules,"55");
		} else {
			// Offline: no request is made, and items and the list are left as they were.
			progressBar.setVisibility(View.INVISIBLE);
            show_toast.show(context,"\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc!",getResources().getString(R.string.disconnect),1);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
		// Only the first back-key event (repeat count 0) is consumed and routed to the no-argument
		// onBackPressed(), not the View overload below; other keys go to default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			Log.d("CDA", "onKeyDown Called");
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * The addRequest fields are still cleared after finish(), because finish only schedules the
	 * close.
	 */
	public void onBackPressed(View view) {
		finish();
		addRequest.category_text="";
        addRequest.category_id="";
	}


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both touch hooks raise the static hasClick flag before normal handling continues.
        baseActivity.hasClick = true;
        return super.onTouchEvent(event);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        baseActivity.hasClick = true;
        return super.dispatchTouchEvent(ev);
    }
}
