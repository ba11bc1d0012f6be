/*
 * Runs a server-side widget search and shows the matches in a single-column list. The user starts
 * a search with the search button or with the keyboard's Enter, Done or Search action.
 * searchWidget posts the typed title and newHome.cas_id, then routes the reply by its status: 2
 * goes to setLogin, -2 and -3 go to setToken, and any other status goes through StatusHandler,
 * which decides whether the "result" array replaces the list. When there is no connection, it
 * shows newHome's connection dialog, whose check button runs the search again.
 */
package com.quatalix.activity.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.activity.newHome;
import com.quatalix.adapter.LazyAdapterModelLast;
import com.quatalix.adapter.LazyAdapterNewModel;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.StatusHandler;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_toast;
import com.quatalix.item.MODEL;
import com.quatalix.item.STYLE_CSS;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment
{
    /**
     * Static and assigned from newHome.context inside onCreateView, so searchWidget depends on the
     * view having been created first.
     */
    static Context             context;
    public static STYLE_CSS    style;
    /**
     * Static, so every instance shares it; the adapter is built with this list instance, and
     * results are written into it with clear and addAll before the adapter is notified.
     */
    public static List<MODEL>  widgets = new ArrayList<>();
    RecyclerView               recyclerView;
    LazyAdapterNewModel        lazyAdapterNewModel;
    TextView                   searchBtn;
    EditText                   searchTitle;
    static ProgressBar         progressBar;
    LinearLayout               rel;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        
        recyclerView = rootView.findViewById(R.id.recycler);
        // One span in vertical orientation lays items out as a single column.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        searchTitle = rootView.findViewById(R.id.searchTitle);
        searchTitle.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        rel = rootView.findViewById(R.id.rel);
        progressBar = rootView.findViewById(R.id.progressBar);
        searchBtn.setOnClickListener(v -> searchWidget(searchTitle.getText().toString()));
        searchTitle.setOnEditorActionListener((v, actionId, event) ->
        {
            // Accepts an Enter key event or the Done or Search IME action; returning true consumes
            // the action, and any other action falls through to default handling.
            if (((event != null)&&(event.getKeyCode() == KeyEvent.KEYCODE_ENTER))||(actionId== EditorInfo.IME_ACTION_DONE)||(actionId==EditorInfo.IME_ACTION_SEARCH))
            {
                searchWidget(searchTitle.getText().toString());
                return true;
            }
            return false;
        });
        context      = newHome.context;
        TextView title = rootView.findViewById(R.id.title);
        title.setText("جستجو");
        ImageView icon = rootView.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ic_search);
        lazyAdapterNewModel = new LazyAdapterNewModel(context, widgets, "list", false);
        recyclerView.setAdapter(lazyAdapterNewModel);
        
        return rootView;
    }
    
    /**
     * Clears LazyAdapterModelLast.isSearching before replacing this fragment with HomeFragment in
     * nav_host_fragment, so the flag is already false once the home screen is shown.
     */
    public void onBackPressed()
    {
        LazyAdapterModelLast.isSearching=false;
        newHome.changeFragment(true, getActivity(), new HomeFragment(), R.id.nav_host_fragment);
    }
    
    public void searchWidget(String title)
    {
        // Keyboard hiding is wrapped so that a failure, such as getActivity() returning null after
        // the fragment is detached, only prints a trace and the search still runs.
        try
        {
            InputMethodManager keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getActivity().getCurrentFocus() != null)
                keyboard.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (hasConnection.isConnected(context))
        {
            // A connection dialog left open from an earlier offline attempt is dismissed once the
            // device is online.
            if (newHome.showConnection.isShowing())
                newHome.showConnection.dismiss();
            progressBar.setVisibility(View.VISIBLE);
            Map<String, String> params = new HashMap<String, String>();
            params.put("cas_id", newHome.cas_id);
            params.put("title", title);
            JSONObject par = new JSONObject(params);
            Log.e("param", par.toString());
            // POST with a JSON body of cas_id and title; the t query value is the current time in
            // milliseconds, so each request URL differs from the last.
            JsonObjectRequest strRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, GlobalVariables._Servername + "v1/widget/search" + "?t=" + System.currentTimeMillis(), par,
                    object ->
                    {
                        // The spinner is hidden first, before any parsing, so it also goes away
                        // when parsing fails.
                        progressBar.setVisibility(View.GONE);
                        try
                        {
                            int status = object.getInt("status");
                            String message = "";
                            // The message is optional: if it is missing, an empty string is passed
                            // on and the exception is only printed.
                            try
                            {
                                message = object.getString("message");
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            Log.e("res", object.toString());
                            if (status == 2)
                            {
                                // The search title is stored in the static message field before
                                // Connect runs.
                                setLogin.message = title;
                                new setLogin().Connect(context, 5);
                            }
                            else if (status == -2 || status == -3)
                            {
                                setToken.message = title;
                                new setToken().Connect(context, 5);
                            }
                            else
                            {
                                // Only a true result from StatusHandler lets the results replace
                                // the list.
                                if (StatusHandler.Status(context, rel, status, false, message))
                                {
                                    Gson gson = new Gson();
                                    String response = object.getJSONArray("result").toString();
                                    // The anonymous TypeToken subclass keeps the generic
                                    // List<MODEL> type, so Gson builds MODEL objects instead of
                                    // generic maps.
                                    Type listType = new TypeToken<List<MODEL>>() {}.getType();
                                    // getJSONArray runs before this clear, so a reply without
                                    // "result" throws first, leaves the old list untouched and
                                    // shows the error toast.
                                    widgets.clear();
                                    widgets.addAll(gson.fromJson(response, listType));
                                    lazyAdapterNewModel.notifyDataSetChanged();
                                }
                            }
                        }
                        catch (JSONException e)
                        {
                            // Any JSONException, such as a missing status or result, ends here;
                            // getResources needs the fragment to be attached.
                            show_toast.show(context, "کاربر گرامی!", getResources().getString(R.string.error), 1);
                        }
                    },
                    error -> progressBar.setVisibility(View.GONE))
            {
                @Override
                public Map<String, String> getHeaders()
                {
                    Map<String, String> params = new HashMap<String, String>();
                    // The stored token is sent as a header on every search request.
                    params.put("token", SharedPref.getDefaults("token", context));
                    return params;
                }
            };
            MyApplication.getInstance(context).addToRequestQueue(strRequest, "6");
        }
        else
        {
            // A new dialog is created only when the current one is not showing, which keeps
            // dialogs from stacking; newHome.showConnection must already be non-null, because
            // isShowing is called on it.
            if (!newHome.showConnection.isShowing())
            {
                newHome.showConnection = new show_connection(context);
                newHome.showConnection.show();
                newHome.showConnection.check.setOnClickListener(v ->
                {
                    newHome.showConnection.dismiss();
                    // The retry reads the field's current text, not the title passed to this call.
                    searchWidget(searchTitle.getText().toString());
                });
            }
        }
    }
}
