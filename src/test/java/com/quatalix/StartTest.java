package com.quatalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.quatalix.activity.IntroSlider;
import com.quatalix.activity.Splash;
import com.quatalix.function.SharedPref;
import com.quatalix.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The start: Splash gets an app token and the settings from the backend, then shows a new user the intro.
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppHost.initFirebase();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstLaunchReachesTheIntroWithTokenAndSettingsStored() throws Exception {
        Activity screen = AppHost.follow(AppHost.launch());

        assertEquals(IntroSlider.class, screen.getClass());
        assertEquals(1, server.tokens.size());
        assertEquals(server.tokens.iterator().next(), SharedPref.getDefaults("token", screen));
        assertEquals("34.6399443", SharedPref.getDefaults("lat", screen));
        assertEquals("t", SharedPref.getDefaults("hasOtp", screen));
    }

    @Test
    public void withNoTokenSplashStays() throws Exception {
        server.refuseTokens = true;
        Activity splash = AppHost.launch();
        AppHost.idleUntil(() -> false);

        assertEquals(Splash.class, splash.getClass());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals("", SharedPref.getDefaults("token", splash));
    }
}
