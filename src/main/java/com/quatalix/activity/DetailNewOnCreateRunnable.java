/*
 * Defers a call to DetailNew.showDetails. The constructor captures the activity and sixteen views,
 * and run() passes them on in the order they were given. The views are two parallel groups of
 * seven widgets, suffixed 1 and 2, plus two linear layouts. Beyond these references it keeps no
 * state, so it can be handed to anything that executes a Runnable.
 */
package com.quatalix.activity;

public final class DetailNewOnCreateRunnable implements Runnable {
    /**
     * Held strongly, so the DetailNew instance stays reachable for as long as this runnable is
     * referenced.
     */
    public final com.quatalix.activity.DetailNew detailNew;

    /**
     * The views ending in 1 and those ending in 2 have the same seven types in the same order and
     * are passed to showDetails in matching positions.
     */
    public final android.widget.TextView fullusername1;
    public final android.widget.TextView fulldate1;
    public final android.widget.TextView fullcomment_1;

    public final android.widget.CheckBox dislike1;
    public final android.widget.CheckBox like1;
    public final android.widget.RelativeLayout VrelLayout1;
    public final android.widget.ProgressBar pBar1;
    public final android.widget.TextView fullusername2;
    public final android.widget.TextView fulldate2;
    public final android.widget.TextView fullcomment_2;
    public final android.widget.CheckBox dislike2;
    public final android.widget.CheckBox like2;
    public final android.widget.RelativeLayout VrelLayout2;
    public final android.widget.ProgressBar pBar2;
    public final android.widget.LinearLayout contentlinear;
    public final android.widget.LinearLayout maplinear;

    /**
     * Only stores references and checks nothing, so a null view reaches showDetails unchanged.
     */
    public DetailNewOnCreateRunnable(com.quatalix.activity.DetailNew detailNew, android.widget.TextView fullusername1, android.widget.TextView fulldate1, android.widget.TextView fullcomment_1, android.widget.CheckBox dislike1, android.widget.CheckBox like1, android.widget.RelativeLayout VrelLayout1, android.widget.ProgressBar pBar1, android.widget.TextView fullusername2, android.widget.TextView fulldate2, android.widget.TextView fullcomment_2, android.widget.CheckBox dislike2, android.widget.CheckBox like2, android.widget.RelativeLayout VrelLayout2, android.widget.ProgressBar pBar2, android.widget.LinearLayout contentlinear, android.widget.LinearLayout maplinear) {
        this.detailNew = detailNew;
        this.fullusername1 = fullusername1;
        this.fulldate1 = fulldate1;
        this.fullcomment_1 = fullcomment_1;
        this.dislike1 = dislike1;
        this.like1 = like1;
        this.VrelLayout1 = VrelLayout1;
        this.pBar1 = pBar1;
        this.fullusername2 = fullusername2;
        this.fulldate2 = fulldate2;
        this.fullcomment_2 = fullcomment_2;
        this.dislike2 = dislike2;
        this.like2 = like2;
        this.VrelLayout2 = VrelLayout2;
        this.pBar2 = pBar2;
        this.contentlinear = contentlinear;
        this.maplinear = maplinear;
    }

    @Override
    public final void run() {
        // The argument order must match showDetails exactly. Neighbouring parameters often share a
        // type, so swapping two would still compile but would feed the wrong view.
        this.detailNew.showDetails(this.fullusername1, this.fulldate1, this.fullcomment_1, this.dislike1, this.like1, this.VrelLayout1, this.pBar1, this.fullusername2, this.fulldate2, this.fullcomment_2, this.dislike2, this.like2, this.VrelLayout2, this.pBar2, this.contentlinear, this.maplinear);
    }
}
