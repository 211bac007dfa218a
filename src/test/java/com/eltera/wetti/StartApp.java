package com.eltera.wetti;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import standin.StandIns;

/**
 * The README's start command: launches the app as Android would, on the stand-ins, and prints the
 * screen it lands on (its texts and a screenshot under target/).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Runs once before the test, so StandIns.start() has been called before the launch below.
     */
    @BeforeClass
    public static void standIns() {
        StandIns.start();
    }

    @Test
    public void start() throws Exception {
        Activity screen = new AppDriver().launch();
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : AppDriver.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        // A relative path: the screenshot lands under target/ of the directory the test is run
        // from.
        File png = new File("target/start-screen.png");
        AppDriver.screenshot(screen, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
