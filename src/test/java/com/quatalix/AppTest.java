package com.quatalix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.daimajia.slider.library.SliderLayout;
import com.quatalix.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

// A test of the app under Robolectric, with the backend stand-in started for it and the app pointed at it.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected PortalServer server;

    // the uncaught-exception handler the app's start set (it ends the process): kept for the crash test, and in its
    // place one that only prints, so that an exception on a background thread fails no other test by ending the JVM
    protected Thread.UncaughtExceptionHandler appCrashHandler;

    @Before
    public void setUp() throws Exception {
        appCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        server = AppHost.startServer();
        AppHost.initFirebase();
    }

    // the snackbar a test leaves is let time out, as on a phone: Robolectric drops its timeout at the end, and the
    // next test's snackbar, which material keeps only weakly while it waits for that one to go, may be collected
    @After
    public void tearDown() {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) stopSliders(root);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        server.stop();
    }

    // the sliders' auto-cycle (a Timer thread of the slider library posting to the main looper) ends with the test, as
    // with the process on a phone: else it posts into the next test's start
    private static void stopSliders(View view) {
        if (view instanceof SliderLayout) ((SliderLayout) view).stopAutoCycle();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) stopSliders(((ViewGroup) view).getChildAt(i));
    }
}
