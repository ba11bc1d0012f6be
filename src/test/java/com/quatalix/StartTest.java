/*
 * Runs the app's start against the test server and checks where it ends: IntroSlider with the
 * issued token and settings saved on a first launch, Splash with nothing started and no token when
 * tokens are refused, and an error toast on Splash when the server is stopped.
 */
package com.quatalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.quatalix.activity.IntroSlider;
import com.quatalix.activity.Splash;
import com.quatalix.function.SharedPref;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

// The start: Splash gets an app token and the settings from the backend, then shows a new user the intro.
public class StartTest extends AppTest {

    @Test
    public void firstLaunchReachesTheIntroWithTokenAndSettingsStored() throws Exception {
        Activity screen = AppHost.follow(AppHost.launch());

        assertEquals(IntroSlider.class, screen.getClass());
        // One token was issued, and the next line checks that this same token is the one saved.
        assertEquals(1, server.tokens.size());
        assertEquals(server.tokens.iterator().next(), SharedPref.getDefaults("token", screen));
        assertEquals("34.6399443", SharedPref.getDefaults("lat", screen));
        assertEquals("t", SharedPref.getDefaults("hasOtp", screen));
    }

    @Test
    public void withNoTokenSplashStays() throws Exception {
        server.refuseTokens = true;
        Activity splash = AppHost.launch();
        // The condition is never true and the result is not checked, so this call only lets
        // Splash's queued work run before the checks.
        AppHost.idleUntil(() -> false);

        assertEquals(Splash.class, splash.getClass());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals("", SharedPref.getDefaults("token", splash));
    }

    @Test
    public void aLoadThatFailsIsShownOnTheSplash() throws Exception {
        server.stop();
        // A token is stored before launch, so unlike the refused-token case the app starts with a
        // token while every call to the stopped server fails.
        SharedPref.setDefaults("token", "a-stored-token", RuntimeEnvironment.getApplication());
        Activity splash = AppHost.launch();
        assertTrue(AppHost.idleUntil(() -> AppHost.toasts().contains("خطایی رخ داده است، لطفا دوباره تلاش کنید.")));
        assertEquals(Splash.class, splash.getClass());
    }
}
