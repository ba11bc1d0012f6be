/*
 * A click listener that retries the main report request. It stores the twelve filter strings, a
 * Context and a page number when constructed. On click it passes all of them, followed by the
 * clicked View, to ReportActivity.onRetryConnect. The captured values never change, so every click
 * repeats the same request parameters.
 */
package com.quatalix.activity;

public final class ReportActivityConnectListener implements android.view.View.OnClickListener {
    public final com.quatalix.activity.ReportActivity reportActivity;

    public final java.lang.String s_creator;
    public final java.lang.String s_sender;
    public final java.lang.String s_citizen;
    public final java.lang.String s_title;
    public final java.lang.String s_date_C;
    public final java.lang.String s_date_a;
    public final java.lang.String s_rec;
    public final java.lang.String s_answer;
    public final java.lang.String search_personal_chart;
    public final java.lang.String search_personal_group;
    public final java.lang.String search_personal_user;
    public final java.lang.String s_time_answer_con;
    public final android.content.Context context;
    public final int page;
    /**
     * Nothing is validated or copied beyond the references themselves. Nulls are passed through to
     * onRetryConnect as they are.
     */
    public ReportActivityConnectListener(com.quatalix.activity.ReportActivity reportActivity, java.lang.String s_creator, java.lang.String s_sender, java.lang.String s_citizen, java.lang.String s_title, java.lang.String s_date_C, java.lang.String s_date_a, java.lang.String s_rec, java.lang.String s_answer, java.lang.String search_personal_chart, java.lang.String search_personal_group, java.lang.String search_personal_user, java.lang.String s_time_answer_con, android.content.Context context, int page) { this.reportActivity = reportActivity; this.s_creator = s_creator; this.s_sender = s_sender; this.s_citizen = s_citizen; this.s_title = s_title; this.s_date_C = s_date_C; this.s_date_a = s_date_a; this.s_rec = s_rec; this.s_answer = s_answer; this.search_personal_chart = search_personal_chart; this.search_personal_group = search_personal_group; this.search_personal_user = search_personal_user; this.s_time_answer_con = s_time_answer_con; this.context = context; this.page = page; }
    @Override public final void onClick(android.view.View view) {
        // The page captured here is forwarded as is, so a retry targets the page that was current
        // when this listener was made.
        reportActivity.onRetryConnect(s_creator, s_sender, s_citizen, s_title, s_date_C, s_date_a, s_rec, s_answer, search_personal_chart, search_personal_group, search_personal_user, s_time_answer_con, context, page, view);
    }
}
