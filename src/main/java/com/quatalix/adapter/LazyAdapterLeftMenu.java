/*
 * Binds a list of MODEL menu entries to RecyclerView rows that show a title and an icon, and wires
 * each row's tap to an action taken from the entry's BUTTON list. onBindViewHolder draws the icon,
 * then setbtn walks the buttons and attaches a click handler for those placed on "icons". onclick
 * checks the entry's visible flag and the app version, then dispatches on the button's action to
 * start an activity, click a view held by newHome, open a link or finish the host. The context
 * must be an Activity, since several paths cast it.
 */
package com.quatalix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caverock.androidsvg.SVG;
import com.quatalix.R;
import com.quatalix.activity.RenovationActivity;
import com.quatalix.activity.formTab;
import com.quatalix.activity.formView;
import com.quatalix.activity.newHome;
import com.quatalix.activity.newKartableActivity;
import com.quatalix.activity.notificationActivity;
import com.quatalix.activity.platte_charge;
import com.quatalix.activity.web;
import com.quatalix.activity.boughtTicketList;
import com.quatalix.function.show_toast;
import com.quatalix.function.show_update;
import com.quatalix.function.svg;
import com.quatalix.item.BUTTON;
import com.quatalix.item.HolderViewLeftMenu;
import com.quatalix.item.MODEL;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LazyAdapterLeftMenu extends RecyclerView.Adapter<HolderViewLeftMenu> {
    private final Context context;
    /**
     * Rows are read from this list by position; the list is held as passed, not copied.
     */
    private final List<MODEL> itemsList;

    public LazyAdapterLeftMenu(Context context, final List<MODEL> itemsList) {
        this.context=context;
        this.itemsList = itemsList;
    }

    @NonNull
    @Override
    public HolderViewLeftMenu onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        HolderViewLeftMenu vh1;
        // Passing no root means the layout attributes on the root of item_left are not applied
        // from a parent here.
        View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_left, null);
        vh1 = new HolderViewLeftMenu(v1);

        return vh1;
    }

    @Override
    public void onBindViewHolder(@NonNull final HolderViewLeftMenu holder, final int position) {
        MODEL obj = itemsList.get(position);
        holder.title.setText(obj.getTitle());

        try {
            // An icon string containing "svg" anywhere is taken as SVG markup, run through
            // svg.setSvg and rendered to a PictureDrawable; any other string is loaded by Picasso
            // as an image location and scaled to 50 by 50 pixels.
            if (obj.getIcons().contains("svg")) {
                // The drawable is set through runOnUiThread, which needs context to be an
                // Activity; a failed cast throws inside this try and ends in the fallback below.
                SVG mySVG123 = SVG.getFromString(svg.setSvg(obj.getIcons()));
                ((Activity) context).runOnUiThread(() -> holder.icon.setImageDrawable(new PictureDrawable(mySVG123.renderToPicture())));
            } else
                Picasso.with(context).load(obj.getIcons()).resize(50, 50).into(holder.icon);
        } catch (Exception e) {
            // Any failure while parsing or loading, including a null icon string or a failed cast,
            // falls back to the bundled name1 drawable.
            holder.icon.setImageResource(R.drawable.name1);
        }

        // Rows without buttons get no click listener from here; setbtn needs a non-empty list
        // because it starts at index 0.
        if (itemsList.get(position).getButton().size() > 0)
            setbtn(holder, itemsList.get(position).getVisible(), itemsList.get(position).getButton(), 0, position);

        // Only the last row hides its divider, so the list ends without a trailing line.
        if (position == itemsList.size() - 1)
            holder.divider.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    public int getCount() {
        return itemsList.size();
    }

    public MODEL getItem(int position) {
        return itemsList.get(position);
    }

    /**
     * Ids are the positions themselves, so a row's id changes when it moves.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Recursively visits buttons from pos to the end of the list, with i as the row position used
     * later to read the row's model and icon. Each button located on "icons" replaces the listener
     * on relMain, so when there are several such buttons the last one is the one that fires.
     */
    private void setbtn(final HolderViewLeftMenu holder, final String visible, final List<BUTTON> buttonList, final int pos, final int i) {
        final BUTTON obj = buttonList.get(pos);

        if (obj.getLocation().equals("icons"))
            holder.relMain.setOnClickListener(view -> onclick(view, obj, i, visible));

        if (pos < buttonList.size() - 1) setbtn(holder, visible, buttonList, pos + 1, i);
    }

    /**
     * Does nothing unless visible is exactly "t"; only then is the app's versionName read and
     * compared with the button's version before the action is dispatched.
     */
    private void onclick(View v, BUTTON obj, int i, String visible) {
        boughtTicketList.preventTwoClick(v);

        if (visible.equals("t")) {
            String version = "";
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Ask for an update when the button needs a newer app version
            int app = Integer.parseInt(version.replace(".", ""));
            // Both versions compare as integers with the dots removed: versionName "1.2.3" becomes
            // 123, so a button version of "124" shows the update dialog, while "123" or lower runs
            // the action.
            int back = Integer.parseInt(obj.getVersion());
            if (app < back)
                new show_update(context);
            else {
                // Actions not listed here are ignored.
                switch (obj.getAction()) {
                    case "widget":
                        // Opens the home screen again and closes the current activity.
                        Intent in = new Intent(context, newHome.class);
                        context.startActivity(in);
                        ((Activity) context).finish();
                        break;

                    case "form":
                        formView formView = new formView();
                        Intent i1 = new Intent(context, formView.getClass());
                        i1.putExtra("id", obj.getAction_type());
                        context.startActivity(i1);
                        break;

                    case "cartable":
                        Intent i_kartabl = new Intent(context, newKartableActivity.class);
                        i_kartabl.putExtra("param", obj.getAction_type());
                        i_kartabl.putExtra("form_id", obj.getAction_other());
                        i_kartabl.putExtra("pic", itemsList.get(i).getIcons());
                        context.startActivity(i_kartabl);
                        break;
                    case "payment_online":
                        // Both payment cases act by clicking static views held by newHome instead
                        // of starting an activity.
                        newHome.layoutIncrease.performClick();
                        break;
                    case "payment_park":
                        Intent i_park = new Intent(context, platte_charge.class);
                        context.startActivity(i_park);
                        break;

                    case "payment_taxi":
                        newHome.layoutPay.performClick();

                        break;

                    case "link_page":
                        Intent intent = new Intent(context, web.class);
                        // The web activity receives the row model and the URL through static
                        // fields, so these are set before it starts.
                        web.object = itemsList.get(i);
                        web.url = (obj.getAction_other());
                        context.startActivity(intent);
                        break;
                    case "fixed_avarez_nosazi":
                        Intent _intent = new Intent(context, RenovationActivity.class);
                        _intent.putExtra("param", obj.getAction_type());
                        _intent.putExtra("form_id", obj.getAction_other());
                        _intent.putExtra("pic", itemsList.get(i).getIcons());
                        context.startActivity(_intent);
                        break;
                    case "tab":
                        formTab form_tab = new formTab();
                        Intent intent_tab = new Intent(context, form_tab.getClass());
                        intent_tab.putExtra("id", obj.getAction_type());
                        context.startActivity(intent_tab);
                        break;

                    case "link":
                        Uri uri = Uri.parse(obj.getAction_other());
                        Intent intentlink = new Intent(Intent.ACTION_VIEW, uri);

                        // The link is started only if some installed app can handle it; otherwise
                        // a toast is shown.
                        if (intentlink.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intentlink);
                        } else {
                            show_toast.show(context, "کاربر گرامی!", "برنامه ای برای اجرای این امکان یافت نشد.", 1);
                        }
                        break;

                    case "notification":
                        Intent intent_notification = new Intent(context, notificationActivity.class);
                        intent_notification.putExtra("fromhome", true);
                        context.startActivity(intent_notification);
                        break;

                    // Both exit and back just finish the host activity.
                    case "exit":
                        ((Activity) context).finish();
                        break;

                    case "back":
                        ((Activity) context).finish();
                        break;
                }
            }
        }
    }
}
