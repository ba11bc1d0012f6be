/*
 * Handles a pick in the limit spinner. An entry from activity.limitItems that has a non-empty id
 * and is not already in limitItems1 (matched by id) is added to that list. Its id plus a comma is
 * appended to the static string ticket.limit_id, and the chosen list is redrawn. Picking an entry
 * that is already chosen only resets the spinner to position 0.
 */
package com.quatalix.activity;

import android.view.View;
import android.widget.AdapterView;

import com.quatalix.adapter.LazyAdapterAuto1;

// Adds the picked limit to the chosen list unless it is already there.
class TicketLimitSelectedListener
        implements AdapterView.OnItemSelectedListener
{
    final ticket activity;

    TicketLimitSelectedListener(final ticket activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(
            final AdapterView<?> parent, final View view, final int position,
            final long id)
    {

        boolean isExist = false;

        for (int i = 0; i < activity.limitItems1.size();
                i++)
        {
            if (activity.limitItems1.get(i).getId()
                    .equals(activity.limitItems.get(
                            position).getId()))
                isExist = true;
        }

        if (!isExist &&
                !activity.limitItems.get(position)
                        .getId()
                        .equals(""))
        {
            activity.limitItems1
                    .add(activity.limitItems.get(position));

            // Unlike the category string, there is no special case for a leading comma, so each id
            // is simply appended with its trailing comma.
            ticket.limit_id +=
                    activity.limitItems.get(position)
                            .getId() + ",";


            // A new adapter over limitItems1 is built and attached on every add, so the recycler
            // shows the grown list.
            final LazyAdapterAuto1 limitAdapter =
                    new LazyAdapterAuto1(activity,
                            activity.limitItems1, false, 3);

            activity.limitRecycler
                    .setAdapter(limitAdapter);

            limitAdapter.notifyDataSetChanged();

            activity.limitSpinner.setSelection(0);

        }
        else if (isExist)
        {
            activity.limitSpinner.setSelection(0);
        }

    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent)
    {

    }
}
