/*
 * Drives a logged-in citizen through the task and project screens and the home-screen widget under
 * Robolectric, checking both what the screens show and what the test server's task, saved-search,
 * project and session records hold afterwards. Each test reaches a screen through a home-screen
 * link (open, dashboard) and acts on it with helpers that find views by the text they show
 * (withText, row, page), select spinner items (choose) and type into autocomplete fields (pick).
 * Reads and edits of the server's records take its lock where the server may be answering one of
 * the app's calls at the same time. The widget tests bind a widget id, broadcast its update, and
 * rebuild its list from the app's RemoteViewsService so its rows can be read and tapped.
 */
package com.quatalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatalix.activity.MyWidget;
import com.quatalix.activity.My_job;
import com.quatalix.activity.Splash;
import com.quatalix.activity.projectList;
import com.quatalix.activity.taskAdd;
import com.quatalix.activity.taskList;
import com.quatalix.function.Move_Intent;
import com.quatalix.function.NotesWidgetService;
import com.quatalix.function.SharedPref;
import com.quatalix.function.show_delete;
import com.quatalix.function.show_toast;
import com.quatalix.server.PortalServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Tasks and projects: the task dashboard, its filters and saved searches, adding, editing, deleting and answering a
// task, the projects, the home-screen widget.
@Config(qualifiers = "w360dp-h800dp")   // a phone on which a task's page shows whole
public class TaskTest extends AppTest {

    /**
     * Bound by addWidget and then looked up through the AppWidgetManager shadow, so both widget
     * tests read the same widget.
     */
    private static final int WIDGET = 7;   // the home-screen widget's id

