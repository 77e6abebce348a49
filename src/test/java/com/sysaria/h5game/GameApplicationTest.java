/*
 * Checks what the manifest's GameApplication sets up before any test code runs, and that
 * MainActivity alone drives init, the login dialog and the exit dialog. Each test ends with
 * SdkHarness.reset so the next application start boots the SDK anew.
 */
package com.sysaria.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysaria.sdk.SdkHarness;
import com.sysaria.sdk.base.IPayPlugin;
import com.sysaria.sdk.core.SdkManager;
import com.sysaria.sdk.external.dialog.ExitDialog;
import com.sysaria.sdk.external.dialog.UserCenterDialog;
import com.sysaria.sdk.thirdplugin.SZPlugin;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameApplicationTest {

    @After
    public void tearDown() {
        SdkHarness.reset();
    }

    @Test
    public void appStartReadsShippedConfigAndCreatesPayPlugin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        SdkManager manager = SdkManager.getInstance();
        // Robolectric has already created the application, so the manager's SDK name and pay
        // plugins come from the shipped config.
        assertEquals("com.sysaria.sdk.external.SZSDK", manager.getSdkInfo().getSdkName());
        List<IPayPlugin> payPlugins = manager.getRegistry().getPayPlugins();
        assertEquals(1, payPlugins.size());
        assertTrue(payPlugins.get(0) instanceof SZPlugin);
    }

    @Test
    public void mainActivityInitsTheSdkLogsInAndExitsOnBack() throws Exception {
        SdkHarness app = new SdkHarness(MainActivity.class);
        try {
            // The test never calls init or login itself; reaching UserCenterDialog shows that
            // MainActivity did.
            SdkHarness.waitFor(() -> app.dialog() instanceof UserCenterDialog);
            app.activity.onBackPressed();
            SdkHarness.waitFor(() -> app.dialog() instanceof ExitDialog);
        } finally {
            app.close();
        }
    }
}
