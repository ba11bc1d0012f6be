/*
 * Splits a TASK's value string into four fixed-position pieces and shows them as four centered
 * Custom_TextViews across a horizontal right-to-left row on the plate drawable. The two characters
 * at positions 2 to 3 are a numeric code, looked up in the embedded JSON table to show its title
 * instead of the digits. Widths come from a weight sum of 8 shared by the four views. Styling is
 * applied only when the TASK supplies a style, and a disable flag of "t" disables the container.
 */
package com.quatalix.custom_view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.quatalix.R;
import com.quatalix.function.set_style;
import com.quatalix.item.TASK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Custom_Platte extends LinearLayout {
    /**
     * Lookup table of id/title pairs: ids 01 to 34 fill indexes 0 to 33, then ids 51 to 76 fill
     * indexes 34 to 59. The constructor maps ids onto these indexes.
     */
    String data = "[{\"id\":\"01\",\"title\":\"الف\"},"+
            "{\"id\":\"02\",\"title\":\"ب\"},"+
            "{\"id\":\"03\",\"title\":\"پ\"},"+
            "{\"id\":\"04\",\"title\":\"ت\"},"+
            "{\"id\":\"05\",\"title\":\"ث\"},"+
            "{\"id\":\"06\",\"title\":\"ج\"},"+
            "{\"id\":\"07\",\"title\":\"چ\"},"+
            "{\"id\":\"08\",\"title\":\"ح\"},"+
            "{\"id\":\"09\",\"title\":\"خ\"},"+
            "{\"id\":\"10\",\"title\":\"د\"},"+
            "{\"id\":\"11\",\"title\":\"ذ\"},"+
            "{\"id\":\"12\",\"title\":\"ر\"},"+
            "{\"id\":\"13\",\"title\":\"ز\"},"+
            "{\"id\":\"14\",\"title\":\"ژ\"},"+
            "{\"id\":\"15\",\"title\":\"س\"},"+
            "{\"id\":\"16\",\"title\":\"ش\"},"+
            "{\"id\":\"17\",\"title\":\"ص\"},"+
            "{\"id\":\"18\",\"title\":\"ض\"},"+
            "{\"id\":\"19\",\"title\":\"ط\"},"+
            "{\"id\":\"20\",\"title\":\"ظ\"},"+
            "{\"id\":\"21\",\"title\":\"ع\"},"+
            "{\"id\":\"22\",\"title\":\"غ\"},"+
            "{\"id\":\"23\",\"title\":\"ف\"},"+
            "{\"id\":\"24\",\"title\":\"ق\"},"+
            "{\"id\":\"25\",\"title\":\"ک\"},"+
            "{\"id\":\"26\",\"title\":\"گ\"},"+
            "{\"id\":\"27\",\"title\":\"ل\"},"+
            "{\"id\":\"28\",\"title\":\"م\"},"+
            "{\"id\":\"29\",\"title\":\"ن\"},"+
            "{\"id\":\"30\",\"title\":\"و\"},"+
            "{\"id\":\"31\",\"title\":\"ه\"},"+
            "{\"id\":\"32\",\"title\":\"ی\"},"+
            "{\"id\":\"33\",\"title\":\"معلولین\"},"+
            "{\"id\":\"34\",\"title\":\"تشریفات\"},"+
            "{\"id\":\"51\",\"title\":\"A\"},"+
            "{\"id\":\"52\",\"title\":\"B\"},"+
            "{\"id\":\"53\",\"title\":\"C\"},"+
            "{\"id\":\"54\",\"title\":\"D\"},"+
            "{\"id\":\"55\",\"title\":\"E\"},"+
            "{\"id\":\"56\",\"title\":\"F\"},"+
            "{\"id\":\"57\",\"title\":\"G\"},"+
            "{\"id\":\"58\",\"title\":\"H\"},"+
            "{\"id\":\"59\",\"title\":\"I\"},"+
            "{\"id\":\"60\",\"title\":\"J\"},"+
            "{\"id\":\"61\",\"title\":\"K\"},"+
            "{\"id\":\"62\",\"title\":\"L\"},"+
            "{\"id\":\"63\",\"title\":\"M\"},"+
            "{\"id\":\"64\",\"title\":\"N\"},"+
            "{\"id\":\"65\",\"title\":\"O\"},"+
            "{\"id\":\"66\",\"title\":\"P\"},"+
            "{\"id\":\"67\",\"title\":\"Q\"},"+
            "{\"id\":\"68\",\"title\":\"R\"},"+
            "{\"id\":\"69\",\"title\":\"S\"},"+
            "{\"id\":\"70\",\"title\":\"T\"},"+
            "{\"id\":\"71\",\"title\":\"U\"},"+
            "{\"id\":\"72\",\"title\":\"V\"},"+
            "{\"id\":\"73\",\"title\":\"W\"},"+
            "{\"id\":\"74\",\"title\":\"X\"},"+
            "{\"id\":\"75\",\"title\":\"Y\"},"+

            "{\"id\":\"76\",\"title\":\"Z\"}]";
    JSONArray alefpas;
    public Custom_Platte(Context context) {
        super(context);
    }

    public Custom_Platte(Context context, TASK input) {
        super(context);

        setTag(input.getForm_element_id());

        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutDirection(LAYOUT_DIRECTION_RTL);
        setBackgroundResource(R.drawable.plate);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(5,5,5,5);
        setLayoutParams(params);
        // The children's weights add up to this sum: 3 for code_shahr, 1 for harf, and 2 each for
        // reng and iran.
        setWeightSum(8);

        LayoutParams param_reang = new LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.MATCH_PARENT,1);
        param_reang.setMargins(5,0,5,0);
        LayoutParams param_codeshahr = new LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.MATCH_PARENT,2);
        param_codeshahr.setMargins(5,0,5,0);
        LayoutParams param_harf = new LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.MATCH_PARENT,3);
        param_harf.setMargins(5,0,5,0);


        Custom_TextView code_shahr=new Custom_TextView(context,input);
        Custom_TextView harf=new Custom_TextView(context,input);
        Custom_TextView reng=new Custom_TextView(context,input);
        Custom_TextView iran=new Custom_TextView(context,input);


        try {
            alefpas = new JSONArray(data);
            // The value needs at least 9 characters. For "120545678", this reads "05", and the
            // pieces below become "678", "45" and "12".
            int harf_code = Integer.parseInt(input.getValue().substring(2,4));
            // Maps the id to an array index. Ids up to 34 subtract 1, so 05 gives index 4. Larger
            // ids subtract 17, so 51 gives index 34, the first entry after id 34. An index outside
            // 0 to 59 throws.
            JSONObject jsonObject = alefpas.getJSONObject(harf_code > 34 ? harf_code - 17 : harf_code - 1);
            harf.setText(jsonObject.getString("title"));
            reng.setText(input.getValue().substring(6,9));
            code_shahr.setText(input.getValue().substring(4,6));
            iran.setText(input.getValue().substring(0,2));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The params names and targets are crossed: code_shahr takes weight 3, harf 1, reng 2 and
        // iran 2.
        code_shahr.setLayoutParams(param_harf);
        harf.setLayoutParams(param_reang);
        reng.setLayoutParams(param_codeshahr);
        iran.setLayoutParams(param_codeshahr);


        // Under right-to-left direction, the first child added sits rightmost, so iran appears at
        // the right edge and code_shahr at the left.
        addView(iran);
        addView(reng);
        addView(harf);
        addView(code_shahr);



        List<View> views_list=new ArrayList<>();
        views_list.add(code_shahr);
        views_list.add(harf);
        views_list.add(reng);
        views_list.add(iran);



        // Unlike the password field, there is no default style here. Without a style entry, the
        // views keep whatever Custom_TextView set up itself.
        if (input.getStyle_input() != null && input.getStyle_input().size()>0){
            set_style set_style=new set_style();
            set_style.SetStyle(input.getStyle_input().get(0).getCss(),this,  views_list,context,true);
        }

        // Gravity is set after styling, so centering is the last alignment applied to each piece.
        code_shahr.setGravity(Gravity.CENTER);
        harf.setGravity(Gravity.CENTER);
        reng.setGravity(Gravity.CENTER);
        iran.setGravity(Gravity.CENTER);


        // Only the container's focus and enabled state change. The four child views are left as
        // they are.
        if (input.getDisable().equals("t")){
            setFocusable(false);
            setEnabled(false);
        }
        else {
            setFocusable(true);
            setEnabled(true);
        }



    }
}
