/*
 * Fills a cartable row for each K_ITEMS entry: title, dates, subject, tracking code, response
 * time, creator, sender, status, a seen icon and an optional SVG or Picasso icon. Numbers shown to
 * the user pass through FormatHelper.toPersianNumber. When an item has buttons, they are built as
 * TextViews in rows of three. Each one opens formView with the item's id, number, token and the
 * button's form id. Each button's style is replaced in the shared list with a fixed CSS that keeps
 * only its background and text colors, before that CSS is applied to the view. The holder receives
 * the list and context, plus the row's id and position on each bind.
 */
package com.quatalix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.PictureDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caverock.androidsvg.SVG;
import com.quatalix.R;
import com.quatalix.activity.formView;
import com.ratintech.behkha.persiandatepicker.FormatHelperEn;
import com.quatalix.function.Log;
import com.quatalix.function.set_style;
import com.quatalix.function.svg;
import com.quatalix.item.BUTTON;
import com.quatalix.item.CSS;
import com.quatalix.item.HolderViewKartabl1;
import com.quatalix.item.K_ITEMS;
import com.quatalix.item.STYLE_CSS;
import com.ratintech.behkha.persiandatepicker.FormatHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LazyAdapterKartabl1  extends RecyclerView.Adapter<HolderViewKartabl1>{

    private final List<K_ITEMS> ITEMS;
    private final Context context;
    public LazyAdapterKartabl1(Context _Context, List<K_ITEMS> list)
    {
        this.ITEMS = list;
        this.context = _Context;


    }

    @Override
    public int getItemCount() {
        return ITEMS.size();
    }

    @Override
    public HolderViewKartabl1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kartable, null);
        // The holder gets the same list object and context this adapter uses.
        return new HolderViewKartabl1(view,ITEMS,context);
    }


    @Override
    public void onBindViewHolder(HolderViewKartabl1 holder, final int position) {
        Log.e("hello1",String.valueOf(ITEMS.size()));
        holder.title.setText(ITEMS.get(position).getTable_title());

        holder.date.setText(ITEMS.get(position).getCreation_date());
        holder.txtMessage.setText(ITEMS.get(position).getSubject());
        holder.description.setText(ITEMS.get(position).getSubject());
        // A null or empty code leaves just the label, with no digits appended.
        if(ITEMS.get(position).getTracking_code() !=null && !ITEMS.get(position).getTracking_code().equals("")){
            holder.trackingCode.setText("کد پیگیری: "+FormatHelper.toPersianNumber(ITEMS.get(position).getTracking_code()));

        }else{
            holder.trackingCode.setText("کد پیگیری: ");
        }
        holder.certificationID.setText(ITEMS.get(position).getNumber());
        holder.time.setText("ساعت: " + ITEMS.get(position).getCreation_time());
        // The whole string is converted, so any Latin digits in the response time become Persian.
        holder.answer.setText(FormatHelper.toPersianNumber("مدت زمان پاسخگویی: " +  ITEMS.get(position).getTime_answer()));

        // A null or empty button list hides the container entirely.
        if(ITEMS.get(position).getButtons()!=null && ITEMS.get(position).getButtons().size()>0){
            holder.linButton.setVisibility(View.VISIBLE);
            LinearLayout layout = null;
            List<BUTTON> buttons =  ITEMS.get(position).getButtons() ;
            // Holders are recycled, so the previous row's buttons must be cleared before new ones
            // are added.
            holder.linButton.removeAllViews();
            holder.linButton.invalidate();
            // Lay the buttons out three to a row
            for (int i=0;i<buttons.size();i++){
                // With 5 buttons, rows start at i=0 and i=3, and rows are attached at i=2 and i=4,
                // giving rows of 3 and 2.
                if(i%3==0){
                    layout = new LinearLayout(context);
                    layout.setPadding(15, 15, 15, 15);
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    // Forced LTR keeps buttons in list order even when the screen lays out right
                    // to left.
                    layout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
                TextView btn = new TextView(context);
                btn.setText(buttons.get(i).getTitle());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(5, 0, 5, 0);
                btn.setMinWidth(120);
                btn.setLayoutParams(params);
                btn.setPadding(10, 10, 10, 10);
                btn.setBackgroundResource(R.drawable.box_button);
                // Any failure in this block is swallowed, so the button keeps its default text
                // color.
                try {
                    // ColorStateList uses the first matching state set, so the empty default set
                    // must stay last.
                    int[][] states = new int[][] {
                            new int[] { android.R.attr.state_pressed}, // pressed
                            new int[] { android.R.attr.state_focused}, // focused
                            new int[] { android.R.attr.state_selected}, // selected
                            new int[] { }  // default
                    };
                    TypedValue typedValue = new TypedValue();
                    context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                    int[] colors = new int[] {
                            context.getResources().getColor(typedValue.data),
                            context.getResources().getColor(typedValue.data),
                            context.getResources().getColor(typedValue.data),
                            Color.WHITE//the default color to use when state isn't matched
                    };
                    ColorStateList myList = new ColorStateList(states, colors);

                    btn.setTextColor(myList);
                }catch (Exception f){}
                // Effectively final copy of i for the listener.
                int finalJ = i;
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, formView.class);
                        intent.putExtra("style","dialog");
                        intent.putExtra("cartable_id",ITEMS.get(position).getId());
                        // Converted back to Latin digits for formView, while the row itself shows
                        // Persian digits.
                        intent.putExtra("numbers", FormatHelperEn.toEnNumber(ITEMS.get(position).getNumber()));
                        intent.putExtra("token",ITEMS.get(position).getToken());
                        // Strips the prefix, so a form value of form_view_42 is sent as "42".
                        intent.putExtra("id", buttons.get(finalJ).getForm().replace("form_view_",""));
                        ((Activity)context).startActivity(intent);

                    }
                });
                // Builds a fresh CSS that keeps only the button's background and text colors and
                // fixes every other property.
                set_style set_style = new set_style();
                STYLE_CSS style_css = new STYLE_CSS();
                CSS css = new CSS();
                css.setBackground_color(buttons.get(i).getStyle().getCss().getBackground_color());
                css.setColor(buttons.get(i).getStyle().getCss().getColor());
                style_css.setType("normal");
                css.setText_align("center");
                css.setBorder_radius("5px");
                css.setFont_size("16px");
                css.setPadding("60px 5px 5px 60px" );
                css.setMargin("25px 5px 5px 25px");
                style_css.setCss(css);
                // Writes the rebuilt style into the BUTTON in the shared list. Later binds read
                // the replaced style, whose colors are unchanged, so rebinding gives the same
                // result.
                buttons.get(i).setStyle(style_css);
                set_style.SetStyle(buttons.get(i).getStyle().getCss(),btn,null,context,false);
                // Always non-null here, because i=0 takes the i%3==0 branch first and creates a
                // row.
                layout.addView(btn);
                layout.invalidate();
                layout.requestLayout();
                // Attaches a row once it holds three buttons or the last button has been added.
                if(i%3==2 || i==buttons.size()-1) {
                    holder.linButton.addView(layout);
                    holder.linButton.invalidate();
                    holder.linButton.requestLayout();
                }
            }
        }else{
            holder.linButton.setVisibility(View.GONE);
        }
        // A workflow count of exactly "0" shows the seen icon. Otherwise receiver_view "t" picks
        // ic_not_seen, and any other value, null included, picks the green variant.
        if(ITEMS.get(position).getCartable_workflowe_count()!=null && ITEMS.get(position).getCartable_workflowe_count().equals("0")){
            holder.seen.setImageResource(R.drawable.ic_seen);
        }else{
            if(ITEMS.get(position).getReceiver_view()!=null && ITEMS.get(position).getReceiver_view().equals("t")){
                holder.seen.setImageResource(R.drawable.ic_not_seen);
            }else{
                holder.seen.setImageResource(R.drawable.ic_not_seen_green);
            }
        }
       String icons = ITEMS.get(position).getIcons();
            // A null or empty icon string leaves holder.pic untouched.
            if(icons!=null && !icons.equals("")){
                try {
                    if(icons.contains("svg")){
                        final SVG[] pic = {null};
                        pic[0] = SVG.getFromString(svg.setSvg(icons));
                        ((Activity) context).runOnUiThread(() -> {
                            PictureDrawable pictureDrawable = new PictureDrawable(pic[0].renderToPicture());
                            holder.pic.setImageDrawable(pictureDrawable);
                        });
                    }else{
                        Picasso.with(context).load(icons).into(holder.pic);
                    }


                } catch (Exception e) {
                    // Icon failures are only logged; the rest of the row is still filled.
                    e.printStackTrace();
                }
            }

        String creator = "کاربر ثبت کننده: " + ITEMS.get(position).getCreator();
        holder.creator.setText(creator);
        String sender = "کاربر ارجاع دهنده: " + ITEMS.get(position).getSender();
        holder.sender.setText(sender);
        String status = "وضعیت: " + ITEMS.get(position).getStatus_title();
        holder.status.setText(status);
        // Stored on the holder so its own code can identify the bound row.
        holder.Id = ITEMS.get(position).getId();
        holder.position = position;
        Log.e("hello3",String.valueOf(ITEMS.size()));

    }
}
