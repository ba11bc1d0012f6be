package com.quatalix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.daimajia.slider.library.SliderLayout;
import com.quatalix.activity.formView;
import com.quatalix.activity.newKartableActivity;
import com.quatalix.activity.widgets;
import com.quatalix.activity.fragments.HomeFragment;
import com.quatalix.activity.fragments.formFragment;
import com.quatalix.adapter.LazyAdapterSans;
import com.quatalix.function.MyApplication;
import com.quatalix.function.show_apartment;
import com.quatalix.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.time.Duration;

// A test of the app under Robolectric, with the backend stand-in started for it and the app pointed at it.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * A new server for each test, stopped in tearDown.
     */
    protected PortalServer server;

    // the uncaught-exception handler the app's start set (it ends the process): kept for the crash test, and in its
    // place one that only prints, so that an exception on a background thread fails no other test by ending the JVM
    protected Thread.UncaughtExceptionHandler appCrashHandler;

    @Before
    public void setUp() throws Exception {
        // Read before it is replaced; after the next line the app's handler is reachable only
        // through this field.
        appCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Prints only, so the test goes on and the exception shows in the log.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        // native graphics: their JNI class references are made here, on the main thread, before one of the app's
        // background threads (decoding a picture, drawing an icon) can be the first to make them, which once aborted
        // the JVM ("JniConstants: Class not found: java/nio/FloatBuffer")
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        // the app's statics start as in a new process: an edit sent in an earlier test leaves the cartable's "tap the
        // edited row again" flag set for a row this test never bound
        newKartableActivity.hasEdit = false;
        // Started before any activity, so the hosts set here are the ones the app reads.
        server = AppHost.startServer();
        AppHost.initFirebase();
        // the home's last lists, kept static for a home screen made again in the same process: each test starts the app
        // anew, as a new process would, else the home shows the last test's tiles (their links and icons on its stand-in)
        // until its own reply, and a tap on one of them finds no category
        ReflectionHelpers.setStaticField(HomeFragment.class, "lastResults", null);
        ReflectionHelpers.setStaticField(HomeFragment.class, "lastServices", null);
        // the event page's first session row, kept static: else a new event page taps the last test's row, whose reply
        // binds that page's session list (and its screen) in place of its own
        ReflectionHelpers.setStaticField(LazyAdapterSans.class, "holders", null);
        // the apartments' dialog, kept static: else a test waiting for its own finds the last test's still "showing"
        show_apartment.d = null;
        // a widget page's tiles, kept static: else a new widget page shows the last test's tiles before its own reply
        widgets.catList.clear();
        widgets.catList1.clear();
    }

    // the snackbar a test leaves is let time out, as on a phone: Robolectric drops its timeout at the end, and the
    // next test's snackbar, which material keeps only weakly while it waits for that one to go, may be collected
    @After
    public void tearDown() {
        // Timers are stopped before the 4 s idle below, else their posts run inside it.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            stopSliders(root);
            stopFormTimer(root);
        }
        // 4 s outlasts a long snackbar's 2.75 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // the app's requests still on their way end with the test, as with the process on a phone: the one Volley queue
        // of the run would else deliver a late reply (a list row's balance) into the next test's start
        MyApplication.getRequestQueue().cancelAll(request -> true);
        server.stop();
    }

    // a timed form's countdown (a Timer thread reading formFragment's static start, end and duration) ends with the
    // test, as with the process on a phone: else it reads the next test's form and rebuilds or closes that one
    private static void stopFormTimer(View root) {
        View host = root.findViewById(R.id.nav_host_fragment);
        // Only a formView's window holds the form; other windows and a missing host are passed
        // over.
        if (host == null || !(host.getContext() instanceof formView)) return;
        Fragment form = ((formView) host.getContext()).getFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // A form whose timer never started is left alone.
        if (form instanceof formFragment && ((formFragment) form).timer != null) ((formFragment) form).timer.cancel();
    }

    // the sliders' auto-cycle (a Timer thread of the slider library posting to the main looper) ends with the test, as
    // with the process on a phone: else it posts into the next test's start
    private static void stopSliders(View view) {
        // Walks every view, so nested sliders stop too.
        if (view instanceof SliderLayout) ((SliderLayout) view).stopAutoCycle();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) stopSliders(((ViewGroup) view).getChildAt(i));
    }
}
