package com.quatalix.activity;

class TicketClosure8
        implements Runnable
{
    final ticket activity;

    TicketClosure8(final ticket activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.tabL.getTabAt(0).select();
    }
}
