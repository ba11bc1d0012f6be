/*
 * Reacts to a pick in the category spinner by copying the picked entry from activity.spinnerItems
 * into the chosen list spinnerItems1 and appending its id plus a comma to the static string
 * ticket.category_id2. Entries matched by id against the chosen list are never added twice, and
 * entries with an empty id are never added.
 */
package com.quatalix.activity;

import android.view.View;
import android.widget.AdapterView;

// Adds the picked category to the chosen list unless it is already there.
class TicketCategorySelectedListener
        implements AdapterView.OnItemSelectedListener
{
    final ticket activity;

    TicketCategorySelectedListener(final ticket activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(
            final AdapterView<?> parent, final View view, final int position,
            final long id)
    {
        boolean isExist = false;

        for (int i = 0; i < activity.spinnerItems1.size();
                i++)
        {
            if (activity.spinnerItems1.get(i).getId()
                    .equals(activity.spinnerItems.get(
                            position).getId()))
                isExist = true;
        }

        if (!isExist &&
                !activity.spinnerItems.get(position)
                        .getId()
                        .equals(""))
        {
            activity.spinnerItems1
                    .add(activity.spinnerItems.get(
                            position));

            // A lone comma or an empty string counts as no ids yet, so it is replaced instead of
            // appended: "," with id 7 becomes "7,", while "3," becomes "3,7,".
            if (ticket.category_id2.equals(",") ||
                    ticket.category_id2.equals(""))
            {
                ticket.category_id2 =
                        activity.spinnerItems
                                .get(position)
                                .getId() + ",";
            }
            else
            {
                ticket.category_id2 +=
                        activity.spinnerItems
                                .get(position)
                                .getId() + ",";
            }

            activity.adapter1.notifyDataSetChanged();

            activity.catSpinner.setSelection(0);

        }
        else if (isExist)
        {
            activity.catSpinner.setSelection(0);
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent)
    {

    }
}
