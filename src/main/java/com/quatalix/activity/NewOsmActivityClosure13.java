package com.quatalix.activity;

class NewOsmActivityClosure13 implements Runnable{
    final NewOsmActivity activity;

    NewOsmActivityClosure13(NewOsmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setRen();
    }
}
