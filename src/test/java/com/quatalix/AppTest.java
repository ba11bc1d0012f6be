package com.quatalix;

import com.quatalix.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// A test of the app under Robolectric, with the backend stand-in started for it and the app pointed at it.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppHost.initFirebase();
    }

    @After
    public void tearDown() {
        server.stop();
    }
}
