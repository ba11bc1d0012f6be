/*
 * Checks ReportActivity as the officer from CartableTest sees it: the total text, a first page of
 * 5 of the 8 requests, a pie chart of status counts (radio2) and a monthly line chart (radio3). It
 * also covers the search dialog's filters, paging, pull to refresh and opening a row. report()
 * returns only after every Volley request still in the app's queue is cancelled, so later
 * assertions read a settled screen. Dialogs are looked up by a view id among the shown dialogs,
 * not by being the latest one.
 */
package com.quatalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.quatalix.activity.ReportActivity;
import com.quatalix.function.Move_Intent;
import com.quatalix.function.MyApplication;
import com.quatalix.item.HolderViewReport;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

// The staff workflow report (Move_Intent report_workflowe → ReportActivity): the requests of the workflows the user
// supervises, their statuses in a pie chart and by month in a line chart, the search, a row opening the request.
public class ReportTest extends AppTest {

    @Test
    public void reportListsTheSupervisedRequestsAndChartsTheirStatuses() throws Exception {
        ReportActivity report = report(officer());
        // The total counts all 8 supervised requests, while the list holds the first page of 5.
        assertEquals("جمع کل رکوردها: 8", total(report));
        assertEquals(5, ((RecyclerView) report.findViewById(R.id.myrecyclerview)).getAdapter().getItemCount());

        report.findViewById(R.id.radio2).performClick();
        PieChart pie = report.findViewById(R.id.chart1);
        assertTrue(AppHost.idleUntil(() -> pie.getData() != null));
        assertTrue(pie.isShown());
        List<String> slices = new ArrayList<>();
        // Each slice becomes "label count". The counts 2+2+1+1+2 add up to 8, matching the total.
        for (PieEntry e : pie.getData().getDataSetByIndex(0).getValues()) slices.add(e.getLabel() + " " + (int) e.getValue());
        assertEquals(List.of("بی پاسخ 2", "پاسخ 2", "عدم تأیید 1", "ارجاع 1", "تأیید نهایی 2"), slices);

        report.findViewById(R.id.radio3).performClick();
        LineChart lines = report.findViewById(R.id.chart2);
        // The wait also needs entries, because the line data can exist before its first data set
        // has any.
        assertTrue(AppHost.idleUntil(() -> lines.getData() != null && lines.getData().getDataSetByIndex(0).getEntryCount() > 0));
        List<String> series = new ArrayList<>();   // by month: 1403/02, 03, 04, 05
        for (LineDataSet set : lines.getData().getDataSets()) {
            StringBuilder counts = new StringBuilder(set.getLabel());
            for (Entry e : set.getValues()) counts.append(' ').append((int) e.getY());
            series.add(counts.toString());
        }
        // Each series holds one count per month, and its sum matches the pie. For example, the
        // first series 1+0+0+1 = 2 matches its slice of 2.
        assertEquals(List.of("بی پاسخ 1 0 0 1", "پاسخ 0 1 1 0", "عدم تأیید 0 0 1 0", "ارجاع 1 0 0 0", "تأیید نهایی 0 1 0 1"), series);
        assertTrue(lines.isShown());

        Dialog search = search(report);   // the complaints: one request, its month the chart's only label
        pick(search.findViewById(R.id.searchCategory), 2);
        search.findViewById(R.id.okBtn).performClick();
        // Switching to radio2 and back to radio3 redraws the line chart from the filtered results.
        report.findViewById(R.id.radio2).performClick();
        report.findViewById(R.id.radio3).performClick();
        assertTrue(AppHost.idleUntil(() -> lines.getData().getDataSetByIndex(0).getEntryCount() == 1));
        // With a single month left, label 0 on the x axis is that month.
        assertEquals("1403/05", lines.getXAxis().getFormattedLabel(0));
    }

