/*
 * Serves the rows of a collection widget. Each onGetViewFactory call creates a ListFactory. Its
 * onDataSetChanged reloads the list from the file, getCount and getViewAt read that list, and each
 * row carries a fill-in intent.
 */
package com.quatalix.function;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatalix.R;
import com.quatalix.activity.MyWidget;
import com.quatalix.item.ITEM;

import java.util.ArrayList;
import java.util.List;

// The rows of the home-screen widget's list (MyWidget): the projects MyWidget saved in wiget.json.
// A tap sends the project's id back to MyWidget as EXTRA_ITEM.
public class NotesWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Uses the application context, since the factory can outlive this call.
        return new ListFactory(getApplicationContext());
    }

    static class ListFactory implements RemoteViewsFactory {
        private final Context context;
        private final List<ITEM> items = new ArrayList<>();

        ListFactory(Context context) {
            this.context = context;
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {
            // Cleared first, so a missing file or null content leaves the widget with no rows
            // rather than the previous ones.
            items.clear();
            if (offline.isFilePresent(context, "wiget.json")) {
                // The TypeToken keeps the generic List<ITEM> type for Gson. fromJson returns null
                // for empty input, hence the check.
                List<ITEM> list = new Gson().fromJson(offline.read(context, "wiget.json"), new TypeToken<List<ITEM>>() {
                }.getType());
                if (list != null)
                    items.addAll(list);
            }
        }

        @Override
        public void onDestroy() {
            items.clear();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // Builds a new RemoteViews from widget_list_item for each row. The fill-in intent
            // holds only the id extra, which is merged into the list's click template when the row
            // is tapped.
            RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_list_item);
            row.setTextViewText(R.id.widgetItemTitle, items.get(position).getTitle());
            Intent fillInIntent = new Intent();
            fillInIntent.putExtra(MyWidget.EXTRA_ITEM, items.get(position).getId());
            row.setOnClickFillInIntent(R.id.widgetItem, fillInIntent);
            return row;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the system show its default loading row.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions. Because hasStableIds is true, the same position is taken to be
            // the same row across reloads.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
