package com.quatalix;

import android.app.Activity;

import com.quatalix.server.PortalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// The start command (README): Robolectric starts the app as its users do, against the backend stand-in, and this
// prints the screen the app reaches (its class and texts) and saves a picture of it to target/screen.png.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The server is started before the launch, as Splash's first calls go to it.
        PortalServer server = AppHost.startServer();
        try {
            AppHost.initFirebase();
            Activity screen = AppHost.follow(AppHost.launch());
            System.out.println("Screen: " + screen.getClass().getName());
            for (String text : AppHost.texts(screen)) System.out.println("  " + text);
            AppHost.picture(screen, "target/screen.png");
            System.out.println("Picture: target/screen.png");
        } finally {
            // Stopped even when a step throws, so the server doesn't outlive the run.
            server.stop();
        }
    }
}