    @Test
    public void pullingToRefreshAfterTheSecondPageShowsTheFirstPageAgain() throws Exception {
        ReportActivity report = report(officer());
        RecyclerView list = report.findViewById(R.id.myrecyclerview);
        assertEquals(5, list.getAdapter().getItemCount());
        // Scrolling far past the end loads the second page, giving 5 + 3 = 8 rows.
        list.scrollBy(0, 10_000);   // the second page: the other 3 of the 8
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 8));

        SwipeRefreshLayout pull = report.findViewById(R.id.swiperefreshlayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getItemCount() > 0));   // the refreshed list comes
        // The extra half second lets any late reply land. The list must still hold the first page
        // alone: 5, not 8 or 10.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));   // any later reply in
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void theSearchFiltersByCategoryStatusAndDates() throws Exception {
        ReportActivity report = report(officer());
        Dialog search = search(report);
        pick(search.findViewById(R.id.searchCategory), 2);   // the complaints
        search.findViewById(R.id.okBtn).performClick();
        // Category index 2 leaves a single record.
        assertTrue(AppHost.idleUntil(() -> total(report).equals("جمع کل رکوردها: 1")));

        search = search(report);
        pick(search.findViewById(R.id.searchStatus), 4);   // referred
        search.findViewById(R.id.okBtn).performClick();
        assertTrue(AppHost.idleUntil(() -> total(report).equals("جمع کل رکوردها: 1")));

        search = search(report);
        AppHost.pickDate(search.findViewById(R.id.searchCreationDate), 1403, 2, 1);
        AppHost.pickDate(search.findViewById(R.id.searchAnswerDate), 1403, 3, 30);
        assertEquals("1403/4/30", ((TextView) search.findViewById(R.id.searchAnswerDate)).getText().toString());
        search.findViewById(R.id.okBtn).performClick();
        // The date range keeps 4 of the 8 records.
        assertTrue(AppHost.idleUntil(() -> total(report).equals("جمع کل رکوردها: 4")));
    }

    @Test
    public void aRowOpensItsRequest() throws Exception {
        ReportActivity report = report(officer());
        RecyclerView rows = report.findViewById(R.id.myrecyclerview);
        assertTrue(AppHost.idleUntil(() -> rows.findViewHolderForAdapterPosition(0) != null));
        // 1100 ms leaves a 100 ms margin past the row's first second.
        long tappable = System.currentTimeMillis() + 1100;   // the row takes no tap in its first second
        AppHost.idleUntil(() -> System.currentTimeMillis() > tappable);
        ((HolderViewReport) rows.findViewHolderForAdapterPosition(0)).seen.performClick();
        // Both conditions are needed because the details dialog can show before its tracking code
        // is filled.
        assertTrue(AppHost.idleUntil(() -> shown(R.id.radioGroupDetails) != null
                && ((TextView) shown(R.id.radioGroupDetails).findViewById(R.id.trackingCode)).getText().length() > 0));
        assertEquals("۱۴۰۳۱۲۳۵۲", ((TextView) shown(R.id.radioGroupDetails).findViewById(R.id.trackingCode)).getText().toString());
    }

    @Test
    public void aUserWhoSupervisesNoWorkflowHasAnEmptyReport() throws Exception {
        // A user who supervises no workflow still gets a settled screen, but with a total of 0.
        ReportActivity report = report(AppHost.logIn("citizen", "Citizen#1403"));
        assertEquals("جمع کل رکوردها: 0", total(report));
    }

    // ---- helpers ----

    private Activity officer() throws ClassNotFoundException {
        return CartableTest.officer(server);
    }

    // the report its link opens from the home screen, once its list has come: every request in the app's queue answered
    // (those an earlier test's end cancelled stay there), as its first page goes twice (the radioGroup.check in its
    // onCreate calls the tab listener twice, as Android's RadioGroup does) and a late second reply would overwrite a
    // search's count
    private static ReportActivity report(Activity home) throws ClassNotFoundException {
        // Move_Intent with the link "report_workflowe" starts the report from home, as a tile's
        // click does.
        new Move_Intent(home, "report_workflowe", "", "", 0, false, null, null, null);
        ReportActivity report = (ReportActivity) AppHost.next(home);
        // Reads Volley's private set of current requests. Volley removes each finished request
        // from it, so the wait ends once the set is empty or holds only cancelled requests.
        Set<Request<?>> onTheirWay = ReflectionHelpers.getField(MyApplication.getRequestQueue(), "mCurrentRequests");
        assertTrue(AppHost.idleUntil(() -> {
            // The set is locked because Volley's own threads add to it and remove from it under
            // the same lock.
            synchronized (onTheirWay) {
                return onTheirWay.stream().allMatch(Request::isCanceled);
            }
        }));
        // A non-empty total means the first page's reply has arrived.
        assertTrue(total(report).length() > 0);
        return report;
    }

    private static String total(Activity report) {
        return ((TextView) report.findViewById(R.id.recordsCount)).getText().toString();
    }

    private static Dialog search(Activity report) {
        // The search button opens the dialog, and it is found as the shown dialog holding
        // searchCategory.
        report.findViewById(R.id.search).performClick();
        assertTrue(AppHost.idleUntil(() -> shown(R.id.searchCategory) != null));
        return shown(R.id.searchCategory);
    }

    // a choice of a spinner the stand-in fills, once it has filled it
    private static void pick(Spinner spinner, int position) {
        // The wait needs the item at the position to exist; for example, position 2 needs a count
        // of at least 3.
        assertTrue(AppHost.idleUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > position));
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));   // its listener, called on the next layout
    }

    /**
     * Returns the last shown dialog that has the id, so a newer dialog wins over an older one
     * still recorded. It returns null if none has the id.
     */
    private static Dialog shown(int id) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(id) != null) found = d;
        return found;
    }
}
