/*
 * Feeds chat comments to a list view, drawing each as a text bubble placed left or right by the
 * comment's left flag. Items added through add go into both a private list and the base adapter's
 * storage. Count and item lookup read only the private list, so only items added through add are
 * shown.
 */
package com.quatalix.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quatalix.R;
import com.quatalix.item.OneComment;

import java.util.ArrayList;
import java.util.List;

public class DiscussArrayAdapter extends ArrayAdapter<OneComment> {
    /**
     * Backing list that getCount and getItem read; add keeps it in step with the base adapter's
     * own storage.
     */
    private final List<OneComment> countries = new ArrayList<>();

    public DiscussArrayAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    public void add(OneComment object) {
        countries.add(object);
        super.add(object);
    }

    public int getCount() {
        return countries.size();
    }

    @Override
    public OneComment getItem(int index) {
        return countries.get(index);
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused as is. A new one is inflated only when the list view passes
        // null, and it is not attached to parent because the list view attaches it.
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.madad_listitem_discuss, parent, false);
        }

        LinearLayout wrapper = row.findViewById(R.id.wrapper);

        OneComment coment = getItem(position);

        TextView commentView = row.findViewById(R.id.comment);


        commentView.setText(coment.comment);

        int bubble_style = coment.left ? R.drawable.chat : R.drawable.chat;
        commentView.setBackgroundResource(bubble_style);

        // The wrapper's gravity places the bubble: left when the comment's left flag is set, right
        // otherwise.
        wrapper.setGravity(coment.left ? Gravity.LEFT : Gravity.RIGHT);

        return row;

    }


}
