/*
 * Caches the views of one row that mixes display views (title, price, buy button, delete and icon
 * images) with input views (a type Spinner, a name EditText, save and close texts). Each is looked
 * up once by id. The holder sets no listeners or visibility itself.
 */
package com.quatalix.item;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;

public class HolderViewSubSans  extends RecyclerView.ViewHolder {
    public TextView title ,save, close , price;
    public ImageView delete  , icon;
    public Button buy;
    public Spinner  typeSpinner;
    public EditText name ;
    /**
     * Both are LinearLayouts, including rel; which of them is shown is left to the binder.
     */
    public LinearLayout rel , saveLayout;
    public HolderViewSubSans(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        buy = itemView.findViewById(R.id.buy);
        price = itemView.findViewById(R.id.price);
        delete = itemView.findViewById(R.id.delete);
        icon = itemView.findViewById(R.id.icon);
        typeSpinner = itemView.findViewById(R.id.typeSpinner);
        name = itemView.findViewById(R.id.name);
        saveLayout = itemView.findViewById(R.id.saveLayout);
        save = itemView.findViewById(R.id.save);
        close = itemView.findViewById(R.id.close);
        rel = itemView.findViewById(R.id.rel);
    }
}
