/*
 * Tests the archive screen through the app as a user drives it: AppHost logs the citizen in, a
 * Move_Intent for the archives link opens the list, and the titles the RecyclerView shows are
 * compared with the backend's own archive for that user. The filter is driven through the dialog
 * ShadowDialog reports last, by picking in its category spinner, and a row's tap is checked by the
 * picture dialog it opens. A second test ends the user's sessions on the backend and expects the
 * archive to lead back to Splash.
 */
package com.quatalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.quatalix.activity.Splash;
import com.quatalix.activity.archiveList;
import com.quatalix.function.Move_Intent;
import com.quatalix.item.OPTION;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

// My document archive (home → link "archives" → archiveList): the user's archived files, filtered by the portal's
// categories (a tree), each opened as a picture of the file.
public class ArchiveTest extends AppTest {

    @Test
    public void archivedFilesAreListedFilteredByCategoryAndOpened() throws Exception {
        // logIn returns the home screen; open turns it into the archive activity started from it.
        Activity archive = open(AppHost.logIn("citizen", "Citizen#1403"));
        // The expected titles come from the backend's archive for the same user, in its order, so
        // the unfiltered list must show every file and keep that order.
        List<String> all = new ArrayList<>();
        for (JsonElement file : server.user("citizen").archive)
            all.add(file.getAsJsonObject().get("title").getAsString());
        assertTrue(AppHost.idleUntil(() -> shown(archive).equals(all)));

        archive.findViewById(R.id.filterShow).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        Spinner categories = filter.findViewById(R.id.catSpinner);
        // The spinner is only used once it holds its two top entries and has bound its selected
        // view.
        assertTrue(AppHost.idleUntil(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 2 && categories.getSelectedView() != null));
        categories.setSelection(1, false);   // "مدارک هویتی" picked once: its sub-categories are listed, then "برگشت"
        assertTrue(AppHost.idleUntil(() -> categories.getAdapter().getCount() == 3));
        filter.findViewById(R.id.filter).performClick();
        // Only the files of the picked category remain, in this order.
        assertTrue(AppHost.idleUntil(() -> shown(archive).equals(List.of("کارت ملی", "شناسنامه"))));
        archive.findViewById(R.id.filterShow).performClick();   // a second filter starts again from the top categories
        Spinner again = ShadowDialog.getLatestDialog().findViewById(R.id.catSpinner);
        assertTrue(AppHost.idleUntil(() -> again.getAdapter() != null && again.getAdapter().getCount() == 2 && again.getSelectedView() != null));
        // The second dialog's entry at position 1 is again the top category, so the first filter's
        // descent into sub-categories was not kept.
        assertEquals("مدارک هویتی", ((OPTION) again.getAdapter().getItem(1)).getTitle());
        // Dismissed so that the next getLatestDialog finds the picture dialog and not this one.
        ShadowDialog.getLatestDialog().dismiss();

        RecyclerView list = archive.findViewById(R.id.recycler);
        // The second laid-out row is tapped on its rel view, which opens the file's picture in a
        // dialog.
        list.getChildAt(1).findViewById(R.id.rel).performClick();
        ImageView picture = ShadowDialog.getLatestDialog().findViewById(R.id.pic);
        // A drawable on the image view shows the picture was loaded and set.
        assertNotNull(picture.getDrawable());
    }

    @Test
    public void archiveOnAnEndedSessionGoesBackToTheStart() throws Exception {
        Activity home = AppHost.logIn("citizen", "Citizen#1403");
        // Every session of the user is ended after login, so whichever one the app holds is ended
        // when the archive asks.
        server.sessions("citizen").forEach(s -> s.state = "ended");

        assertEquals(Splash.class, AppHost.next(open(home)).getClass());
    }

    // the archive, opened from the home screen by its link, as a tile does
    private static Activity open(Activity home) throws ClassNotFoundException {
        // Move_Intent's constructor starts the screen for the archives link from the home screen,
        // and AppHost.next returns the activity it started.
        new Move_Intent(home, "archives", "", "", 1, false, null, "آرشیو من", "");
        return AppHost.next(home);
    }

    // the titles of the files the list shows
    private static List<String> shown(Activity archive) {
        // Reads only the rows laid out as the list's children, so it gives what is on screen
        // rather than the adapter's whole list.
        RecyclerView list = archive.findViewById(R.id.recycler);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        return titles;
    }
}
