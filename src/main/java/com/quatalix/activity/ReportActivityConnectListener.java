package com.quatalix.activity;

public final class ReportActivityConnectListener implements android.view.View.OnClickListener {
    public final com.quatalix.activity.ReportActivity reportActivity;

    public final java.lang.String text1;
    public final java.lang.String text2;
    public final java.lang.String text3;
    public final java.lang.String text4;
    public final java.lang.String text5;
    public final java.lang.String text6;
    public final java.lang.String text7;
    public final java.lang.String text8;
    public final java.lang.String text9;
    public final java.lang.String text10;
    public final java.lang.String text11;
    public final java.lang.String text12;
    public final android.content.Context context;
    public final int index;
    public ReportActivityConnectListener(com.quatalix.activity.ReportActivity reportActivity, java.lang.String text1, java.lang.String text2, java.lang.String text3, java.lang.String text4, java.lang.String text5, java.lang.String text6, java.lang.String text7, java.lang.String text8, java.lang.String text9, java.lang.String text10, java.lang.String text11, java.lang.String text12, android.content.Context context, int index) { this.reportActivity = reportActivity; this.text1 = text1; this.text2 = text2; this.text3 = text3; this.text4 = text4; this.text5 = text5; this.text6 = text6; this.text7 = text7; this.text8 = text8; this.text9 = text9; this.text10 = text10; this.text11 = text11; this.text12 = text12; this.context = context; this.index = index; }
    @Override public final void onClick(android.view.View view) {
        reportActivity._lambda$connect$5$ReportActivity(text1, text2, text3, text4, text5, text6, text7, text8, text9, text10, text11, text12, context, index, view);
    }
}
