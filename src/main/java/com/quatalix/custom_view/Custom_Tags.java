/*
 * Builds a tag-entry field for one form element: a text row with a confirm icon sits above a
 * three-column grid of the entered tags. A tag is added from the element's default path at
 * construction. Further tags are added when the confirm icon is clicked or when the keyboard's
 * Enter or Done action fires, which calls the icon's click handler. Every add is checked against
 * the static hash, which all instances share, so a title used in one tag field is rejected as a
 * duplicate in any other.
 */
package com.quatalix.custom_view;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.quatalix.R;
import com.quatalix.adapter.LazyAdapterTags;
import com.quatalix.function.show_toast;
import com.quatalix.item.ITEM;
import com.quatalix.item.TASK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Custom_Tags extends LinearLayout {
    /**
     * Maps each added tag title to its 1-based position in the tags list at the time it was added,
     * stored as a string; it is static, so it outlives any one view.
     */
    public static HashMap<String,String> hash = new HashMap<>();
    public static HashMap<String,String> hashObj = new HashMap<>();
    /**
     * Passed to the adapter at construction and redrawn with notifyDataSetChanged after each
     * change.
     */
    public List<ITEM> tags=new ArrayList<>();
    LazyAdapterTags adapter;
    RecyclerView recyclerView;

    public Custom_Tags(Context context) {
        super(context);
    }

    LinearLayout ly;

    public Custom_Tags(Context context, TASK n) {
        super(context);
        setTag(n.getForm_element_id());
        this.setOrientation(VERTICAL);
        setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        LayoutParams layoutParams = new LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(5, 5, 5, 5);

        LayoutParams layoutParams2 = new LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        ly = new LinearLayout(context);
        ly.setOrientation(LinearLayout.HORIZONTAL);
        ly.setLayoutDirection(LAYOUT_DIRECTION_RTL);
        ly.setLayoutParams(layoutParams2);

        final EditText txt = new EditText(context);
        txt.setBackground(null);
        ly.setBackgroundResource(R.drawable.box_gray_5);
        txt.setPadding(5, 15, 5, 15);
        // Zero width with weight 1 makes the text field take all the row width left after the 80
        // px icon and its margins.
        LayoutParams lp = new LayoutParams(0,
                LayoutParams.WRAP_CONTENT, 1);
        lp.setMargins(9, 10, 9, 10);
        txt.setLayoutParams(lp);
        txt.setMaxLines(1);
        ly.addView(txt);

        final ImageView view = new ImageView(context);
        view.setImageResource(R.drawable.ic_done);
        view.setBackgroundResource(R.drawable.box_purple_half_left);
        LayoutParams lp2 = new LayoutParams(80,
                LayoutParams.MATCH_PARENT);
        lp2.setMargins(2, 0, 10, 0);
        lp2.gravity=Gravity.CENTER;
        view.setLayoutParams(lp2);
        // The icon starts hidden and nothing in this class shows it, so tags are added through the
        // keyboard action, which calls performClick directly.
        view.setVisibility(View.GONE);
        ly.addView(view);
        addView(ly);

        recyclerView = new RecyclerView(context);
        LayoutParams recycle_param
                = new LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recycle_param.setMargins(5, 5, 5, 5);

        StaggeredGridLayoutManager gridLayoutManager
                = new StaggeredGridLayoutManager(3, RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutParams(recycle_param);
        recyclerView.setPadding(5, 10, 5, 10);

        adapter = new LazyAdapterTags(context, tags, n);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        addView(recyclerView);

        // The default path seeds one tag with its newlines stripped; a title already in hash
        // counts as a duplicate unless its stored position is "1", in which case it is added
        // again.
        if (n.getDefaultpath() != null && !n.getDefaultpath().equals("")) {
            if (hash.get(n.getDefaultpath()) != null && !hash.get(n.getDefaultpath()).equals("1")) {
                show_toast.show(context, "کاربر گرامی!", "برچسب موردنظر تکراری است.", 1);
            } else {
                ITEM it = new ITEM();
                it.setTitle(n.getDefaultpath().replace("\n", ""));
                // Ids follow the list size: with two tags present the new one gets id "3", and
                // hash records "3" once it is added.
                it.setId(String.valueOf(tags.size() + 1));
                tags.add(it);
                hash.put(it.getTitle(), String.valueOf(tags.size()));
                adapter.notifyDataSetChanged();
                txt.setText(n.getDefaultpath().replace("\n", ""));
                txt.setText("");
                txt.setSelection(0);
            }
        }

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input puts an error on the field instead of adding a tag.
                if (txt.getText().toString().equals("")) {
                    txt.setError("لطفا فیلد موردنظر را پر کنید");
                } else {

                    // Any existing hash entry, whether from this instance or another, blocks the
                    // add.
                    if (hash.get(txt.getText().toString()) != null) {
                        show_toast.show(context, "کاربر گرامی!", "برچسب موردنظر تکراری است.", 1);
                    } else {
                        ITEM it = new ITEM();
                        it.setTitle(txt.getText().toString().replace("\n", ""));
                        it.setId(String.valueOf(tags.size() + 1));
                        tags.add(it);
                        hash.put(it.getTitle(), String.valueOf(tags.size()));

                        adapter.notifyDataSetChanged();
                        txt.setText(txt.getText().toString().replace("\n", ""));
                        txt.setText("");
                        txt.setSelection(0);
                    }
                }
            }
        });


        txt.setInputType(InputType.TYPE_CLASS_TEXT);
        txt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        txt.setOnEditorActionListener((textView, i, keyEvent) -> {
            // Enter from a hardware key and the Done action both run the icon's handler; returning
            // false leaves the event to default handling as well.
            if ((keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) || i == EditorInfo.IME_ACTION_DONE) {
                view.performClick();
            }
            return false;
        });

        // getDisable must be non-null; "t" makes the container and the text field unfocusable and
        // stops typing by dropping the key listener and input type.
        if (n.getDisable().equals("t")) {
            setFocusable(false);
            setEnabled(false);
            txt.setEnabled(false);
            txt.setFocusable(false);
            txt.setFocusable(false);
            txt.setEnabled(false);
            txt.setCursorVisible(false);
            txt.setKeyListener(null);
            txt.setInputType(InputType.TYPE_NULL);
        } else {
            setFocusable(true);
            setEnabled(true);
            txt.setFocusable(true);
            txt.setEnabled(true);
            txt.setCursorVisible(true);
        }
    }

    /**
     * Removes the given tag from this view's list, matched by ITEM equality, and redraws the grid.
     */
    public void remove(ITEM i) {
        tags.remove(i);
        adapter.notifyDataSetChanged();
    }
}
