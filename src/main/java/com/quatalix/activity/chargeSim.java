/*
 * Builds a charge screen whose theme comes from a stored preference, then wires its controls. Two
 * tabs switch between a dial-code mode, which hides the input areas and shows an instruction text,
 * and a direct mode, which shows the dropdown, phone field, box_cimcartType and price box.
 * onCreate applies the theme, inflates the layout, then calls init to look up views and
 * buyingCharge to attach listeners. That order matters because the listeners use the fields init
 * fills. Selections live only in view state; no field records the chosen mode, card type or price.
 */
package com.quatalix.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.quatalix.R;
import com.quatalix.adapter.MyAdapter;
import com.quatalix.function.SharedPref;
import com.quatalix.function.show_toast;

public class chargeSim extends baseActivity {
    private TextView code_charge,direct_charge;
    private Context context;
    private AutoCompleteTextView auto_complete_txt;
    /**
     * The three fixed entries MyAdapter offers in auto_complete_txt; both adapter creations read
     * this same array.
     */
    String[] Languages = {"ایرانسل","همراه اول","رایتل"};
    private TextView txt_credit,txt_permanent,text_codeDastory;
    private RadioGroup radioGroup,radioGroup2;
    private TextInputLayout textInput_phone ,textInput_spinner;
    private RadioButton radioButton1,radioButton2,radioButton3,radioButton4,radioButton5,radioButton6;
    MyAdapter adapter;
    private LinearLayout box_price;
    private RelativeLayout box_cimcartType;





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The theme must be set before setContentView inflates the layout, or the views are built
        // with the earlier theme. Any stored value other than the five listed names falls through
        // to AppThemeRed; for example "purple" reaches the else branch.
        String themValue = SharedPref.getDefaults("theme" , this);
        if (themValue.equals("blue")) {
            setTheme(R.style.AppThemenormal);
        } else  if (SharedPref.getDefaults("theme" , context).equals( "green")) {
            setTheme(R.style.AppThemeGreen);
        } else  if (SharedPref.getDefaults("theme" , context).equals("yellow-blue")) {
            setTheme(R.style.AppThemeYellowBlue);
        } else  if (SharedPref.getDefaults("theme" , context).equals("orange")) {
            setTheme(R.style.AppThemeOrange);
        } else  if (SharedPref.getDefaults("theme" , context).equals("emerald")) {
            setTheme(R.style.AppThemeEmerald);
        } else {
            setTheme(R.style.AppThemeRed);
        }
        setContentView(R.layout.activity_sim);
          context = this;
          ImageView icon=(ImageView)findViewById(R.id.icon);
         icon.setImageResource(R.drawable.sim);
        TextView title = (TextView)findViewById(R.id.title);
        title.setText("شارژ سیم کارت");
        auto_complete_txt = (AutoCompleteTextView)findViewById(R.id.auto_complete_txt);
        adapter =  new MyAdapter(this,R.layout.simple_list_item_spinner , Languages);
        auto_complete_txt.setAdapter(adapter);
        // AutoCompleteTextView treats a threshold of zero or less as 1, so suggestions appear
        // after one typed character.
        auto_complete_txt.setThreshold(0);
        // init must follow setContentView because findViewById only finds views of the inflated
        // layout, and buyingCharge must follow init because its listeners dereference the fields
        // init assigns.
        init();
        buyingCharge();

    }


    /**
     * Caches every view the listeners read or change; an id absent from activity_sim leaves its
     * field null, which fails once buyingCharge or a listener uses it.
     */
    private void init(){
        code_charge = (TextView)findViewById(R.id.code_charge);
        direct_charge = (TextView)findViewById(R.id.direct_charge);
        auto_complete_txt = (AutoCompleteTextView)findViewById(R.id.auto_complete_txt);
        txt_credit = (TextView)findViewById(R.id.txt_credit);
        txt_permanent = (TextView)findViewById(R.id.txt_permanent);
        radioGroup = (RadioGroup)findViewById(R.id.radioGroup);
        radioGroup2 = (RadioGroup)findViewById(R.id.radioGroup2);

        radioButton1 = (RadioButton)findViewById(R.id.charge_1);
        radioButton2 = (RadioButton)findViewById(R.id.charge_2);
        radioButton3 = (RadioButton)findViewById(R.id.charge_3);
        radioButton4 = (RadioButton)findViewById(R.id.charge_4);
        radioButton5 = (RadioButton)findViewById(R.id.charge_5);
        radioButton6 = (RadioButton)findViewById(R.id.charge_6);

        textInput_spinner = (TextInputLayout)findViewById(R.id.textInput_oprator) ;
        textInput_phone= (TextInputLayout)findViewById(R.id.textInput_phone);
        box_price = (LinearLayout)findViewById(R.id.box_price);
        box_cimcartType = (RelativeLayout)findViewById(R.id.relative_simcartType);
        text_codeDastory= (TextView)findViewById(R.id.text_codeDastory);


    }

    /**
     * The two mode tabs and the two labels txt_credit and txt_permanent each work as a pair: a
     * click styles the clicked view as selected and its partner as unselected, so after any click
     * exactly one of the pair looks chosen.
     */
    private void buyingCharge(){

        code_charge.setOnClickListener(view -> {
            code_charge.setBackground(getResources().getDrawable(R.drawable.item_background_select)) ;
            code_charge.setTextColor(getResources().getColor(R.color.white)) ;

            direct_charge.setBackground(getResources().getDrawable(R.drawable.item_background_unselect)) ;
            direct_charge.setTextColor(getResources().getColor(R.color.GrayTextColor)) ;
            // Dial-code mode hides these four areas and shows text_codeDastory; the direct_charge
            // listener reverses exactly these five visibilities, so a new input area must be added
            // to both lists.
            textInput_spinner.setVisibility(View.GONE);
            textInput_phone.setVisibility(View.GONE);
            box_cimcartType.setVisibility(View.GONE);
            box_price.setVisibility(View.GONE);
            text_codeDastory.setVisibility(View.VISIBLE);
            text_codeDastory.setText("کد زیر را شماری گیری کنید.\n"+"*140*رمز شارژ#");
            show_toast.show(this, "کاربر گرامی!", "کد شارژ", 2);

        });


        direct_charge.setOnClickListener(view -> {
            direct_charge.setBackground(getResources().getDrawable(R.drawable.item_background_select)) ;
            direct_charge.setTextColor(getResources().getColor(R.color.white)) ;

            code_charge.setBackground(getResources().getDrawable(R.drawable.item_background_unselect)) ;
            code_charge.setTextColor(getResources().getColor(R.color.GrayTextColor)) ;

            show_toast.show(this, "کاربر گرامی!", "شارژ مستقیم", 2);
            textInput_spinner.setVisibility(View.VISIBLE);
            textInput_phone.setVisibility(View.VISIBLE);
            box_cimcartType.setVisibility(View.VISIBLE);
            box_price.setVisibility(View.VISIBLE);
            text_codeDastory.setVisibility(View.GONE);

        });

        //adapter spinner list
        adapter =  new MyAdapter(this,R.layout.simple_list_item_spinner , Languages);
        // Replaces the adapter set in onCreate with a new one over the same array, again with
        // threshold zero.
        auto_complete_txt.setAdapter(adapter);
        auto_complete_txt.setThreshold(0);

        //RadioButton simcart type
        txt_permanent.setOnClickListener(view -> {
            txt_permanent.setBackground(getResources().getDrawable(R.drawable.item_background_select)) ;
            txt_permanent.setTextColor(getResources().getColor(R.color.white)) ;

            txt_credit.setBackground(getResources().getDrawable(R.drawable.item_background_unselect)) ;
            txt_credit.setTextColor(getResources().getColor(R.color.GrayTextColor)) ;
        });
        txt_credit.setOnClickListener(view -> {
            txt_credit.setBackground(getResources().getDrawable(R.drawable.item_background_select)) ;
            txt_credit.setTextColor(getResources().getColor(R.color.white)) ;

            txt_permanent.setBackground(getResources().getDrawable(R.drawable.item_background_unselect)) ;
            txt_permanent.setTextColor(getResources().getColor(R.color.GrayTextColor)) ;
        });

        ////Charge price
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
           // When radioGroup's selection changes and any of charge_1 to charge_3 is checked,
           // charge_4 to charge_6 are unchecked; for example, choosing charge_2 while charge_5 was
           // set clears charge_5. With the mirror listener below, the six buttons spread over two
           // groups act as one price choice.
           RadioButton rp = (RadioButton)findViewById(checkedId);
            if(radioButton1.isChecked() || radioButton2.isChecked() || radioButton3.isChecked() ){
                radioButton4.setChecked(false);
                radioButton5.setChecked(false);
                radioButton6.setChecked(false);
            }

        });
        radioGroup2.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton rpp = (RadioButton)findViewById(checkedId);
            // Mirror of the listener above: a check among charge_4 to charge_6 clears charge_1 to
            // charge_3.
            if(radioButton4.isChecked() || radioButton5.isChecked() || radioButton6.isChecked() ){
                radioButton1.setChecked(false);
                radioButton2.setChecked(false);
                radioButton3.setChecked(false);
            }

        });
    }

    /**
     * Not an override of the no-argument back handler; its View parameter matches a layout onClick
     * handler, and it only ends the activity, so the system back key does not pass through it.
     */
    public void onBackPressed(View view) {
        finish();
    }


    /**
     * Runs only for touches that no view in the layout consumed; hasClick, inherited from
     * baseActivity, is set before normal handling continues.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hasClick = true;
        return super.onTouchEvent(event);
    }

    /**
     * dispatchTouchEvent sees every touch sent to the window before any child view does, so
     * setting hasClick here also covers touches that the controls consume and onTouchEvent never
     * receives.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        hasClick = true;
        return super.dispatchTouchEvent(ev);
    }

}
