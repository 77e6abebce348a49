/*
 * Covers SDK init against SdkServer: success stores the server config and logs game_init, a
 * repeated or overlapping init is turned away, a failing config fetch is retried, and missing
 * config fails at once. Each test gets a fresh harness, and close clears the singletons.
 */
package com.sysaria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.api.ApiUrls;
import com.sysaria.sdk.external.model.AccountFlagsInfo;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

    private SdkHarness sdk;

    @Before
    public void setUp() throws Exception {
        sdk = new SdkHarness();
    }

    @After
    public void tearDown() {
        sdk.close();
    }

    @Test
    public void initStoresServerConfigPostsInitLogAndReportsSuccess() {
        assertFalse(SysaRiaSDK.getInstance().hasLogin(sdk.activity));
        sdk.init();
        assertEquals(Arrays.asList("initSuccess"), sdk.events);
        AccountFlagsInfo config = SZSDK.getInstance().getSdkDataManager().getAppConfig();
        assertEquals("standin-app-key", config.getAppKey());
        assertFalse(config.isTestMode());
        assertFalse(config.isPopupAuth());
        // The game_init log is posted after success, so the test waits for it rather than
        // asserting right away.
        SdkHarness.waitFor(() -> sdk.server.logs("game_init").size() == 1);
        assertFalse(SysaRiaSDK.getInstance().hasLogin(sdk.activity));

        // A second init after success is turned away.
        SysaRiaSDK.getInstance().init(sdk.activity, sdk);
        // Waiting on the unchanged count also drains the looper, giving any stray second request
        // time to arrive.
        SdkHarness.waitFor(() -> sdk.server.logs("game_init").size() == 1);
        assertEquals(1, sdk.server.requests("/wx/getTracConfig").size());
        assertEquals(Arrays.asList("initSuccess"), sdk.events);
    }

    @Test
    public void installIsTrackedOnTheFirstStartOnly() {
        sdk.init();
        SdkHarness.reset();
        // reset clears only static fields, so anything the first start saved stays; attaching
        // again plays out a second app start.
        SysaRiaSDKApplication.attach(RuntimeEnvironment.getApplication());
        SysaRiaSDK.getInstance().init(sdk.activity, sdk);
        // Two events: one from each init.
        SdkHarness.waitFor(() -> sdk.events.size() == 2);
        assertEquals(1, Collections.frequency(sdk.tracking(), "event|install|null"));
    }

    @Test
    public void initWhileOneRunsIsTurnedAway() {
        SysaRiaSDK.getInstance().init(sdk.activity, sdk);
        SysaRiaSDK.getInstance().init(sdk.activity, sdk);
        SdkHarness.waitFor(() -> sdk.events.contains("initSuccess"));
        assertEquals(1, sdk.server.requests("/wx/getTracConfig").size());
    }

    @Test
    public void configFetchIsTriedThreeTimesThenInitFailIsTracked() {
        // A path the server does not serve, so every config request fails.
        ApiUrls.passportUrl = sdk.server.baseUrl() + "/down";
        SysaRiaSDK.getInstance().init(sdk.activity, sdk);
        SdkHarness.waitFor(() -> sdk.tracking().contains("event|sdkInitFail|null"));
        assertEquals(3, sdk.server.requests("/down/wx/getTracConfig").size());
    }

    @Test
    public void initWithoutConfigFailsWith10001() {
        SdkHarness.reset();
        SysaRiaSDK.getInstance().init(sdk.activity, sdk);
        // Asserted with no wait: without a loaded config, the failure reaches the callback
        // synchronously.
        assertEquals(Arrays.asList("initFail 10001"), sdk.events);
    }
}
