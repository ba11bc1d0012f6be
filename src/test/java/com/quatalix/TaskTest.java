package com.quatalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.quatalix.activity.taskAdd;
import com.quatalix.activity.taskList;
import com.quatalix.function.Move_Intent;
import com.quatalix.function.show_toast;
import com.quatalix.server.PortalServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

// Tasks and projects: the task dashboard, its filters and saved searches, adding, editing, deleting and answering a
// task, the projects, the home-screen widget.
public class TaskTest extends AppTest {

    @Test
    public void dashboardListsTheUsersTasksByState() throws Exception {
        Activity list = open(AppHost.logIn("citizen", "Citizen#1403"), "dashboard/cart");
        assertEquals(taskList.class, list.getClass());
        TabLayout tabs = list.findViewById(R.id.tabLayout);
        assertTrue(AppHost.idleUntil(() -> tabs.getTabCount() == 4));
        assertEquals("[همه, جدید, در حال انجام, انجام شده]", tabTitles(tabs));
        List<String> texts = AppHost.texts(list);
        assertTrue(texts.containsAll(List.of("بررسی پرونده پارک صفائیه", "بازدید از کارگاه بلوار امین", "تحویل فاکتور آسفالت")));
        assertFalse(texts.contains("نصب چراغ های معبر"));   // the officer's own task

        tabs.getTabAt(3).select();
        AppHost.idleUntil(() -> false);
        System.out.println("TEXTS " + AppHost.texts(list));
    }

