/*
 * Sends real requests through HttpClient to SdkServer after a full init, recording each callback
 * as "ok <json>" or "error <message>". Checks that replies come back on the main thread after send
 * has returned, that common params travel as headers, and that server errors and refused
 * connections both end in onError.
 */
package com.sysaria.sdk.external.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sysaria.sdk.SdkHarness;
import com.sysaria.sdk.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private SdkHarness sdk;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        sdk = new SdkHarness().init();
    }

    @After
    public void tearDown() {
        sdk.close();
    }

    private INetworkListener recorder() {
        return new INetworkListener() {
            @Override
            public void onFinished(JSONObject json) {
                // Callbacks must arrive on the main thread, whichever thread did the network work.
                assertTrue(Looper.getMainLooper().isCurrentThread());
                results.add("ok " + json);
            }

            @Override
            public void onError(String error) {
                assertTrue(Looper.getMainLooper().isCurrentThread());
                results.add("error " + error);
            }
        };
    }

    @Test
    public void sendsCommonHeadersOffTheMainThreadAndUnwrapsData() {
        String url = UrlBuilder.buildUrl(ApiUrls.passportUrl, "/tool/con_service");
        HttpClient.getInstance().send(url, RequestParams.commonParams(), "game_id=1",
                new ResponseCallback(recorder()));
        // Still empty right after send: the request runs off the main thread and its result is
        // posted back later.
        assertTrue(results.isEmpty());
        SdkHarness.waitFor(() -> results.size() == 1);
        // substring(3) strips the "ok " prefix, leaving the JSON that ResponseCallback passed on.
        JSONObject data = JsonUtils.parse(results.get(0).substring(3));
        assertEquals("09:00-22:00", JsonUtils.getString(data, "time"));
        for (String header : RequestParams.commonParams().keySet()) {
            // Each key of commonParams must have reached the server as a header.
            assertNotEquals(null, sdk.server.lastHeader(header));
        }
    }

    @Test
    public void serverErrorsAndRefusedConnectionsReachOnError() {
        String url = UrlBuilder.buildUrl(ApiUrls.userUrl, "/login");
        HttpClient.getInstance().send(url, RequestParams.commonParams(), "login_account=nobody&password=x",
                new ResponseCallback(recorder()));
        SdkHarness.waitFor(() -> results.size() == 1);
        assertEquals("error 账号不存在", results.get(0));

        // With the server stopped, the connection is refused; only the "error " prefix is checked,
        // since the message text is not fixed.
        sdk.server.stop();
        HttpClient.getInstance().send(url, RequestParams.commonParams(), "", new ResponseCallback(recorder()));
        SdkHarness.waitFor(() -> results.size() == 2);
        assertTrue(results.get(1).startsWith("error "));
    }
}
