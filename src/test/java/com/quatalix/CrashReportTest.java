package com.quatalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Build;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.quatalix.activity.Splash;
import com.quatalix.activity.error;
import com.quatalix.function.SharedPref;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

// The crash report: the app's start (MyApplication) hands an uncaught exception to Splash.SendCrash, which starts the
// error screen with the log; that screen sends it to the backend (v1/system/logs, multipart) and goes back to Splash.
// The app's code ends the process (System.exit) right after each of these two starts; the test stops it at the start
// (an ActivityMonitor of the instrumentation, Android's hook for a test to catch a start), so the test JVM goes on.
public class CrashReportTest extends AppTest {

    @Test
    public void uncaughtExceptionIsReportedByTheErrorScreenWhichGoesBackToTheStart() throws Exception {
        Activity home = AppHost.home();
        Thread.UncaughtExceptionHandler handler = appCrashHandler;
        assertNotNull(handler);

        // The handler runs on the test's thread; the thread passed in is never started.
        Intent crash = startedBy(() -> handler.uncaughtException(new Thread("worker"), new IllegalStateException("boom")));
        assertEquals(error.class.getName(), crash.getComponent().getClassName());
        assertEquals(1, crash.getIntExtra("isCrash", 0));
        String logs = crash.getStringExtra("logs");
        // The log opens with the exception's toString and holds its stack trace. The exception is
        // made inside this test, so the trace names this class.
        assertTrue(logs, logs.startsWith("java.lang.IllegalStateException: boom") && logs.contains("at " + getClass().getName()));

        Activity screen = AppHost.start(crash);
        // The upload happens after the screen starts, so the loop idles until the server has it.
        assertTrue(AppHost.idleUntil(() -> server.crashReports.size() == 1));
        JsonObject report = server.crashReports.get(0);
        assertEquals(logs, report.get("logs").getAsString());
        assertEquals("faragard", report.get("type").getAsString());
        assertEquals("android", report.get("os").getAsString());
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), report.get("os_ver").getAsString());
        assertEquals(SharedPref.getDefaults("software", home), report.get("software").getAsString());

        Intent back = startedBy(() -> screen.findViewById(R.id.exit).performClick());
        assertEquals(Splash.class.getName(), back.getComponent().getClassName());
    }

    // the activity the action starts, the action stopped at that start
    private static Intent startedBy(Runnable action) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Drains starts made before the action; otherwise the read at the end would return an
        // older start instead of the action's.
        while (app.getNextStartedActivity() != null) {
            // the starts before the action are not its
        }
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        Instrumentation.ActivityMonitor stop = new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                // Throwing here ends the start inside the app's own call, so the System.exit after
                // it never runs. The start is read back below, so the shadow must record it before
                // this monitor is asked.
                throw new Started();
            }
        };
        instrumentation.addMonitor(stop);
        try {
            action.run();
            // Reached only when the action started nothing.
            fail("nothing was started");
        } catch (Started expected) {
            // the start was made, and what follows it in the app's code (System.exit) is not run
        } finally {
            // Removed even when the action fails, so later starts in this test are not cut short.
            instrumentation.removeMonitor(stop);
        }
        return app.getNextStartedActivity();
    }

    /**
     * A type of its own, so the catch takes only this stop; any other exception from the action
     * still fails the test.
     */
    private static final class Started extends RuntimeException {
    }
}
