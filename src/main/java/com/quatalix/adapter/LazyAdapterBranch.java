/*
 * A ListView adapter over two lists shown back to back. Positions below categories.size() come
 * from categories and the rest from contents. getView builds each row fresh and uses only the
 * position to decide whether a tap opens a new questions screen for that category or toggles the
 * row's answer in place.
 */
package com.quatalix.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatalix.R;
import com.quatalix.activity.questions;
import com.quatalix.item.BRANCH;

import java.util.List;

// Frequently asked questions (questions screen): first the sub-categories, each opening the questions of that
// category, then the questions of this category, each showing its answer when tapped.
public class LazyAdapterBranch extends BaseAdapter {
    private final Context context;
    private final List<BRANCH> categories;
    private final List<BRANCH> contents;

    public LazyAdapterBranch(Context context, List<BRANCH> categories, List<BRANCH> contents) {
        this.context = context;
        this.categories = categories;
        this.contents = contents;
    }

    @Override
    public int getCount() {
        return categories.size() + contents.size();
    }

    @Override
    public BRANCH getItem(int position) {
        // Maps a flat position onto the two lists. With 3 categories and 5 contents, getCount is 8
        // and position 4 returns contents.get(1).
        return position < categories.size() ? categories.get(position) : contents.get(position - categories.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call inflates a new row and the answer starts hidden
        // each time a row scrolls back in.
        View view = LayoutInflater.from(context).inflate(R.layout.item_question, parent, false);
        TextView title = view.findViewById(R.id.title);
        TextView description = view.findViewById(R.id.description);
        BRANCH item = getItem(position);
        title.setText(item.getTitle_fa());
        description.setVisibility(View.GONE);
        if (position < categories.size()) {
            title.setOnClickListener(v -> {
                Intent intent = new Intent(context, questions.class);
                intent.putExtra("id", item.getId());
                intent.putExtra("title", item.getTitle_fa());
                context.startActivity(intent);
            });
        } else {
            // A null answer leaves the description text unset, yet the title still toggles its
            // visibility.
            if (item.getFull_fa() != null)
                description.setText(Html.fromHtml(item.getFull_fa()));
            title.setOnClickListener(v -> description.setVisibility(description.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        }
        return view;
    }
}
