package com.zalmenix;

import android.app.Activity;

import com.zalmenix.Login.PreLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host: launches SplashScreen with the server replacement running, runs
 * the main looper until the pre-login screen shows, and prints what that screen shows.
 * Run with the README's start command (it is not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends AppTestSupport {
    @Test
    public void start() {
        launch(SplashScreen.class);
        // The pre-login screen has to come up from SplashScreen alone, because no input is given
        // before it is awaited.
        Activity screen = waitForActivity(PreLoginActivity.class);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : visibleTexts(screen.getWindow().getDecorView())) System.out.println("  " + text);
    }
}
