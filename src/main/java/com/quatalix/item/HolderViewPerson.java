/*
 * A row holder for a person list whose tap behaviour depends on the type string given at
 * construction. When type is anything other than "person", a tap opens the userresult activity and
 * passes the Id field under "id". When type is "person", taps do nothing. Id must be set by the
 * binder before a tap.
 */
package com.quatalix.item;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalix.R;
import com.quatalix.activity.userresult;

public class HolderViewPerson extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView itemImg;
    public String Id;
    public TextView  txtName, txtaccept , txtdeny, txtwait;
    String type ;
    Context context;
    public HolderViewPerson(@NonNull View itemView , Context mContext , String type) {
        super(itemView);
        this.type = type;
        itemView.setOnClickListener(this);
        itemImg =  itemView.findViewById(R.id.imgItem);
        txtName = itemView.findViewById(R.id.txtName);
        txtaccept = itemView.findViewById(R.id.txtaccept);
        txtdeny = itemView.findViewById(R.id.txtdeny);
        txtwait = itemView.findViewById(R.id.txtwait);
        context = mContext;
    }
    @Override
    public void onClick(final View v) {
        // The comparison is case-sensitive and needs type to be non-null, since equals is called
        // on it. For example, "Person" would still open userresult.
        if(!type.equals("person")){
        Intent i = new Intent(context, userresult.class);
        // If Id was never set, the extra is put as null.
        i.putExtra("id", Id);
        context.startActivity(i);
    }
    }
}
