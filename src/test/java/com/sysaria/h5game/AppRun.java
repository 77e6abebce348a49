/*
 * Builds an SdkHarness around MainActivity, waits until an SDK dialog has a view, prints its class
 * name and visible texts, and always closes the harness; main runs the same test through
 * JUnitCore.
 */
package com.sysaria.h5game;

import static org.junit.Assert.assertNotNull;

import com.sysaria.sdk.SdkHarness;
import com.sysaria.sdk.external.basedialog.BaseDialog;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app the way Android would, under Robolectric as its host: the stand-in server on
 * 127.0.0.1, then GameApplication and MainActivity, and prints what the screen shows once the SDK has
 * inited. README's start command runs it; surefire skips it (its name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void start() throws Exception {
        SdkHarness app = new SdkHarness(MainActivity.class);
        System.out.println("stand-in server: " + app.server.baseUrl());
        try {
            // A shown dialog fragment gets its view only after its transaction runs, so both
            // checks are needed before describe.
            SdkHarness.waitFor(() -> app.dialog() != null && app.dialog().getView() != null);
            BaseDialog dialog = app.dialog();
            assertNotNull(dialog);
            System.out.println("MainActivity shows " + dialog.getClass().getSimpleName() + ":");
            System.out.print(SdkHarness.describe(dialog.getView()));
        } finally {
            app.close();
        }
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit status is 0 on success and 1 on any failure, after each failure's trace has been
        // printed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
