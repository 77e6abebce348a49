/*
 * Covers payment, event reporting, lifecycle forwarding, third-party login and exit through
 * SysaRiaSDK, against the harness's fake server and test plugins. The test class is itself the
 * SZPaymentCallback: each result is appended to payResults as a "success", "created" or "failed"
 * string, and tests wait on the list's size. SysaRiaSDK drops a pay call that comes too soon after
 * the previous one, so pay() zeroes its private lastPayTime by reflection first. Some tests swap
 * in a manager loaded from PARTNER_CONFIG, which routes login and analytics to the thirdplugin
 * package. RecordingPlugin.CALLS records what the plugins received.
 */
package com.sysaria.sdk.external.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.sysaria.sdk.SdkHarness;
import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.callback.SZExitCallback;
import com.sysaria.sdk.base.callback.SZPaymentCallback;
import com.sysaria.sdk.base.model.SZOrderInfo;
import com.sysaria.sdk.base.model.SZRoleInfo;
import com.sysaria.sdk.core.PluginBootstrap;
import com.sysaria.sdk.core.SdkManager;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.dialog.ExitDialog;
import com.sysaria.sdk.external.dialog.LoadingDialog;
import com.sysaria.sdk.external.dialog.PayDialog;
import com.sysaria.sdk.external.resource.ResourceHelper;
import com.sysaria.sdk.thirdplugin.PartnerPlugin;
import com.sysaria.sdk.thirdplugin.RecordingPlugin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayAndEventsTest implements SZPaymentCallback {

    /** A package whose channel is not a test channel, with a caller's login and analytics plugin. */
    private static final String PARTNER_CONFIG = "{sdkDefault:'SZ', sdkDefaultPackageName:'com.sysaria.sdk.external',"
            + " packageChannel:'YYB', packagePluginName:'SZSDK', packageId:7,"
            + " sdkSupportPackageName:'com.sysaria.sdk.thirdplugin', sdkLoginSupport:'partner',"
            + " sdkPaySupport:'SZ', sdkAnalyticSupport:'partner,recording'}";

    private SdkHarness sdk;
    /**
     * Filled by the three callbacks at the bottom of the class, in the order the results arrive.
     */
    private final List<String> payResults = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        sdk = new SdkHarness();
        // CALLS is static, so it is cleared for each test; otherwise earlier tests' calls would
        // show up.
        RecordingPlugin.CALLS.clear();
    }

    @After
    public void tearDown() {
        // The fake ipaynow paid flag is static. Resetting it keeps a test that set it from making
        // later WeChat payments succeed.
        IpaynowPlugin.setPaid(false);
        sdk.close();
    }

    @Test
    public void payIsGatedThenPaysThroughTheDialogAndStaysUnpaid() throws Exception {
        // Neither a pay before init and login nor an updateRoleInfo before init leaves an order or
        // a dialog.
        pay("cp0");
        SysaRiaSDK.getInstance().updateRoleInfo(true, role());
        sdk.init();
        pay("cp0");
        login();
        assertEquals(0, sdk.server.orders().size());
        assertNull(sdk.dialog());

        // Once logged in, updateRoleInfo(true, ...) posts one create_role log carrying the account
        // plus the role and server fields.
        SysaRiaSDK.getInstance().updateRoleInfo(true, role());
        SdkHarness.waitFor(() -> sdk.server.logs("create_role").size() == 1);
        Map<String, String> log = sdk.server.logs("create_role").get(0);
        assertEquals(Arrays.asList("player01", "r1", "勇者", "3", "三区"), Arrays.asList(log.get("loginAccount"),
                log.get("role_id"), log.get("role_name"), log.get("game_service_id"), log.get("game_service_name")));

        // The dialog shows user, item and price; a second call within 2 s is dropped.
        pay("cp1");
        // This direct call comes within 2 s of cp1, so it is dropped: only the cp1 dialog fragment
        // exists.
        SysaRiaSDK.getInstance().pay(sdk.activity, order("cp2"), this);
        PayDialog dialog = (PayDialog) sdk.dialog();
        assertEquals("返回\n支付\n账号：\nplayer01\n商品：\n钻石\n金额：\n6元\n支付宝支付\n微信支付\n",
                SdkHarness.describe(dialog.getView()));
        assertEquals(1, sdk.activity.getFragmentManager().getFragments().size());
        // fl_ali_pay creates the order, shows loading, and reports failure for cp1 with an empty
        // message. The server keeps the order unpaid.
        click(dialog, "fl_ali_pay");
        assertTrue(sdk.dialog() instanceof LoadingDialog);
        SdkHarness.waitFor(() -> payResults.size() == 1);
        assertEquals("failed cp1 ", payResults.get(0));
        Map<String, String> order = sdk.server.orders().get(0);
        // The order carries pay_type 12 for this button. The login account, role and server come
        // from the logged-in user and the earlier updateRoleInfo.
        assertEquals(Arrays.asList("12", "unpaid", "player01", "r1", "3"), Arrays.asList(order.get("pay_type"),
                order.get("status"), order.get("login_account"), order.get("role_id"), order.get("game_server_id")));
        String orderId = order.get("order_id");
        SdkHarness.waitFor(() -> sdk.server.logs("order").size() == 1);
        assertEquals(orderId, sdk.server.logs("order").get(0).get("order_id"));
        // Tracking records the order id, USD and the price as a double, so "6" becomes 6.0.
        assertTrue(sdk.tracking().contains("order|" + orderId + "|USD|6.0"));

        // WeChat: the order string starts with appId and goes to ipaynow, which answers unpaid.
        pay("cp3");
        click(sdk.dialog(), "fl_wx_pay");
        SdkHarness.waitFor(() -> payResults.size() == 2);
        // When ipaynow leaves the order unpaid, failure is reported with a cancel message, and the
        // order has pay_type 13.
        assertEquals("failed cp3 用户取消支付", payResults.get(1));
        assertEquals("13", sdk.server.orders().get(1).get("pay_type"));
        SdkHarness.waitFor(() -> sdk.server.logs("order").size() == 2);

        // Paid only when the test says so.
        IpaynowPlugin.setPaid(true);
        pay("cp4");
        click(sdk.dialog(), "fl_wx_pay");
        SdkHarness.waitFor(() -> payResults.size() == 3);
        assertEquals("success cp4", payResults.get(2));

        pay("cp5");
        // Backing out fails the order with its own id as the message and creates no server order,
        // so the count stays at 3 (cp1, cp3, cp4).
        click(sdk.dialog(), "fl_back");
        SdkHarness.waitFor(() -> payResults.size() == 4);
        assertEquals("failed cp5 cp5", payResults.get(3));
        assertEquals(3, sdk.server.orders().size());
        assertNull(sdk.dialog());
    }

    @Test
    public void testModeDialogCompletesOrFailsTheOrder() throws Exception {
        // In test mode the dialog ends in success and fail choices instead of the two pay buttons.
        sdk.server.setTestMode(true);
        sdk.init();
        login();
        pay("cp1");
        PayDialog dialog = (PayDialog) sdk.dialog();
        assertTrue(SdkHarness.describe(dialog.getView()).endsWith("6元\n测试模式：选择支付结果\n支付失败\n支付成功\n"));
        // Choosing success marks the order paid on the server and reports success.
        click(dialog, "btn_pay_success");
        SdkHarness.waitFor(() -> payResults.size() == 1);
        assertEquals("success cp1", payResults.get(0));
        String orderId = sdk.server.orders().get(0).get("order_id");
        assertEquals("paid", sdk.server.order(orderId).get("status"));
        SdkHarness.waitFor(() -> sdk.server.logs("order").size() == 1);

        pay("cp2");
        click(sdk.dialog(), "btn_pay_fail");
        SdkHarness.waitFor(() -> payResults.size() == 2);
        assertTrue(payResults.get(1).startsWith("failed cp2"));
        assertEquals("unpaid", sdk.server.orders().get(1).get("status"));
        // The fail choice leaves the order unpaid and makes no test-pay request, so the endpoint
        // was called only once, for success.
        assertEquals(1, sdk.server.requests("/payment/szPay/sztestpay").size());
    }

    @Test
    public void otherChannelPaysThroughTheFirstPayPlugin() throws Exception {
        usePartnerConfig();
        sdk.init();
        login();
        SZOrderInfo info = order("cp1");
        // Price 4.5 shows the formatting: the partner plugin gets "4.50", while tracking records
        // 4.5.
        info.setItemPrice("4.5");
        SysaRiaSDK.getInstance().pay(sdk.activity, info, this);
        // With a non-test channel no dialog click is needed. The order is created through the
        // szSDK endpoint with the config's channel label YYB and package id 7.
        SdkHarness.waitFor(() -> payResults.size() == 1);
        assertEquals("failed cp1 ", payResults.get(0));
        Map<String, String> order = sdk.server.orders().get(0);
        assertEquals(Arrays.asList("/payment/szSDK/get_order_id", "YYB", "7", "unpaid"), Arrays.asList(order.get("path"),
                order.get("channel_label"), order.get("package_id"), order.get("status")));
        String orderId = order.get("order_id");
        SdkHarness.waitFor(() -> sdk.server.logs("order").size() == 1);
        assertEquals(orderId, sdk.server.logs("order").get(0).get("order_id"));
        Map<String, Object> tracked = PartnerPlugin.TRACKED.get("pay");
        assertEquals(Arrays.asList("4.50", orderId), Arrays.asList(tracked.get("revenue"), tracked.get("content_id")));
        assertTrue(sdk.tracking().contains("order|" + orderId + "|USD|4.5"));
    }

    @Test
    public void eventsGoToTheLogServerTrackingAndAnalyticPlugins() throws Exception {
        usePartnerConfig();
        // Even before init, trackEvent reaches the analytic plugins.
        SysaRiaSDK.getInstance().trackEvent("share", null);
        assertTrue(RecordingPlugin.CALLS.contains("track share"));
        sdk.init();
        RecordingPlugin.CALLS.clear();
        String[] names = {"tutorialCompletion", "enterGame", "coinChange", "levelAchieved",
            "registerSuccess", "loginSuccess", "pay", "share"};
        for (String name : names) {
            Map<String, Object> args = new HashMap<>();
            args.put("gameServerId", "3");
            args.put("gameServerName", "三区");
            args.put("gameRoleId", "r1");
            args.put("gameRoleName", "勇者");
            args.put("coinCount", "100");
            args.put("coinIsConsume", true);
            args.put("levelCount", "12");
            args.put("addLevel", "1");
            args.put("accountId", "acc1");
            args.put("content_id", "o1");
            args.put("currency", "CNY");
            args.put("revenue", "6.00");
            // Role info is cleared before each event to see which events store one. Only enterGame
            // and levelAchieved leave the role name behind.
            SZSDK.getInstance().setRoleInfo(null);
            SysaRiaSDK.getInstance().trackEvent(name, args);
            // remove both checks for the call and consumes it, so each event is matched once.
            assertTrue(name, RecordingPlugin.CALLS.remove("track " + name));
            SZRoleInfo stored = SZSDK.getInstance().getRoleInfo();
            assertEquals(name, name.matches("enterGame|levelAchieved") ? "勇者" : null,
                    stored == null ? null : stored.getRoleName());
        }
        // Each row is a server log type, the field to read and its expected value. With
        // coinIsConsume true, the coin change is posted as "-".
        String[][] posted = {{"new_role", "role_id", "r1"}, {"login_role", "coin", "100"},
            {"coin_change", "coin_change", "-"}, {"level_change", "level_change", "1"}};
        for (String[] p : posted) {
            SdkHarness.waitFor(() -> sdk.server.logs(p[0]).size() == 1);
            Map<String, String> log = sdk.server.logs(p[0]).get(0);
            assertEquals(p[0], Arrays.asList("3", "三区", "勇者", p[2]), Arrays.asList(log.get("game_service_id"),
                    log.get("game_service_name"), log.get("role_name"), log.get(p[1])));
        }
        assertEquals("12", sdk.server.logs("level_change").get(0).get("level"));
        List<String> tracked = sdk.tracking();
        assertTrue(tracked.toString(), tracked.containsAll(Arrays.asList("register|acc1", "login|acc1",
                "order|o1|CNY|6.0")));
        // share is sent last, so the last tracking entry is its event line followed by the args.
        assertTrue(tracked.get(tracked.size() - 1).startsWith("event|share|{"));
    }

    @Test
    public void lifecycleCallbacksReachThePluginsThatHaveThem() throws Exception {
        usePartnerConfig();
        Activity a = sdk.activity;
        SysaRiaSDK s = SysaRiaSDK.getInstance();
        // For this sequence of calls, RecordingPlugin records onResume twice and
        // onConfigurationChanged once, and nothing else.
        s.onCreate(a);
        s.onStart(a);
        s.onResume(a);
        s.onRestart(a);
        s.onPause(a);
        s.onStop(a);
        s.onDestroy(a);
        s.onNewIntent(new Intent());
        s.onRequestPermissionsResult(1, new String[0], new int[0]);
        s.onActivityResult(1, 0, null);
        s.onConfigurationChanged(new Configuration());
        assertEquals(Arrays.asList("onResume", "onResume", "onConfigurationChanged"), RecordingPlugin.CALLS);
    }

    @Test
    public void thirdPartyLoginThroughARegisteredPlugin() throws Exception {
        usePartnerConfig();
        sdk.init();
        login();
        List<String> results = new ArrayList<>();
        IPluginCallback callback = (code, data) -> results.add(code + " " + data);
        // A channel with no registered plugin fails with 10001 and a toast.
        SZSDK.getInstance().thirdPluginLogin(sdk.activity, "wechat", callback);
        SdkHarness.waitFor(() -> results.size() == 1);
        assertEquals("10001 不支持该登录渠道", results.get(0));
        assertEquals("不支持该登录渠道", ShadowToast.getTextOfLatestToast());

        // The partner plugin's open id p42 and token go to other_login_v1. The uid that comes back
        // is the channel label joined to the open id: "YYB" + "_" + "p42".
        SZSDK.getInstance().thirdPluginLogin(sdk.activity, "partner", callback);
        SdkHarness.waitFor(() -> results.size() == 2);
        assertTrue(results.get(1), results.get(1).startsWith("10000 "));
        // substring(6) skips the six characters "10000 " (the code and a space) before the JSON.
        JSONObject data = new JSONObject(results.get(1).substring(6));
        Map<String, String> request = sdk.server.requests("/muser/other_login_v1").get(0);
        assertEquals(Arrays.asList("p42", "partner-token"), Arrays.asList(request.get("open_id"), request.get("code")));
        assertEquals("YYB_p42", data.getString("uid"));
        assertEquals(sdk.server.account("YYB_p42").get("session"), data.getString("token"));

        // Binding the partner account to the logged-in player answers and takes the loading away.
        SZSDK.getInstance().thirdPluginBind(sdk.activity, "partner", callback);
        SdkHarness.waitFor(() -> results.size() == 3);
        assertTrue(results.get(2), results.get(2).startsWith("10000 "));
        assertNull(sdk.dialog());
        // After binding, the user's username is the partner open id.
        assertEquals("p42", SysaRiaSDK.getInstance().getUserInfo().getUsername());
        assertTrue(sdk.tracking().contains("event|bind|null"));
    }

    @Test
    public void exitTellsTrackingAndAsksBeforeEndingTheApp() throws Exception {
        List<String> exits = new ArrayList<>();
        // Before init, exit fails at once with 10001 and shows no dialog.
        SysaRiaSDK.getInstance().exit(sdk.activity, new SZExitCallback() {
            @Override
            public void onExitSuccess() {
                exits.add("success");
            }

            @Override
            public void onExitFail(int code, String msg) {
                exits.add("fail " + code);
            }
        });
        assertEquals(Arrays.asList("fail 10001"), exits);
        sdk.init();
        SysaRiaSDK.getInstance().exit(sdk.activity, null);
        assertTrue(sdk.dialog() instanceof ExitDialog);
        // Opening the exit dialog tracks "exit" as the latest entry.
        assertEquals("exit", sdk.tracking().get(sdk.tracking().size() - 1));
        click(sdk.dialog(), "tv_back_game");
        SdkHarness.waitFor(() -> sdk.dialog() == null);

        SysaRiaSDK.getInstance().exit(sdk.activity, null);
        SecurityManager previous = System.getSecurityManager();
        // This SecurityManager allows everything except System.exit, which it turns into an
        // exception carrying the status. The test can then check that status without the JVM
        // ending. The previous manager is restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(sdk.dialog(), "tv_exit_game");
            // Reached only if the click returned without calling exit.
            fail("exit game did not end the app");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
    }

    // ---------- steps ----------

    /** Logs in through the SDK's own login dialog. */
    private void login() {
        sdk.server.addAccount("player01", "secret01");
        sdk.login("player01", "secret01");
        // Waits until every dialog, including loading, has closed before the test goes on.
        SdkHarness.waitFor(() -> sdk.dialog() == null);
    }

    /** Pays as a game does, past the 2 s window. */
    private void pay(String cpOrderId) throws Exception {
        // Zeroing lastPayTime makes the next call look far from the previous one, past the 2 s
        // window.
        Field last = SysaRiaSDK.class.getDeclaredField("lastPayTime");
        last.setAccessible(true);
        last.setLong(SysaRiaSDK.getInstance(), 0);
        SysaRiaSDK.getInstance().pay(sdk.activity, order(cpOrderId), this);
        SdkHarness.waitFor(() -> true);
    }

    private static void click(android.app.Fragment dialog, String id) {
        // The id is looked up in the fragment's own view. If that dialog lacks the view,
        // performClick is called on null and throws.
        dialog.getView().findViewById(ResourceHelper.getViewId(id)).performClick();
    }

    private static SZOrderInfo order(String id) {
        SZOrderInfo o = new SZOrderInfo();
        o.setItemOrderId(id);
        // Price "6" gives "6元" in the dialog and 6.0 in tracking. Server 3 becomes the order's
        // game_server_id.
        o.setItemPrice("6");
        o.setItemName("钻石");
        o.setItemId("gem60");
        o.setGameServerId(3);
        return o;
    }

    private static SZRoleInfo role() {
        SZRoleInfo role = new SZRoleInfo();
        role.setRoleId("r1");
        role.setRoleName("勇者");
        // Server 3 and the role fields reappear in the create_role log and in the order.
        role.setRoleServerId(3);
        role.setServerName("三区");
        return role;
    }

    /** Swaps in a freshly loaded SdkManager, as the application start would with this config. */
    private static void usePartnerConfig() throws Exception {
        // The reset clears the SDK statics first. The new manager and the initialized flag are
        // then set by reflection, and loadPlugins, invoked directly, loads the plugins named in
        // PARTNER_CONFIG with no application restart.
        SdkHarness.reset();
        SdkManager manager = new SdkManager();
        manager.loadConfig(RuntimeEnvironment.getApplication(), new JSONObject(PARTNER_CONFIG));
        SdkHarness.setStatic(SdkManager.class, "instance", manager);
        SdkHarness.setStatic(PluginBootstrap.class, "initialized", true);
        Method loadPlugins = PluginBootstrap.class.getDeclaredMethod("loadPlugins");
        loadPlugins.setAccessible(true);
        loadPlugins.invoke(null);
    }

    @Override
    public void onPaySuccess(String orderId) {
        payResults.add("success " + orderId);
    }

    @Override
    public void onCreateOrderSuccess(String orderId) {
        // No test asserts a "created" entry. If one appeared, it would shift the counts that the
        // pay waits depend on.
        payResults.add("created " + orderId);
    }

    @Override
    public void onPayFailed(String orderId, String msg) {
        payResults.add("failed " + orderId + " " + msg);
    }
}