    @Test
    public void filterByProjectIsSavedAndAppliedAgain() throws Exception {
        Activity home = AppHost.logIn("citizen", "Citizen#1403");
        Activity list = open(home, "dashboard/cart");
        TabLayout tabs = list.findViewById(R.id.tabLayout);
        assertTrue(AppHost.idleUntil(() -> tabs.getTabCount() == 4));
        list.findViewById(R.id.filterShow).performClick();
        Spinner type = list.findViewById(R.id.typeSpinner);
        choose(type, 10);
        AppHost.idleUntil(() -> list.findViewById(R.id.project).isShown());
        pick(list.findViewById(R.id.project), "بلوار", "بهسازی بلوار امین");
        list.findViewById(R.id.btnFilter).performClick();
        assertTrue(AppHost.idleUntil(() -> !AppHost.texts(list).contains("تحویل فاکتور آسفالت")));
        assertTrue(AppHost.texts(list).contains("بازدید از کارگاه بلوار امین"));

        View save = row(withText(list.findViewById(R.id.filterRecycler), "ذخیره به عنوان فیلترهای من"));
        save.findViewById(R.id.rel).performClick();
        ((EditText) save.findViewById(R.id.name)).setText("کارهای بلوار");
        save.findViewById(R.id.save).performClick();
        PortalServer.User citizen = server.user("citizen");
        assertTrue(AppHost.idleUntil(() -> citizen.task_searches.size() == 1));
        JsonObject saved = citizen.task_searches.get(0).getAsJsonObject();
        assertEquals("کارهای بلوار", saved.get("title").getAsString());
        assertEquals("task.type_value", saved.getAsJsonArray("filters").get(0).getAsJsonObject().get("key").getAsString());

        Activity again = open(home, "dashboard/cart");
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(again).contains("تحویل فاکتور آسفالت")));
        again.findViewById(R.id.filters).performClick();
        Dialog filters = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.idleUntil(() -> withText(filters.getWindow().getDecorView(), "کارهای بلوار") != null));
        row(withText(filters.getWindow().getDecorView(), "کارهای بلوار")).performClick();
        assertTrue(AppHost.idleUntil(() -> !AppHost.texts(again).contains("تحویل فاکتور آسفالت")));
        assertTrue(AppHost.texts(again).contains("بازدید از کارگاه بلوار امین"));
        System.out.println("TEXTS " + AppHost.texts(again));

        again.findViewById(R.id.filters).performClick();
        Dialog filters2 = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.idleUntil(() -> withText(filters2.getWindow().getDecorView(), "کارهای بلوار") != null));
        row(withText(filters2.getWindow().getDecorView(), "کارهای بلوار")).findViewById(R.id.delete).performClick();
        assertTrue(AppHost.idleUntil(() -> citizen.task_searches.size() == 0));
        assertTrue(AppHost.idleUntil(() -> withText(filters2.getWindow().getDecorView(), "کارهای بلوار") == null));
    }

    @Test
    public void taskAddedInTheDashboardsDialogShowsInItsState() throws Exception {
        Activity list = dashboard(AppHost.logIn("citizen", "Citizen#1403"));
        list.findViewById(R.id.addTask).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.title)).setText("نصب روشنایی پارک");
        choose(add.findViewById(R.id.statusSpinner), 1);   // جدید
        choose(add.findViewById(R.id.methodSpinner), 2);   // سازمانی
        add.findViewById(R.id.swipe).performClick();
        choose(add.findViewById(R.id.linOther).findViewById(R.id.typeSpinner), 2);   // فاکتور
        AppHost.idleUntil(() -> add.findViewById(R.id.factorNumber).isShown());
        pick(add.findViewById(R.id.factorNumber), "9002", "فاکتور 9002 نصب روشنایی");
        pick(add.findViewById(R.id.users), "مریم", "مریم احمدی");
        RecyclerView users = add.findViewById(R.id.usersRecycler);
        assertTrue(AppHost.idleUntil(() -> users.getChildCount() == 1));
        choose(users.getChildAt(0).findViewById(R.id.typeSpinner), 1);   // مسئول
        add.findViewById(R.id.set).performClick();

        assertTrue(AppHost.idleUntil(() -> server.tasks.size() == 5));
        JsonObject task = server.tasks.get(4).getAsJsonObject();
        assertEquals("نصب روشنایی پارک", task.get("title").getAsString());
        assertEquals("1", task.get("status").getAsString());
        assertEquals("factor", task.get("type").getAsString());
        assertEquals("9002", task.get("type_value").getAsString());
        assertEquals("organization", task.get("method").getAsString());
        assertEquals("1", task.get("creator").getAsString());
        assertEquals("[{\"id\":\"2\",\"role\":\"16\"}]", task.get("users").toString());
        assertEquals("با موفقیت ثبت شد.", toast());
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(list).contains("نصب روشنایی پارک")));
    }

    @Test
    public void taskWithoutTitleAndStateIsNotSent() throws Exception {
        Activity list = dashboard(AppHost.logIn("citizen", "Citizen#1403"));
        list.findViewById(R.id.addTask).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.set).performClick();
        assertEquals("لطفا عنوان را وارد کنید.\nلطفا وضعیت را انتخاب کنید.", toast());
        AppHost.idleUntil(() -> false);
        assertEquals(4, server.tasks.size());
    }

    @Test
    public void taskAddedInItsFormShowsInTheDashboard() throws Exception {
        Activity form = open(AppHost.logIn("citizen", "Citizen#1403"), "task/add");
        assertEquals(taskAdd.class, form.getClass());
        Spinner state = form.findViewById(R.id.statusSpinner);
        assertTrue(AppHost.idleUntil(() -> state.getAdapter() != null && state.getAdapter().getCount() == 4));
        ((EditText) form.findViewById(R.id.title1)).setText("بازدید از زمین بازی");
        choose(state, 2);   // در حال انجام
        form.findViewById(R.id.swipe).performClick();
        choose(form.findViewById(R.id.linOther).findViewById(R.id.typeSpinner), 3);   // پروژه
        AppHost.idleUntil(() -> form.findViewById(R.id.project).isShown());
        pick(form.findViewById(R.id.project), "پارک", "پارک محله صفائیه");
        pick(form.findViewById(R.id.users), "علی", "علی رضایی");
        RecyclerView users = form.findViewById(R.id.usersRecycler);
        assertTrue(AppHost.idleUntil(() -> users.getChildCount() == 1));
        choose(users.getChildAt(0).findViewById(R.id.typeSpinner), 0);   // انجام دهنده
        form.findViewById(R.id.set).performClick();

        assertTrue(AppHost.idleUntil(() -> server.tasks.size() == 5));
        JsonObject task = server.tasks.get(4).getAsJsonObject();
        assertEquals("بازدید از زمین بازی", task.get("title").getAsString());
        assertEquals("2", task.get("status").getAsString());
        assertEquals("project", task.get("type").getAsString());
        assertEquals("302", task.get("type_value").getAsString());
        assertEquals("[{\"id\":\"1\",\"role\":\"15\"}]", task.get("users").toString());
        assertEquals("با موفقیت ثبت شد.", toast());
        Activity list = AppHost.next(form);
        assertEquals(taskList.class, list.getClass());
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(list).contains("بازدید از زمین بازی")));
    }

    @Test
    public void taskFormWithoutTitleAndStateIsNotSent() throws Exception {
        Activity form = open(AppHost.logIn("citizen", "Citizen#1403"), "task/add");
        Spinner state = form.findViewById(R.id.statusSpinner);
        assertTrue(AppHost.idleUntil(() -> state.getAdapter() != null));
        ((EditText) form.findViewById(R.id.title1)).setText("بازدید");
        form.findViewById(R.id.set).performClick();
        assertEquals("لطفا وضعیت را انتخاب کنید.", toast());
        AppHost.idleUntil(() -> false);
        assertEquals(4, server.tasks.size());
    }

    // the task dashboard, from the home screen's link, once it lists the tasks
    private static Activity dashboard(Activity home) throws ClassNotFoundException {
        Activity list = open(home, "dashboard/cart");
        TabLayout tabs = list.findViewById(R.id.tabLayout);
        assertTrue(AppHost.idleUntil(() -> tabs.getTabCount() == 4));
        return list;
    }

    // the message of the app's toast dialog (function.show_toast), once it shows one
    private static String toast() {
        AppHost.idleUntil(() -> show_toast.d != null && show_toast.d.isShowing());
        return ((TextView) show_toast.d.findViewById(R.id.message)).getText().toString();
    }

    // the screen a link opens from the home screen, as a tile's click does (the location permissions it asks granted)
    private static Activity open(Activity home, String link) throws ClassNotFoundException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        new Move_Intent(home, link, "", "", 1, false, null, "", "");
        return AppHost.next(home);
    }

    // the text typed into an autocomplete field key by key (each key waits for the list the stand-in gives), and the
    // row with this title tapped in the list it drops down
    private static void pick(AutoCompleteTextView field, String typed, String row) {
        field.setText("");
        AppHost.idleUntil(() -> field.isShown());
        field.requestFocus();   // the user's tap
        if (field.getWindowVisibility() != View.VISIBLE) {
            // a dialog's window on a phone is visible and has the focus; Robolectric gives it neither
            Object window = field.getRootView().getViewRootImpl();
            ReflectionHelpers.callInstanceMethod(window, "handleAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
            ((ShadowViewRootImpl) Shadow.extract(window)).callWindowFocusChanged(true);
            AppHost.idleUntil(() -> field.getWindowVisibility() == View.VISIBLE);
        }
        for (char key : typed.toCharArray()) {
            field.append(String.valueOf(key));
            AppHost.idleUntil(() -> position(field, row) >= 0);
        }
        assertTrue(AppHost.idleUntil(() -> field.isPopupShowing() && position(field, row) >= 0));
        ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int at = position(field, row);
        rows.performItemClick(rows.getAdapter().getView(at, null, rows), at, rows.getItemIdAtPosition(at));
    }

    // the view showing this text under root (null if none shows)
    private static TextView withText(View root, String text) {
        if (!root.isShown()) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    // the list row a view is in
    private static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    // a choice made in a spinner, and the screen's handling of it let run
    private static void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static int position(AutoCompleteTextView field, String row) {
        for (int i = 0; field.getAdapter() != null && i < field.getAdapter().getCount(); i++)
            if (row.equals(((com.quatalix.item.OPTION) field.getAdapter().getItem(i)).getTitle())) return i;
        return -1;
    }

    private static String tabTitles(TabLayout tabs) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) out.append(i == 0 ? "" : ", ").append(tabs.getTabAt(i).getText());
        return "[" + out + "]";
    }
}
