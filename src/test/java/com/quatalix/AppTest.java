package com.quatalix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppHost.initFirebase();
    }

    // the snackbar a test leaves is let time out, as on a phone: Robolectric drops its timeout at the end, and the
    // next test's snackbar, which material keeps only weakly while it waits for that one to go, may be collected
    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        server.stop();
    }
}
