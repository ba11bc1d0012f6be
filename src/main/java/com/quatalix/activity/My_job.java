/*
 * Shows a job screen styled by the stored "theme" preference, reads the job id from the launching
 * intent and binds the detail, add and list widgets. A radio group switches among three panels:
 * each of its three buttons shows one panel and hides the other two. The message list starts with
 * an adapter over an empty list. Every touch sets the shared baseActivity.hasClick flag.
 */
package com.quatalix.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterEvent;
import com.quatalix.function.SharedPref;
import com.quatalix.item.MESSAGE;

import java.util.ArrayList;
import java.util.List;

public class My_job extends baseActivity {
/**
 * id defaults to "0" and is replaced by the intent's "id" extra; cas_id is filled from shared
 * preferences in onCreate.
 */
String id="0",cas_id;
RelativeLayout VrelLayout;
        ListView lv_list;
    ProgressDialog progressBar;
    AppCompatSpinner status,preority;
    TextView category,price,address,debt_price,recive_price,start_date,paid_price,end_date,end_date_sure,title,desc;
    ScrollView scroll_detail;
    LinearLayout lin_detail,lin_add;
    EditText desc_add,title_add;
    Button add,update;
 /**
  * Passed to adapterEvent when it is built in onCreate, after being cleared.
  */
 List<MESSAGE> itemList = new ArrayList<MESSAGE>();
   LazyAdapterEvent adapterEvent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme runs before setContentView so the inflated layout uses the chosen style; for
        // example "orange" selects AppThemeOrange, and any value matching none of the five names
        // falls through to AppThemeRed.
        if(SharedPref.getDefaults("theme",this).equals("blue")) {
            setTheme(R.style.AppThemenormal);
        } else if(SharedPref.getDefaults("theme",this).equals("green")) {
            setTheme(R.style.AppThemeGreen);
        }  else if(SharedPref.getDefaults("theme",this).equals("yellow-blue")) {
            setTheme(R.style.AppThemeYellowBlue);
        }  else if(SharedPref.getDefaults("theme",this).equals("orange")) {
            setTheme(R.style.AppThemeOrange);
        }  else if(SharedPref.getDefaults("theme",this).equals("emerald")) {
            setTheme(R.style.AppThemeEmerald);
        }
        else {
            setTheme(R.style.AppThemeRed);
        }
        setContentView(R.layout.madad_activity_my_job);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Extras are optional; without them id keeps "0". If extras exist but hold no "id" key,
        // Bundle.getString returns null and id becomes null.
        if (getIntent().getExtras() != null) {
            id = getIntent().getExtras().getString("id");
        }

        add= findViewById(R.id.add);
        update= findViewById(R.id.update);
        lin_add= findViewById(R.id.lin_add);
        lv_list= findViewById(R.id.lv_list);
        scroll_detail= findViewById(R.id.scroll_detail);
        lin_detail= findViewById(R.id.lin_detail);
        VrelLayout = findViewById(R.id.rel);
        cas_id= SharedPref.getDefaults("cas_id",this);
        progressBar = new ProgressDialog(this);

        title= findViewById(R.id.title);
        title_add= findViewById(R.id.title_add);
        price= findViewById(R.id.price);
        debt_price= findViewById(R.id.debt_price);
        recive_price= findViewById(R.id.recive_price);
        paid_price= findViewById(R.id.paid_price);
        address= findViewById(R.id.address);
        start_date= findViewById(R.id.start_date);
        end_date= findViewById(R.id.end_date);
        end_date_sure= findViewById(R.id.end_date_sure);
        status= findViewById(R.id.status);
        preority= findViewById(R.id.preority);
        category= findViewById(R.id.category);
        desc= findViewById(R.id.desc);
        desc_add= findViewById(R.id.desc_add);

        RadioGroup rg= findViewById(R.id.rg);


       // A checked id matching none of the three buttons leaves every panel's visibility
       // unchanged.
       rg.setOnCheckedChangeListener((group, checkedId) -> {
           if(checkedId==R.id.detail){
               scroll_detail.setVisibility(View.VISIBLE);
               lin_add.setVisibility(View.GONE);
               lv_list.setVisibility(View.GONE);
           }
         else  if(checkedId==R.id.add_job){
               scroll_detail.setVisibility(View.GONE);
               lin_add.setVisibility(View.VISIBLE);
               lv_list.setVisibility(View.GONE);
           }
         else  if(checkedId==R.id.list_job){
               scroll_detail.setVisibility(View.GONE);
               lin_add.setVisibility(View.GONE);
               lv_list.setVisibility(View.VISIBLE);
           }
    });



        // The adapter starts over an empty list, so the list view shows no rows until itemList is
        // filled.
        itemList.clear();
        adapterEvent= new LazyAdapterEvent(this, itemList);
        lv_list.setAdapter(adapterEvent);

    }




    /**
     * The View parameter matches the signature of a layout click handler; the method only finishes
     * the activity.
     */
    public void onBackPressed(View view) {
  finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both the dispatch hook and the fallback touch hook raise the static hasClick flag before
        // normal handling continues, so any touch on this screen is recorded.
        baseActivity.hasClick = true;
        return super.onTouchEvent(event);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        baseActivity.hasClick = true;
        return super.dispatchTouchEvent(ev);
    }
}
