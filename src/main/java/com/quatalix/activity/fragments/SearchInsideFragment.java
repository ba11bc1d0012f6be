/*
 * Filters an in-memory widget list on the device instead of asking the server, and shows the
 * matches in a grid. Each non-empty edit of the search field filters newHome.catList1 again, and
 * clearing the field empties the results. The static level and
 * LazyAdapterModelSearchLast.lastPicSearch drive back navigation: above zero, back steps down a
 * level and shows lastPicSearch unfiltered, and at zero it swaps nav_host1 back for nav_host. The
 * widgets list and the adapter are static, so they outlive the view.
 */
package com.quatalix.activity.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;
import com.quatalix.activity.newHome;
import com.quatalix.adapter.LazyAdapterModelSearchLast;
import com.quatalix.item.MODEL;
import com.quatalix.item.STYLE_CSS;
import com.ratintech.behkha.persiandatepicker.FormatHelperEn;

import java.util.ArrayList;
import java.util.List;

public class SearchInsideFragment extends Fragment
{
    static Context             context;
    public static STYLE_CSS    style;
    public static List<MODEL>  widgets = new ArrayList<>();
    /**
     * A depth counter for back navigation; this class only decrements it, and back handling does
     * nothing when it is negative.
     */
    public static int          level;
    /**
     * Static so searchWidget can still create and use it before onCreateView has run.
     */
    public static LazyAdapterModelSearchLast lazyAdapterNewModel;
    RecyclerView               recyclerView;
    EditText                   searchTitle;
    static ProgressBar         progressBar;
    LinearLayout               rel;
    public static boolean searchClick = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        recyclerView = rootView.findViewById(R.id.recycler);
        LazyAdapterModelSearchLast.isSearching=true;
        searchClick=true;
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, HomeFragment.allColumn);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                // The span depends on the item's view type: the listed layouts take
                // HomeFragment.calendarColumn, type 1 takes one column, and all others take
                // widgetColumn, e.g. with allColumn 4 and widgetColumn 2, two default items fill a
                // row. It reads the static adapter, which is set later in onCreateView, before any
                // layout pass.
                switch (lazyAdapterNewModel.getItemViewType(position))
                {
                    case R.layout.item_plate:
                    case R.layout.item_platte:
                    case R.layout.item_print:
                    case R.layout.item_property:
                    case R.layout.item_record:
                    case R.layout.item_reminder:
                    case R.layout.item_ren:
                    case R.layout.item_reply:
                    case R.layout.material_time_input:
                    case R.layout.item_play:
                    case R.layout.mtrl_picker_text_input_date_range:
                    case R.layout.item_project_list:
                    case R.layout.item_parking_history:
                    case R.layout.item_qomcart:
                        return HomeFragment.calendarColumn;
                    case 1:
                        return 1;
                    default:
                        return HomeFragment.widgetColumn;
                }
            }
        });
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        searchTitle = rootView.findViewById(R.id.searchTitle);
        searchTitle.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        rel = rootView.findViewById(R.id.rel);
        progressBar = rootView.findViewById(R.id.progressBar);
        searchTitle.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            
            @Override
            public void afterTextChanged(Editable s)
            {
                // Each change to non-empty text filters the full catList1 again from scratch, and
                // an empty field clears the results.
                if(!s.toString().equals(""))
                    searchWidget(searchTitle.getText().toString(), newHome.catList1);
                else
                {
                    widgets.clear();
                    lazyAdapterNewModel.notifyDataSetChanged();
                }
            }
        });
        searchTitle.setOnEditorActionListener((v, actionId, event) ->
        {
            if (((event != null)&&(event.getKeyCode() == KeyEvent.KEYCODE_ENTER))||(actionId==EditorInfo.IME_ACTION_DONE)||(actionId==EditorInfo.IME_ACTION_SEARCH))
            {
                searchWidget(searchTitle.getText().toString(), newHome.catList1);
                return true;
            }
            return false;
        });
        context      = newHome.context;
        TextView title = rootView.findViewById(R.id.title);
        title.setText("جستجو");
        ImageView icon = rootView.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ic_search);
        lazyAdapterNewModel = new LazyAdapterModelSearchLast(context, widgets, "list", false, true);
        recyclerView.setAdapter(lazyAdapterNewModel);
        
        return rootView;
    }
    
    public void onBackPressed()
    {
        // At level zero, back leaves the search: it clears the searching flag, sets
        // newHome.isLoading, empties the results and shows nav_host in place of nav_host1. The
        // null check covers a call made before any view was created.
        if(level==0)
        {
            LazyAdapterModelSearchLast.isSearching = false;
            newHome.isLoading=true;
            widgets.clear();
            if(lazyAdapterNewModel!=null)
            lazyAdapterNewModel.notifyDataSetChanged();
            newHome.nav_host.setVisibility(View.VISIBLE);
            newHome.nav_host1.setVisibility(View.GONE);
        }
        else if(level>0)
        {
            level--;
            // The "null" title is a sentinel that copies the whole lastPicSearch list without
            // filtering.
            searchWidget("null", LazyAdapterModelSearchLast.lastPicSearch);
        }
    }
    
    /**
     * Replaces the results with matches from widget: if title is "null", every item is copied;
     * otherwise an item is kept when its title contains the query after FormatHelperEn.toEnNumber,
     * unless its type is content, slide or calendar. Example: for the query "ab", the titles "abc"
     * (type form), "xab" (type slide) and "q" leave only "abc". The match is case-sensitive.
     */
    public void searchWidget(String title, List<MODEL> widget)
    {
        // Clearing first means each call replaces the earlier results instead of adding to them.
        widgets.clear();
        if(lazyAdapterNewModel==null)
        lazyAdapterNewModel = new LazyAdapterModelSearchLast(context, widgets, "list", false, true);
        if(!title.equals("null"))
        {
            for (int i = 0; i < widget.size(); i++)
            {
                if(title.equals("null"))
                    widgets.add(widget.get(i));
                else if (widget.get(i).getTitle().contains(FormatHelperEn.toEnNumber(title)))
                {
                    if (!widget.get(i).getType().equals("content") && !widget.get(i).getType().equals("slide") && !widget.get(i).getType().equals("calendar"))
                        widgets.add(widget.get(i));
                }
                lazyAdapterNewModel.notifyDataSetChanged();
            }
        }
        else
            widgets.addAll(widget);
        lazyAdapterNewModel.notifyDataSetChanged();
    }
    /**
     * Falls back to a new View when nothing has focus, so there is always a view whose window
     * token can be passed.
     */
    public void hideKeyboard(Activity activity)
    {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    @Override
    public void onStop()
    {
        // Clearing focus and hiding the keyboard through newHome.activity keeps the keyboard from
        // staying open after the fragment stops.
        searchTitle.clearFocus();
        hideKeyboard(newHome.activity);
        super.onStop();
    }
}
