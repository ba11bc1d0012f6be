package com.quatalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quatalix.R;
import com.quatalix.function.set_style;
import com.quatalix.item.CSS;
import com.quatalix.item.SANS;

import java.util.ArrayList;
import java.util.List;

public class LazyAdapterspinnerSans extends ArrayAdapter<SANS> {

    private final List<SANS> title;
    public final Context context;
    private final LayoutInflater inflater;
    private final CSS style1;

    public LazyAdapterspinnerSans(Context b, List<SANS> title1, CSS style) {
        super(b, R.layout.item_snipper, title1);
        context = b;
        title = title1;
        style1 = style;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(int i, View view, @NonNull ViewGroup parent) {
        View v = view;
        if (view == null)
            v = inflater.inflate(R.layout.item_snipper, parent, false);
        TextView _title = v.findViewById(R.id.title);
        _title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_down, 0, 0, 0);
        setStyle(_title);
        _title.setText(title.get(i).getTitle());
        return v;
    }

    @Override
    public View getDropDownView(int i, View convertView, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_snipper_dropdown, parent, false);
        TextView _title = view.findViewById(R.id.title);
        setStyle(_title);
        _title.setText(title.get(i).getTitle());
        return view;
    }

    private void setStyle(TextView _title) {
        if (style1 != null) {
            List<View> views = new ArrayList<>();
            views.add(_title);
            new set_style().SetStyle(style1, null, views, context, false);
        }
    }
}