    @Test
    public void dashboardListsTheUsersTasksByStateAndMethod() throws Exception {
        // Every test here logs in as this citizen, whose user id is "1" in the tasks and answers
        // checked below.
        Activity home = AppHost.logIn("citizen", "Citizen#1403");
        Activity list = dashboard(home);
        assertEquals(taskList.class, list.getClass());
        TabLayout tabs = list.findViewById(R.id.tabLayout);
        // The tabs' order matters: index 3 is the done tab selected below, and index 0 brings the
        // full list back.
        assertEquals("[همه, جدید, در حال انجام, انجام شده]", tabTitles(tabs));
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(list).containsAll(List.of("بررسی پرونده پارک صفائیه", "بازدید از کارگاه بلوار امین", "تحویل فاکتور آسفالت"))));
        assertFalse(AppHost.texts(list).contains("تحویل موقت جدول گذاری"));   // the officer's own task

        tabs.getTabAt(3).select();   // انجام شده
        // Waiting until the second title is gone, not just until the first shows, keeps the check
        // from passing on the list shown before the tab's reload.
        assertTrue(AppHost.idleUntil(() -> lists(list, "تحویل فاکتور آسفالت", "بازدید از کارگاه بلوار امین")));
        tabs.getTabAt(0).select();

        // the officer gives the citizen a new task; the reload of its state shows it there (v1/task/task_list)
        JsonObject given = new JsonObject();
        given.addProperty("id", "9");
        given.addProperty("title", "بازدید از پیاده رو صفائیه");
        given.addProperty("status", "1");
        given.addProperty("creator", "2");
        given.add("users", JsonParser.parseString("[{\"id\": \"1\", \"role\": \"15\"}]"));
        given.add("answers", new JsonArray());
        // The server's lock, so the new task isn't added while the server is iterating its tasks
        // for a call.
        synchronized (server) {
            server.tasks.add(given);
        }
        // The reload button sits in the row of the group heading, so only that state's list is
        // fetched again.
        row(list.getWindow().getDecorView(), "جدید").findViewById(R.id.reload).performClick();
        assertTrue(AppHost.idleUntil(() -> row(list.getWindow().getDecorView(), "بازدید از پیاده رو صفائیه") != null));
        // The new task must show inside that group's row, not only somewhere on the screen.
        assertTrue(AppHost.texts(row(list.getWindow().getDecorView(), "جدید")).contains("بازدید از پیاده رو صفائیه"));
        assertTrue(AppHost.texts(list).contains("تحویل فاکتور آسفالت"));   // the state viewed before keeps its tasks

        // The personal button keeps the park task and drops the workshop task; the organization
        // button below does the reverse and brings the done invoice task back.
        list.findViewById(R.id.personal).performClick();
        assertTrue(AppHost.idleUntil(() -> lists(list, "بررسی پرونده پارک صفائیه", "بازدید از کارگاه بلوار امین")));
        assertFalse(AppHost.texts(list).contains("تحویل فاکتور آسفالت"));
        list.findViewById(R.id.organization).performClick();
        assertTrue(AppHost.idleUntil(() -> lists(list, "بازدید از کارگاه بلوار امین", "بررسی پرونده پارک صفائیه")));
        assertTrue(AppHost.texts(list).contains("تحویل فاکتور آسفالت"));

        Activity again = dashboard(home);   // a new visit shows its own list only: "انجام شده" as its tab and its group
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(again).contains("تحویل فاکتور آسفالت")));
        // Collections.frequency counts exact matches among the screen's texts, so both the tab
        // title and the group heading are counted.
        assertEquals(2, Collections.frequency(AppHost.texts(again), "انجام شده"));
    }

    @Test
    public void taskListLinkListsTheTasksOfItsKeyAndValue() throws Exception {
        // The link's last two parts are the key and value: priority 3 leaves only the workshop
        // task.
        Activity list = open(AppHost.logIn("citizen", "Citizen#1403"), "task/list/priority/3");
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(list).contains("بازدید از کارگاه بلوار امین")));
        assertFalse(AppHost.texts(list).contains("بررسی پرونده پارک صفائیه"));
        assertFalse(AppHost.texts(list).contains("تحویل فاکتور آسفالت"));
    }

    @Test
    public void taskOfAnEndedSessionIsRefusedAndSendsToTheStart() throws Exception {
        Activity form = open(AppHost.logIn("citizen", "Citizen#1403"), "task/add");
        Spinner state = form.findViewById(R.id.statusSpinner);
        // Four states loaded means the form has had its first answer from the server before the
        // session is ended.
        assertTrue(AppHost.idleUntil(() -> state.getAdapter() != null && state.getAdapter().getCount() == 4));
        // The sessions end after the form has loaded, so the refusal comes from the send, not from
        // the form's own loading.
        server.sessions("citizen").forEach(s -> s.state = "ended");
        ((EditText) form.findViewById(R.id.title1)).setText("بازدید از زمین بازی");
        choose(state, 1);
        form.findViewById(R.id.set).performClick();
        assertEquals(Splash.class, AppHost.next(form).getClass());
        // The server starts with four tasks, so an unchanged count means nothing was added.
        assertEquals(4, server.tasks.size());
        // The stored session id is cleared when the refused send sends the app back to Splash.
        assertEquals("", SharedPref.getDefaults("cas_id", form));
    }

    @Test
    public void filterByProjectIsSavedAndAppliedAgain() throws Exception {
        Activity home = AppHost.logIn("citizen", "Citizen#1403");
        Activity list = dashboard(home);
        list.findViewById(R.id.filterShow).performClick();
        // Choosing the project type makes the screen show the project field the next line waits
        // for.
        choose(list.findViewById(R.id.typeSpinner), 10);   // پروژه
        // The result is not checked because pick waits for the field to show anyway.
        AppHost.idleUntil(() -> list.findViewById(R.id.project).isShown());
        pick(list.findViewById(R.id.project), "بلوار", "بهسازی بلوار امین");
        list.findViewById(R.id.btnFilter).performClick();
        assertTrue(AppHost.idleUntil(() -> lists(list, "بازدید از کارگاه بلوار امین", "تحویل فاکتور آسفالت")));
        assertTrue(row(list.findViewById(R.id.filterRecycler), "بهسازی بلوار امین") != null);   // the project's chip

        // The save entry is one of the chips' rows: tapping its rel view opens the name field,
        // which is filled before save is pressed.
        View save = row(list.findViewById(R.id.filterRecycler), "ذخیره به عنوان فیلترهای من");
        save.findViewById(R.id.rel).performClick();
        ((EditText) save.findViewById(R.id.name)).setText("کارهای بلوار");
        save.findViewById(R.id.save).performClick();
        PortalServer.User citizen = server.user("citizen");
        // Waits for the server to hold exactly one saved search for this user.
        assertTrue(AppHost.idleUntil(() -> citizen.task_searches.size() == 1));
        JsonObject saved = citizen.task_searches.get(0).getAsJsonObject();
        assertEquals("کارهای بلوار", saved.get("title").getAsString());
        // The first filter of the saved search is keyed on the task's type value, which is where a
        // project filter is stored.
        assertEquals("task.type_value", saved.getAsJsonArray("filters").get(0).getAsJsonObject().get("key").getAsString());

        // A fresh dashboard, so the saved search is applied from the server's copy and not from
        // the first screen's state.
        Activity again = dashboard(home);
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(again).contains("تحویل فاکتور آسفالت")));
        again.findViewById(R.id.filters).performClick();
        // The latest dialog is the list of saved searches the filters button opens.
        Dialog filters = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.idleUntil(() -> withText(filters.getWindow().getDecorView(), "کارهای بلوار") != null));
        row(filters.getWindow().getDecorView(), "کارهای بلوار").performClick();
        assertTrue(AppHost.idleUntil(() -> lists(again, "بازدید از کارگاه بلوار امین", "تحویل فاکتور آسفالت")));
        // The chips are rebuilt from the saved filter, here as the project key's value with its
        // surrounding percent signs, plus a joining chip.
        assertTrue(row(again.findViewById(R.id.filterRecycler), "پروژه: %301%") != null);   // the saved filter's chips
        assertTrue(row(again.findViewById(R.id.filterRecycler), "و") != null);

        again.findViewById(R.id.filters).performClick();
        Dialog filters2 = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.idleUntil(() -> withText(filters2.getWindow().getDecorView(), "کارهای بلوار") != null));
        // The row's own delete button removes the saved search on the server, and the dialog then
        // drops its row.
        row(filters2.getWindow().getDecorView(), "کارهای بلوار").findViewById(R.id.delete).performClick();
        assertTrue(AppHost.idleUntil(() -> citizen.task_searches.size() == 0));
        assertTrue(AppHost.idleUntil(() -> withText(filters2.getWindow().getDecorView(), "کارهای بلوار") == null));
    }

    @Test
    public void filterByResponsibleThenByStartDate() throws Exception {
        Activity home = AppHost.logIn("citizen", "Citizen#1403");
        Activity list = dashboard(home);
        list.findViewById(R.id.filterShow).performClick();
        // Position 13 is the responsible type, which makes the responsible autocomplete field the
        // one to pick from.
        choose(list.findViewById(R.id.typeSpinner), 13);   // مسئول
        pick(list.findViewById(R.id.responsible), "مریم", "مریم احمدی");
        list.findViewById(R.id.btnFilter).performClick();
        assertTrue(AppHost.idleUntil(() -> lists(list, "تحویل فاکتور آسفالت", "بازدید از کارگاه بلوار امین")));
        assertFalse(AppHost.texts(list).contains("بررسی پرونده پارک صفائیه"));


        // A new visit, so the responsible filter from the first screen doesn't carry into this
        // one.
        Activity again = dashboard(home);   // a new visit, with all the tasks
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(again).contains("بازدید از کارگاه بلوار امین")));
        again.findViewById(R.id.filterShow).performClick();
        choose(again.findViewById(R.id.typeSpinner), 5);   // تاریخ شروع
        choose(again.findViewById(R.id.conditionSpinner), 6);   // بزرگتر مساوی
        // The month argument 4 shows as 05 in the field, so the picker's month counts from zero.
        AppHost.pickDate(again.findViewById(R.id.dateStart), 1403, 4, 1);   // 1403/05/01
        assertEquals("1403/05/01", ((TextView) again.findViewById(R.id.dateStart)).getText().toString());
        again.findViewById(R.id.btnFilter).performClick();
        assertTrue(AppHost.idleUntil(() -> lists(again, "بازدید از کارگاه بلوار امین", "تحویل فاکتور آسفالت")));
        // The park task still shows, as its start is on or after the chosen day, while the invoice
        // task is filtered out.
        assertTrue(AppHost.texts(again).contains("بررسی پرونده پارک صفائیه"));

        // The remove-all chip clears every filter, and the invoice task comes back in the list.
        row(again.findViewById(R.id.filterRecycler), "حذف همه").findViewById(R.id.rel).performClick();
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(again).contains("تحویل فاکتور آسفالت")));
    }

    @Test
    public void taskAddedInTheDashboardsDialogShowsInItsState() throws Exception {
        Activity list = dashboard(AppHost.logIn("citizen", "Citizen#1403"));
        // The add button opens the add dialog over the dashboard; the next line takes it as the
        // latest dialog.
        list.findViewById(R.id.addTask).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.title)).setText("نصب روشنایی پارک");
        choose(add.findViewById(R.id.statusSpinner), 1);   // جدید
        choose(add.findViewById(R.id.methodSpinner), 2);   // سازمانی
        // The swipe view opens the dialog's further fields (linOther), where the type spinner and
        // the related factor field are.
        add.findViewById(R.id.swipe).performClick();
        choose(add.findViewById(R.id.linOther).findViewById(R.id.typeSpinner), 2);   // فاکتور
        // The result is not checked; pick below waits for the field to show before typing.
        AppHost.idleUntil(() -> add.findViewById(R.id.factorNumber).isShown());
        pick(add.findViewById(R.id.factorNumber), "9002", "فاکتور 9002 نصب روشنایی");
        pick(add.findViewById(R.id.users), "مریم", "مریم احمدی");
        RecyclerView users = add.findViewById(R.id.usersRecycler);
        // Picking a user adds one row to usersRecycler, whose spinner sets that user's role.
        assertTrue(AppHost.idleUntil(() -> users.getChildCount() == 1));
        choose(users.getChildAt(0).findViewById(R.id.typeSpinner), 1);   // مسئول
        add.findViewById(R.id.set).performClick();

        // Four seeded tasks plus this one; the new task is appended, so it is read at index 4.
        assertTrue(AppHost.idleUntil(() -> server.tasks.size() == 5));
        JsonObject task = server.tasks.get(4).getAsJsonObject();
        assertEquals("نصب روشنایی پارک", task.get("title").getAsString());
        assertEquals("1", task.get("status").getAsString());
        assertEquals("factor", task.get("type").getAsString());
        assertEquals("9002", task.get("type_value").getAsString());
        assertEquals("organization", task.get("method").getAsString());
        // The creator is the logged-in citizen's id, and the creation date is the day the test
        // runs.
        assertEquals("1", task.get("creator").getAsString());
        assertEquals(AppHost.today(), task.get("creation_date").getAsString());
        // Role position 1 is sent as role "16" for user "2", while position 0 in the form test
        // below is sent as "15".
        assertEquals("[{\"id\":\"2\",\"role\":\"16\"}]", task.get("users").toString());
        assertToast("با موفقیت ثبت شد.");
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(list).contains("نصب روشنایی پارک")));
    }

    @Test
    public void taskWithoutTitleAndStateIsNotSent() throws Exception {
        Activity list = dashboard(AppHost.logIn("citizen", "Citizen#1403"));
        list.findViewById(R.id.addTask).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.set).performClick();
        // Both missing fields are reported in one toast, their messages joined by a newline.
        assertToast("لطفا عنوان را وارد کنید.\nلطفا وضعیت را انتخاب کنید.");
        assertTrue(AppHost.idleUntil(() -> !show_toast.d.isShowing()));   // the toast's time, for a call to reach the stand-in
        // The count stays at the four seeded tasks, so the empty form sent nothing.
        assertEquals(4, server.tasks.size());
    }

    @Test
    public void taskAddedInItsFormShowsInTheDashboard() throws Exception {
        Activity form = open(AppHost.logIn("citizen", "Citizen#1403"), "task/add");
        assertEquals(taskAdd.class, form.getClass());
        Spinner state = form.findViewById(R.id.statusSpinner);
        // Four states loaded means the spinner's choices came from the server, so position 2 is a
        // real state.
        assertTrue(AppHost.idleUntil(() -> state.getAdapter() != null && state.getAdapter().getCount() == 4));
        ((EditText) form.findViewById(R.id.title1)).setText("بازدید از زمین بازی");
        choose(state, 2);   // در حال انجام
        form.findViewById(R.id.swipe).performClick();
        choose(form.findViewById(R.id.linOther).findViewById(R.id.typeSpinner), 4);   // درخواست
        // The result is not checked; pick below waits for the request field to show.
        AppHost.idleUntil(() -> form.findViewById(R.id.requestNumber).isShown());
        pick(form.findViewById(R.id.requestNumber), "پیاده", "درخواست 7001 ترمیم پیاده رو");
        pick(form.findViewById(R.id.users), "علی", "علی رضایی");
        RecyclerView users = form.findViewById(R.id.usersRecycler);
        assertTrue(AppHost.idleUntil(() -> users.getChildCount() == 1));
        // Position 0 gives role "15" for user "1", as the users array checked below shows.
        choose(users.getChildAt(0).findViewById(R.id.typeSpinner), 0);   // انجام دهنده
        form.findViewById(R.id.set).performClick();

        assertTrue(AppHost.idleUntil(() -> server.tasks.size() == 5));
        JsonObject task = server.tasks.get(4).getAsJsonObject();
        assertEquals("بازدید از زمین بازی", task.get("title").getAsString());
        assertEquals("2", task.get("status").getAsString());
        assertEquals("request", task.get("type").getAsString());
        assertEquals("7001", task.get("type_value").getAsString());
        assertEquals("[{\"id\":\"1\",\"role\":\"15\"}]", task.get("users").toString());
        assertToast("با موفقیت ثبت شد.");
        // After a successful send, the form opens the task list, where the new task must show.
        Activity list = AppHost.next(form);
        assertEquals(taskList.class, list.getClass());
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(list).contains("بازدید از زمین بازی")));
    }

    @Test
    public void taskFormWithoutTitleAndStateIsNotSent() throws Exception {
        Activity form = open(AppHost.logIn("citizen", "Citizen#1403"), "task/add");
        Spinner state = form.findViewById(R.id.statusSpinner);
        // Only an adapter is needed here, as no state is chosen, so the only error is the missing
        // state.
        assertTrue(AppHost.idleUntil(() -> state.getAdapter() != null));
        ((EditText) form.findViewById(R.id.title1)).setText("بازدید");
        form.findViewById(R.id.set).performClick();
        assertToast("لطفا وضعیت را انتخاب کنید.");
        assertTrue(AppHost.idleUntil(() -> !show_toast.d.isShowing()));   // the toast's time, for a call to reach the stand-in
        assertEquals(4, server.tasks.size());
    }

    @Test
    public void tasksPageShowsItAndItsEditIsKept() throws Exception {
        Activity list = dashboard(AppHost.logIn("citizen", "Citizen#1403"));
        // page taps the task's row and returns the dialog whose title line matches this task.
        Dialog page = page(list, "بررسی پرونده پارک صفائیه");
        List<String> shown = AppHost.texts(page.getWindow().getDecorView());
        // The page shows the task's title, start date, priority, type and description, each as a
        // label and its value.
        assertTrue(shown.containsAll(List.of("عنوان: بررسی پرونده پارک صفائیه", "تاریخ شروع: 1403/06/01", "اولویت: متوسط", "نوع: پروژه", "بررسی پرونده")));

        page.findViewById(R.id.edit).performClick();
        // The edit dialog opens filled from the task, as the title's check shows.
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText title = edit.findViewById(R.id.title);
        assertEquals("بررسی پرونده پارک صفائیه", title.getText().toString());
        title.setText("بررسی نقشه های پارک صفائیه");
        edit.findViewById(R.id.set).performClick();

        // The object from the server's list, so later waits see the server's changes to it.
        JsonObject task = task("2");
        assertTrue(AppHost.idleUntil(() -> task.get("title").getAsString().equals("بررسی نقشه های پارک صفائیه")));
        // Fields the edit didn't touch keep their values, so the edit sends the whole task back
        // and not the title alone.
        assertEquals("302", task.get("type_value").getAsString());
        assertEquals("personal", task.get("method").getAsString());
        assertEquals("1", task.get("status").getAsString());
        // The page closes after the edit is saved, and the list then shows the new title.
        assertFalse(page.isShowing());
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(list).contains("بررسی نقشه های پارک صفائیه")));
    }

    @Test
    public void tasksStateChangedOnItsPageMovesIt() throws Exception {
        Activity list = dashboard(AppHost.logIn("citizen", "Citizen#1403"));
        Dialog page = page(list, "بررسی پرونده پارک صفائیه");
        // Choosing a state on the page sends it at once; no save button is pressed.
        choose(page.findViewById(R.id.statusSpinner), 3);   // انجام شده

        JsonObject task = task("2");
        assertTrue(AppHost.idleUntil(() -> task.get("status").getAsString().equals("3")));
        assertEquals("بررسی پرونده پارک صفائیه", task.get("title").getAsString());
        TabLayout tabs = list.findViewById(R.id.tabLayout);
        // The page closes, and the task then shows under the done tab.
        assertTrue(AppHost.idleUntil(() -> !page.isShowing()));
        tabs.getTabAt(3).select();
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(list).contains("بررسی پرونده پارک صفائیه")));
    }

    @Test
    public void taskIsAnsweredAndTheAnswerDeleted() throws Exception {
        Activity list = dashboard(AppHost.logIn("citizen", "Citizen#1403"));
        Dialog page = page(list, "بازدید از کارگاه بلوار امین");
        // The edit and delete buttons are hidden on a task the citizen didn't create.
        assertFalse(page.findViewById(R.id.edit).isShown());   // the officer's task
        assertFalse(page.findViewById(R.id.delete).isShown());
        page.findViewById(R.id.addReply).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.title)).setText("گزارش روز دوم");
        ((EditText) reply.findViewById(R.id.description)).setText("جدول گذاری ضلع جنوبی انجام شد");
        ((EditText) reply.findViewById(R.id.hours)).setText("3");
        reply.findViewById(R.id.set).performClick();

        JsonObject task = task("1");
        // The task had one answer before; the new one is appended at index 1.
        assertTrue(AppHost.idleUntil(() -> task.getAsJsonArray("answers").size() == 2));
        JsonObject answer = task.getAsJsonArray("answers").get(1).getAsJsonObject();
        assertEquals("گزارش روز دوم", answer.get("title").getAsString());
        // The hours typed are sent as working_hours, with the citizen as creator and today as the
        // creation date.
        assertEquals("3", answer.get("working_hours").getAsString());
        assertEquals("1", answer.get("creator").getAsString());
        assertEquals(AppHost.today(), answer.get("creation_date").getAsString());
        assertToast("پاسخ با موفقیت ثبت شد.");
        // Both the reply dialog and the task's page close after the answer is saved.
        assertTrue(AppHost.idleUntil(() -> !reply.isShowing() && !page.isShowing()));

        Dialog again = page(list, "بازدید از کارگاه بلوار امین");
        // The reopened page's working-hours line reads 7 once this answer's 3 hours are counted.
        assertTrue(AppHost.texts(again.getWindow().getDecorView()).contains("ساعت کاری: 7"));
        assertTrue(AppHost.idleUntil(() -> withText(again.getWindow().getDecorView(), "گزارش روز دوم") != null));
        row(again.getWindow().getDecorView(), "گزارش روز دوم").findViewById(R.id.delete).performClick();
        // show_delete.ok is the confirm button of the app's delete dialog, held in a static field.
        show_delete.ok.performClick();
        assertTrue(AppHost.idleUntil(() -> task.getAsJsonArray("answers").size() == 1));
        // Only the first answer remains after the delete.
        assertEquals("گزارش روز اول", task.getAsJsonArray("answers").get(0).getAsJsonObject().get("title").getAsString());
        assertToast("حذف با موفقیت انجام شد.");
    }

    // an answer, then a task, deleted meanwhile from another device
    @Test
    public void deletesOfWhatIsGoneShowTheServersMessageNotASuccess() throws Exception {
        Activity list = dashboard(AppHost.logIn("citizen", "Citizen#1403"));
        Dialog page = page(list, "بازدید از کارگاه بلوار امین");
        assertTrue(AppHost.idleUntil(() -> withText(page.getWindow().getDecorView(), "گزارش روز اول") != null));
        // The answer is removed on the server before its delete is confirmed in the app, as if
        // another device had removed it.
        task("1").getAsJsonArray("answers").remove(0);
        row(page.getWindow().getDecorView(), "گزارش روز اول").findViewById(R.id.delete).performClick();
        show_delete.ok.performClick();
        // The server's not-found message is shown on the page itself.
        assertTrue(AppHost.idleUntil(() -> withText(page.getWindow().getDecorView(), "پاسخ یافت نشد.") != null));

        Dialog other = page(list, "بررسی پرونده پارک صفائیه");
        // The task itself is removed the same way before the app's delete is confirmed.
        server.tasks.remove(task("2"));
        other.findViewById(R.id.delete).performClick();
        show_delete.ok.performClick();
        assertTrue(AppHost.idleUntil(() -> withText(other.getWindow().getDecorView(), "فعالیت یافت نشد.") != null));
        // Neither delete shows the success toast.
        assertFalse(AppHost.toasts().contains("حذف با موفقیت انجام شد."));
    }

    @Test
    public void answerWithoutTitleAndDescriptionIsNotSent() throws Exception {
        Activity list = dashboard(AppHost.logIn("citizen", "Citizen#1403"));
        page(list, "بازدید از کارگاه بلوار امین").findViewById(R.id.addReply).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.set).performClick();
        // Title and description are both required; both messages come in one toast, joined by a
        // newline.
        assertToast("لطفا عنوان خود را وارد کنید.\nلطفا توضیحات خود را وارد کنید");
        assertTrue(AppHost.idleUntil(() -> !show_toast.d.isShowing()));   // the toast's time, for a call to reach the stand-in
        // The task keeps only its seeded answer.
        assertEquals(1, task("1").getAsJsonArray("answers").size());
    }

    @Test
    public void taskIsDeletedFromItsPage() throws Exception {
        Activity list = dashboard(AppHost.logIn("citizen", "Citizen#1403"));
        Dialog page = page(list, "بررسی پرونده پارک صفائیه");
        page.findViewById(R.id.delete).performClick();
        show_delete.ok.performClick();

        // task returns null once no task has id "2", which is how the delete is confirmed on the
        // server.
        assertTrue(AppHost.idleUntil(() -> task("2") == null));
        assertToast("حذف با موفقیت انجام شد.");
        assertTrue(AppHost.idleUntil(() -> !page.isShowing()));
        // The list shows the remaining done task and no longer the deleted one.
        assertTrue(AppHost.idleUntil(() -> lists(list, "تحویل فاکتور آسفالت", "بررسی پرونده پارک صفائیه")));
    }

    @Test
    public void projectsShowTheirCountsAndFilterByCategory() throws Exception {
        // The project list is reached by its own link, not through the dashboard.
        Activity projects = open(AppHost.logIn("citizen", "Citizen#1403"), "dashboard/project");
        assertEquals(projectList.class, projects.getClass());
        View screen = projects.getWindow().getDecorView();
        assertTrue(AppHost.idleUntil(() -> withText(screen, "بهسازی بلوار امین") != null));
        View boulevard = row(screen, "بهسازی بلوار امین");
        // The counts show in Persian digits; "۱/۲" is one of two tasks done, and the progress
        // bar's 50 is that half.
        assertEquals("۱/۲", ((TextView) boulevard.findViewById(R.id.count)).getText().toString());   // of all its tasks, done
        assertEquals("۰/۱", ((TextView) boulevard.findViewById(R.id.myTask)).getText().toString());  // of the citizen's
        assertEquals(50, ((ProgressBar) boulevard.findViewById(R.id.progressAll)).getProgress());
        assertTrue(AppHost.texts(projects).contains("پارک محله صفائیه"));
        // Only projects the citizen is a member of are listed.
        assertFalse(AppHost.texts(projects).contains("روشنایی معابر"));   // the citizen is no member

        projects.findViewById(R.id.filterShow).performClick();
        // Position 6 is the category type, which shows the category autocomplete field.
        choose(projects.findViewById(R.id.typeSpinner), 6);   // دسته بندی
        pick(projects.findViewById(R.id.category), "سبز", "فضای سبز");
        projects.findViewById(R.id.btnFilter).performClick();
        assertTrue(AppHost.idleUntil(() -> lists(projects, "پارک محله صفائیه", "بهسازی بلوار امین")));

        // Tapping a project opens the task list for that project only.
        row(screen, "پارک محله صفائیه").performClick();
        Activity tasks = AppHost.next(projects);
        assertEquals(taskList.class, tasks.getClass());
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(tasks).contains("بررسی پرونده پارک صفائیه")));
        assertFalse(AppHost.texts(tasks).contains("بازدید از کارگاه بلوار امین"));
    }

    @Test
    public void widgetListsTheUsersProjectsRefreshesAndOpensOne() throws Exception {
        AppHost.logIn("citizen", "Citizen#1403");
        AppWidgetManager widgets = addWidget();
        // Waits for the provider to have put a view on the bound widget id.
        assertTrue(AppHost.idleUntil(() -> shadowOf(widgets).getViewFor(WIDGET) != null));
        // Two projects, in the server's order.
        assertEquals(List.of("بهسازی بلوار امین", "پارک محله صفائیه"), titles(widgetList(shadowOf(widgets).getViewFor(WIDGET))));

        // The project is edited under the server's lock, as in the first test.
        synchronized (server) {   // the citizen joins "روشنایی معابر"
            server.projects.get(2).getAsJsonObject().getAsJsonArray("members").add("1");
        }
        // The widget's refresh button reloads its list, which then has three rows with the new
        // project last.
        shadowOf(widgets).getViewFor(WIDGET).findViewById(R.id.updatewiget).performClick();
        assertTrue(AppHost.idleUntil(() -> titles(widgetList(shadowOf(widgets).getViewFor(WIDGET))).size() == 3));
        assertEquals("روشنایی معابر", titles(widgetList(shadowOf(widgets).getViewFor(WIDGET))).get(2));

        ListView list = widgetList(shadowOf(widgets).getViewFor(WIDGET));
        // performItemClick needs the row's view, position and id; row 1 is the park project, whose
        // id "302" is also the park task's type value.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Application app = RuntimeEnvironment.getApplication();
        // The activity is started from the application context, so the check is on the app's
        // shadow, not on an activity.
        assertTrue(AppHost.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent job = shadowOf(app).getNextStartedActivity();
        assertEquals(My_job.class.getName(), job.getComponent().getClassName());
        assertEquals("302", job.getStringExtra("id"));
    }

    @Test
    public void widgetOfAnEndedSessionSendsToTheStart() throws Exception {
        AppHost.logIn("citizen", "Citizen#1403");
        // The sessions end before the widget is added, so its first load is the one refused.
        server.sessions("citizen").forEach(s -> s.state = "ended");
        AppWidgetManager widgets = addWidget();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(AppHost.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals(Splash.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SharedPref.getDefaults("cas_id", app));
        // After the refusal no view was put on the widget id.
        assertEquals(null, shadowOf(widgets).getViewFor(WIDGET));
    }

    // the widget put on the home screen: the launcher binds it and sends it its update
    private static AppWidgetManager addWidget() {
        Context app = RuntimeEnvironment.getApplication();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        ComponentName provider = new ComponentName(app, MyWidget.class);
        shadowOf(widgets).bindAppWidgetId(WIDGET, provider);
        // The update is sent only to this provider and carries only this widget's id.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{WIDGET}));
        return widgets;
    }

    // the widget's list as the launcher shows it, its rows made by the app's RemoteViewsService (the launcher's own list
    // adapter, RemoteViewsAdapter, doesn't bind to the service under Robolectric)
    private static ListView widgetList(View widget) {
        ListView list = widget.findViewById(R.id.wigetlist);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(NotesWidgetService.class).onGetViewFactory(new Intent(list.getContext(), NotesWidgetService.class));
        // RemoteViewsFactory's order: onCreate, then onDataSetChanged, before getCount or
        // getViewAt are used.
        factory.onCreate();
        factory.onDataSetChanged();
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return factory.getCount();
            }

            @Override
            public Object getItem(int position) {
                return factory.getViewAt(position);
            }

            @Override
            public long getItemId(int position) {
                return factory.getItemId(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                RemoteViews row = factory.getViewAt(position);
                row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);   // as RemoteViewsAdapter marks a list's rows
                // Each row is built from the factory's RemoteViews, as the launcher's adapter
                // would inflate it.
                return row.apply(parent.getContext(), parent);
            }
        });
        // Measuring and laying out the widget makes the ListView create its child rows; without it
        // getChildCount is 0 and titles returns nothing.
        widget.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, 480, 400);
        return list;
    }

    // the titles the widget's list shows
    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        // Reads the children the list laid out, so only rows that fit in the widget's 400-pixel
        // height are counted.
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(R.id.widgetItemTitle)).getText().toString());
        return out;
    }

    // a task's page: its row in the dashboard tapped, once the page shows
    private static Dialog page(Activity list, String title) {
        View screen = list.getWindow().getDecorView();
        assertTrue(AppHost.idleUntil(() -> withText(screen, title) != null));
        // The tap goes to the row's rel view, the part of the row that opens the page.
        row(screen, title).findViewById(R.id.rel).performClick();
        // the showing dialog with the title: the home's not-logged-in notice, due 1.2 s after its start, may come later
        Dialog[] page = new Dialog[1];
        // Goes over every dialog shown so far and keeps the last one still showing whose title
        // line matches.
        assertTrue(AppHost.idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && withText(d.getWindow().getDecorView(), "عنوان: " + title) != null) page[0] = d;
            return page[0] != null;
        }));
        return page[0];
    }

    // the task the stand-in holds with this id (null if none)
    private JsonObject task(String id) {
        // Returns the JsonObject held in the server's list, not a copy, so later waits on its
        // fields see the server's edits.
        synchronized (server) {   // the stand-in's lock, held while it answers a call
            for (JsonElement t : server.tasks)
                if (t.getAsJsonObject().get("id").getAsString().equals(id)) return t.getAsJsonObject();
            return null;
        }
    }

    // the task dashboard, from the home screen's link, once it lists the tasks
    private static Activity dashboard(Activity home) throws ClassNotFoundException {
        Activity list = open(home, "dashboard/cart");
        TabLayout tabs = list.findViewById(R.id.tabLayout);
        assertTrue(AppHost.idleUntil(() -> tabs.getTabCount() == 4));
        return list;
    }

    // the app's toast dialog (function.show_toast) has shown this message (another may show over it soon after)
    private static void assertToast(String message) {
        // The message is the assertion's text, so a failure says which toast was awaited.
        assertTrue(message, AppHost.idleUntil(() -> AppHost.toasts().contains(message)));
    }

    // the screen shows the first text and not the second (which a screen waiting for its list doesn't show either)
    private static boolean lists(Activity screen, String shown, String hidden) {
        List<String> texts = AppHost.texts(screen);
        // Requiring the hidden text to be absent keeps the check from passing on a list shown
        // before its reload.
        return texts.contains(shown) && !texts.contains(hidden);
    }

    // the screen a link opens from the home screen, as a tile's click does (the location permissions it asks granted)
    private static Activity open(Activity home, String link) throws ClassNotFoundException {
        // Granted before the link is opened, so the screens that ask for location don't stop on a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        new Move_Intent(home, link, "", "", 1, false, null, "", "");
        // The link's screen is read as the next activity started from the home screen.
        return AppHost.next(home);
    }

    // the text typed into an autocomplete field key by key (each key waits for the list the stand-in gives), and the
    // row with this title tapped in the list it drops down
    private static void pick(AutoCompleteTextView field, String typed, String row) {
        // Cleared first, so each typed key starts a fresh search.
        field.setText("");
        AppHost.idleUntil(() -> field.isShown());
        field.requestFocus();   // the user's tap
        // A field in a dialog has no visible window under Robolectric, so visibility and focus are
        // given to its window by hand for the drop-down to show.
        if (field.getWindowVisibility() != View.VISIBLE) {
            // a dialog's window on a phone is visible and has the focus; Robolectric gives it neither
            Object window = field.getRootView().getViewRootImpl();
            // handleAppVisibility is called by reflection with true, the call that makes the
            // window visible.
            ReflectionHelpers.callInstanceMethod(window, "handleAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
            ((ShadowViewRootImpl) Shadow.extract(window)).callWindowFocusChanged(true);
            AppHost.idleUntil(() -> field.getWindowVisibility() == View.VISIBLE);
        }
        for (char key : typed.toCharArray()) {
            field.append(String.valueOf(key));
            // Each key waits for the server's answer to show the row; the result is not checked
            // because the row may only appear after later keys.
            AppHost.idleUntil(() -> position(field, row) >= 0);
        }
        // Fails here if the drop-down isn't showing or doesn't list the row after all keys are
        // typed.
        assertTrue(AppHost.idleUntil(() -> field.isPopupShowing() && position(field, row) >= 0));
        // The drop-down's list is the content view of the latest popup window.
        ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int at = position(field, row);
        // The view is built from the list's adapter, as performItemClick needs a view for the
        // clicked position.
        rows.performItemClick(rows.getAdapter().getView(at, null, rows), at, rows.getItemIdAtPosition(at));
    }

    // the view showing this text under root (null if none shows)
    private static TextView withText(View root, String text) {
        // A view that isn't shown hides its whole subtree, so nothing in a hidden screen or dialog
        // part is matched.
        if (!root.isShown()) return null;
        // The match is on the whole text, not part of it.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    // the innermost list row (a RecyclerView's child) under root that shows this text (null if none shows)
    private static View row(View root, String text) {
        // Children are searched before the view itself, so the deepest matching row is returned,
        // not an outer one.
        if (!root.isShown()) return null;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // A view counts as a row only when its parent is a RecyclerView and it shows the text
        // somewhere under it.
        return root.getParent() instanceof RecyclerView && withText(root, text) != null ? root : null;
    }

    // a choice made in a spinner, and the screen's handling of it let run
    private static void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Half a second of looper time lets the spinner's selection callback and any work it posts
        // with a delay run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * The position of the row with this title in the field's drop-down, or -1 when there is no
     * adapter or no such row.
     */
    private static int position(AutoCompleteTextView field, String row) {
        for (int i = 0; field.getAdapter() != null && i < field.getAdapter().getCount(); i++)
            if (row.equals(((com.quatalix.item.OPTION) field.getAdapter().getItem(i)).getTitle())) return i;
        return -1;
    }

    /**
     * The tab titles in List.toString form, so they can be checked against a single string.
     */
    private static String tabTitles(TabLayout tabs) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) out.append(i == 0 ? "" : ", ").append(tabs.getTabAt(i).getText());
        return "[" + out + "]";
    }
}
