package com.quatalix.activity;

class NewOsmActivityClosure14 implements Runnable{
    final NewOsmActivity activity;

    NewOsmActivityClosure14(NewOsmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setRen();
    }
}
