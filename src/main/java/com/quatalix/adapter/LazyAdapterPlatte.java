/*
 * Binds each PLATTE to a car row showing the name, the plate split into its four boxes, the
 * balance in Persian digits with a rial suffix, and the default badge. An auto-payment switch
 * opens show_auto_pay_platte when the user taps it. The charge button and the row itself start
 * different screens, and both receive the raw plate string.
 */
package com.quatalix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;
import com.quatalix.activity.PayPlatte;
import com.quatalix.activity.platte_charge_services;
import com.quatalix.function.show_auto_pay_platte;
import com.quatalix.item.HolderViewPlatte;
import com.quatalix.item.PLATTE;
import com.ratintech.behkha.persiandatepicker.FormatHelper;

import java.util.List;

// "My cars" (platte_charge): name, plate, wallet balance of the plate, default mark and the auto-payment switch;
// charge → PayPlatte for the plate, row → the car's services (platte_charge_services).
// The plate comes as 9 digits: 2 digits, letter code (01-34 Persian letters, 51-76 A-Z), 3 digits, Iran code.
public class LazyAdapterPlatte extends RecyclerView.Adapter<HolderViewPlatte> {
    /**
     * Persian plate letters in code order, so code n maps to LETTERS[n - 1]. The 34 entries cover
     * codes 1 to 34.
     */
    private static final String[] LETTERS = ("الف ب پ ت ث ج چ ح خ د ذ ر ز ژ س ش ص ض ط ظ ع غ ف ق ک گ ل م ن و ه ی معلولین تشریفات").split(" ");
    private final Context context;
    private final List<PLATTE> list;

    public LazyAdapterPlatte(Context context, List<PLATTE> list, boolean fromWallet, String cash) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public HolderViewPlatte onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_platte_car, parent, false);
        return new HolderViewPlatte(v);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderViewPlatte holder, int position) {
        PLATTE platte = list.get(position);
        holder.title.setText(platte.getNameField());
        String pelak = platte.getPelakField();
        if (pelak != null && pelak.length() == 9) {
            int letter = Integer.parseInt(pelak.substring(2, 4));
            holder.code1.setText(pelak.substring(0, 2));
            // Codes above 50 become Latin letters, with 51 giving 'A' and 76 giving 'Z'. For
            // example, "123453467" fills the boxes with 12, ت (code 34), 453 and 67, and
            // "120534567" fills them with 12, ث (code 05), 345 and 67.
            holder.alefba.setText(letter > 50 ? String.valueOf((char) ('A' + letter - 51)) : LETTERS[letter - 1]);
            holder.code2.setText(pelak.substring(4, 7));
            holder.iran.setText(pelak.substring(7, 9));
        } else holder.code1.setText(pelak);
        // getMojudi must parse as a number. fmt from LazyAdapterNotificationNew formats it before
        // the digits are turned into Persian ones.
        holder.mojudy.setText(FormatHelper.toPersianNumber(LazyAdapterNotificationNew.fmt(Double.parseDouble(platte.getMojudi())) + " ریال"));
        holder.def.setVisibility("true".equals(platte.getIsDefault()) ? View.VISIBLE : View.GONE);

        // Detaching the listener first stops the programmatic setChecked on a recycled row from
        // firing the handler bound for the previous car.
        holder.switch_auto.setOnCheckedChangeListener(null);
        holder.switch_auto.setChecked("true".equals(platte.getIsAutoPayedField()));
        holder.switch_auto.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // isPressed limits the dialog to changes made by the user's touch. The dialog receives
            // the car, the new state, the switch and this adapter.
            if (buttonView.isPressed())
                new show_auto_pay_platte(context, isChecked, platte, holder.switch_auto, this);
        });

        holder.charge.setOnClickListener(v -> {
            Intent intent = new Intent(context, PayPlatte.class);
            intent.putExtra("platte", pelak);
            context.startActivity(intent);
        });
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, platte_charge_services.class);
            intent.putExtra("PelakField", pelak);
            intent.putExtra("CarID", platte.getIdField());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
