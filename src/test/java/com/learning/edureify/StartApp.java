package com.learning.edureify;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.learning.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: runs the app as a phone would, from SplashScreen, following each screen that starts until one
 * waits for the user. Robolectric is the host; the replacement backend answers on loopback. Not a test.
 */
@RunWith(StartApp.Host.class)
public class StartApp {

    /** Robolectric with native graphics where the machine has them, so each screen can be drawn. */
    public static class Host extends RobolectricTestRunner {
        static {
            if (System.getProperty("os.arch").matches("amd64|x86_64")) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
        }

        public Host(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    private int screens;

    @Test
    public void run() throws Exception {
        System.out.println("Backend: " + TestSupport.fresh().baseUrl());
        Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        while (screen != null) {
            show(screen);
            screen = next(screen);
        }
        System.out.println("The screen waits for the user.");
    }

    /** Runs the clock and the main looper until the screen starts another one; null when it doesn't. */
    private Activity next(Activity screen) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent intent = shadowOf(screen).getNextStartedActivity();
            if (intent != null) {
                return TestSupport.launch(intent);
            }
            Thread.sleep(100);
        }
        return null;
    }

    private void show(Activity screen) throws Exception {
        String name = screen.getClass().getSimpleName();
        System.out.println("Screen: " + screen.getClass().getName());
        View view = screen.getWindow().getDecorView();
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode")) || view.getWidth() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++screens, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
