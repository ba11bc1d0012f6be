/*
 * When run, looks up the tab at index 0 in the activity's tabL and selects it.
 */
package com.quatalix.activity;

class TicketSelectFirstTabRunnable
        implements Runnable
{
    final ticket activity;

    TicketSelectFirstTabRunnable(final ticket activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.tabL.getTabAt(0).select();
    }
}
