/*
 * Drives the SDK's login dialog end to end under Robolectric, against the harness's fake server.
 * It covers field checks, server errors, saved accounts, registration, password reset by SMS code,
 * the customer-service screen and the real-name screen shown after login. Each test gets a fresh
 * SdkHarness in setUp and closes it in tearDown. A test calls sdk.init(), opens the dialog through
 * SysaRiaSDK.login or SZSDK.freeLogin, and waits for a UserCenterDialog before typing. Results are
 * read from the harness's event list, the latest toast, and the accounts and requests the server
 * recorded.
 */
package com.sysaria.sdk.external.dialog;

import static com.sysaria.sdk.SdkHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sysaria.sdk.SdkHarness;
import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.SysaRiaSDKApplication;
import com.sysaria.sdk.base.model.SZUserInfo;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.SdkDataManager;
import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.resource.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    /**
     * Built anew in setUp for every test, so no test sees another test's activity or events.
     */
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
    public void loginThroughTheDialogThenWithTheSavedAccount() {
        // Records every child added to or removed from the content view. The test later expects
        // exactly two entries: the welcome banner's add and then its removal.
        List<View> welcome = new ArrayList<>();
        ((ViewGroup) sdk.activity.findViewById(android.R.id.content)).setOnHierarchyChangeListener(
                new ViewGroup.OnHierarchyChangeListener() {
                    public void onChildViewAdded(View parent, View child) {
                        welcome.add(child);
                    }

                    public void onChildViewRemoved(View parent, View child) {
                        welcome.add(child);
                    }
                });
        // The listener is installed before init and login, so the banner's add cannot be missed.
        sdk.init();
        sdk.server.addAccount("player_longname01", "secret1");
        SysaRiaSDK.getInstance().login(sdk.activity);
        awaitDialog();
        // On a first launch nothing is saved, so both fields are empty and concatenate to the
        // empty string.
        assertEquals("", sdk.text("edt_username") + sdk.text("edt_password"));

        // 空、账号格式错、密码格式错：只提示，不请求
        sdk.click("btn_confirm");
        assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
        sdk.type("edt_username", "ab");
        sdk.type("edt_password", "secret1");
        sdk.click("btn_confirm");
        assertEquals("账号格式不正确", ShadowToast.getTextOfLatestToast());
        sdk.type("edt_username", "player_longname01");
        sdk.type("edt_password", "12");
        sdk.click("btn_confirm");
        assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast());
        // All three checks are local: they show a toast and send no login request to the server.
        assertEquals(0, sdk.server.requests("/muser/login").size());

        // 密码错：服务器的提示，对话框还在
        sdk.type("edt_password", "wrong12");
        // The dialog is checked straight after performClick, while the login request is still in
        // flight, so the loading dialog is current. Once the failure arrives, the login dialog is
        // back.
        sdk.view("btn_confirm").performClick();
        assertTrue(sdk.dialog() instanceof LoadingDialog);
        // A wrong password surfaces as the loginFail event with code 10001, and the server's
        // message appears as a toast.
        waitFor(() -> sdk.events.contains("loginFail 10001"));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(sdk.dialog() instanceof UserCenterDialog);

        sdk.type("edt_password", "secret1");
        sdk.click("btn_confirm");
        waitFor(() -> sdk.events.contains("login player_longname01"));
        // Success closes every dialog. The user info then carries the account's uid, and its token
        // is the session the server stored for that account.
        assertNull(sdk.dialog());
        SZUserInfo user = SysaRiaSDK.getInstance().getUserInfo();
        assertEquals("player_longname01", user.getUid());
        assertEquals(sdk.server.account("player_longname01").get("session"), user.getToken());
        // 欢迎语滑入到 20dp 处（名字截短）后淡出移除；悬浮球在 decor view 上
        assertEquals(2, welcome.size());
        // The 17-character name is cut to its first 10 characters, "player_lon", followed by an
        // ellipsis.
        assertEquals("账号 player_lon...，欢迎回来", ((TextView) find(welcome.get(0), TextView.class)).getText().toString());
        // The slide-in ends with a top margin of 20 on the banner's layout params.
        assertEquals(20, ((ViewGroup.MarginLayoutParams) welcome.get(0).getLayoutParams()).topMargin);
        // The float ball goes on the decor view rather than the content view, which is why the
        // content listener counted only the banner.
        assertNotNull(find(sdk.activity.getWindow().getDecorView(), FloatView.class));

        // 同一登录框：已存的账号密码，下拉列表选中填入，× 删除
        sdk.server.addAccount("player02", "secret2");
        // freeLogin reopens the same dialog, prefilled with the last saved account and password.
        SZSDK.getInstance().freeLogin(sdk.activity, null);
        awaitDialog();
        assertEquals("player_longname01 secret1", sdk.text("edt_username") + " " + sdk.text("edt_password"));
        sdk.type("edt_username", "player02");
        sdk.type("edt_password", "secret2");
        sdk.click("btn_confirm");
        waitFor(() -> sdk.dialog() == null);
        SZSDK.getInstance().freeLogin(sdk.activity, null);
        awaitDialog();
        // After player02 logged in, two accounts are saved. The dropdown lists player02 in row 0
        // and the older account in row 1.
        sdk.click("fl_expand");
        ListView list = (ListView) sdk.view("list_view");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("player02", ((TextView) list.getChildAt(0).findViewById(ResourceHelper.getViewId("tv_name"))).getText());
        // Picking row 1 fills both fields with that account's saved credentials and collapses the
        // list.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals("player_longname01 secret1", sdk.text("edt_username") + " " + sdk.text("edt_password"));
        assertEquals(View.GONE, list.getVisibility());
        sdk.click("fl_expand");
        // Row 0's close button deletes player02 from the saved accounts. The list shrinks
        // asynchronously, so the test waits for the row count before checking the plugin's stored
        // list.
        list.getChildAt(0).findViewById(ResourceHelper.getViewId("fl_close")).performClick();
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(1, SZSDK.getInstance().getLoginPlugin().getUserList().size());
        // Confirms the login with the prefilled player_longname01, the one account left, so it
        // becomes the last saved account.
        sdk.click("btn_confirm");
        waitFor(() -> sdk.dialog() == null);

        // 新的一次启动：用已存账号直接登录，不弹框
        SdkHarness.reset();
        SysaRiaSDKApplication.attach(RuntimeEnvironment.getApplication());
        sdk.events.clear();
        sdk.init();
        SysaRiaSDK.getInstance().login(sdk.activity);
        waitFor(() -> sdk.events.contains("login player_longname01"));
        assertNull(sdk.dialog());
        assertEquals(1, SZSDK.getInstance().getLoginPlugin().getUserList().size());
    }

    @Test
    public void registerFromTheLoginDialogLogsTheNewAccountIn() {
        sdk.init();
        SysaRiaSDK.getInstance().login(sdk.activity);
        awaitDialog();
        // The register link fills in a generated name and password. Only their patterns are
        // checked.
        sdk.click("tv_register_user");
        String name = sdk.text("edt_username");
        String password = sdk.text("edt_password");
        assertTrue(name, name.matches("AD\\d{8}"));
        assertTrue(password, password.matches("[A-Z]{2}\\d{6}"));
        EditText field = (EditText) sdk.view("edt_password");
        // The generated password starts out visible (HideReturns); fl_show_pwd switches it to
        // masked.
        assertTrue(field.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        sdk.click("fl_show_pwd");
        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Registration needs the password repeated. Confirming creates the account with that
        // password, then logs it in with exactly one login request.
        sdk.type("edt_re_password", password);
        sdk.click("btn_confirm");
        waitFor(() -> sdk.events.contains("login " + name));
        assertEquals(password, sdk.server.account(name).get("password"));
        assertEquals(1, sdk.server.requests("/muser/login").size());
        assertNull(sdk.dialog());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        sdk.init();
        loginAs("player03", "oldpass1");
        // Binding a phone first gives the server a number to send the reset code to; the test
        // reads that code back with smsCode.
        bindPhone("player03", "13800000003");
        List<Integer> results = new ArrayList<>();
        SZSDK.getInstance().freeLogin(sdk.activity, (code, msg) -> results.add(code));
        awaitDialog();
        // The forgot-password screen carries the username over from the login fields.
        sdk.click("tv_forget_pwd");
        assertEquals("player03", sdk.text("edt_username"));
        // An unknown name is rejected by the server with a toast. The known name then moves on to
        // the screen with the code field.
        sdk.type("edt_username", "nobody01");
        sdk.click("btn_confirm");
        waitFor(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
        sdk.type("edt_username", "player03");
        sdk.click("btn_confirm");
        waitFor(() -> sdk.view("edt_code") != null);
        sdk.type("edt_code", sdk.server.smsCode("13800000003"));
        sdk.type("edt_password", "newpass1");
        sdk.click("btn_confirm");
        waitFor(() -> sdk.dialog() == null);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // 保存的密码随之改变；旧密码登录失败，新密码成功
        SZSDK.getInstance().freeLogin(sdk.activity, (code, msg) -> results.add(code));
        awaitDialog();
        assertEquals("newpass1", sdk.text("edt_password"));
        sdk.type("edt_password", "oldpass1");
        sdk.click("btn_confirm");
        // Each confirm adds exactly one callback result. Waiting on the count keeps the two
        // attempts apart: the old password gives 10001, the new one 10000.
        waitFor(() -> results.size() == 1);
        sdk.type("edt_password", "newpass1");
        sdk.click("btn_confirm");
        waitFor(() -> results.size() == 2);
        assertEquals("[10001, 10000]", results.toString());
        assertNull(sdk.dialog());
    }

    @Test
    public void customerServiceListsContactsCopiesQqAndDials() {
        sdk.init();
        SysaRiaSDK.getInstance().login(sdk.activity);
        awaitDialog();
        sdk.click("fl_customer");
        ListView list = (ListView) sdk.view("list_view");
        // The contact rows arrive from the server, so the list is awaited until both rows exist.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("客服时间：09:00-22:00", sdk.text("tv_service_time"));
        assertEquals(View.GONE, sdk.view("fl_close").getVisibility());
        // Both rows use the id tv_copy, but the action differs. Row 0's number is copied to the
        // clipboard with a toast; row 1's number starts an ACTION_DIAL intent.
        View qq = list.getChildAt(0).findViewById(ResourceHelper.getViewId("tv_copy"));
        assertEquals("复制", ((TextView) qq).getText());
        qq.performClick();
        ClipboardManager clipboard = (ClipboardManager) sdk.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("800000001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        list.getChildAt(1).findViewById(ResourceHelper.getViewId("tv_copy")).performClick();
        Intent dial = shadowOf(sdk.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0001", dial.getDataString());
        // fl_back returns to the login screen, recognised by its register link.
        sdk.click("fl_back");
        assertNotNull(sdk.view("tv_register_user"));
    }

    @Test
    public void realNameScreenOpensAfterLoginWhenTheServerAsksAndTheAccountHasNone() {
        // With the server's popup flag set, the real-name screen opens after login, because the
        // new account has no identity on record.
        sdk.server.setPopupAuth(true);
        sdk.init();
        loginAs("player04", "secret4");
        waitFor(() -> sdk.dialog() != null && sdk.view("edt_username") != null);
        assertTrue(SdkHarness.describe(sdk.dialog().getDialog().getWindow().getDecorView()).contains("实名认证"));
        // The real-name screen reuses the ids edt_username and edt_password for the name and the
        // ID number.
        sdk.type("edt_username", "张三");
        sdk.type("edt_password", "11010119900307123X");
        sdk.click("btn_confirm");
        waitFor(() -> sdk.dialog() == null);
        assertEquals("11010119900307123X", sdk.server.account("player04").get("identity_id"));
        SZSDK.getInstance().freeLogin(sdk.activity, null);
        awaitDialog();
        // 已实名的账号登录后不再弹出
        sdk.click("btn_confirm");
        waitFor(() -> sdk.dialog() == null);
        // Two login requests in total: the first login and the one from the reopened dialog. The
        // second did not reopen the real-name screen.
        assertEquals(2, sdk.server.requests("/muser/login").size());
    }

    private void loginAs(String name, String password) {
        // The account must exist on the fake server before the harness logs in with it.
        sdk.server.addAccount(name, password);
        sdk.login(name, password);
    }

    /** 用 SDK 自己的接口给已登录的账号绑定手机 */
    private void bindPhone(String name, String phone) {
        SdkDataManager data = SZSDK.getInstance().getSdkDataManager();
        // Both requests carry the current session token, so a user must already be logged in.
        String session = SysaRiaSDK.getInstance().getUserInfo().getToken();
        // One listener serves both requests and appends one entry per reply. Sizes 1 and 2
        // therefore mark the send and the verify finishing, and both replies must be "ok".
        List<String> done = new ArrayList<>();
        INetworkListener listener = new INetworkListener() {
            public void onFinished(JSONObject json) {
                done.add("ok");
            }

            public void onError(String error) {
                done.add(error);
            }
        };
        data.sendMobileSmsCode(phone, name, session, listener);
        waitFor(() -> done.size() == 1);
        data.verifyMobileSmsCode(phone, name, session, sdk.server.smsCode(phone), listener);
        waitFor(() -> done.size() == 2);
        assertEquals("[ok, ok]", done.toString());
    }

    /**
     * Depth-first search that returns the first view, root included, that is an instance of type,
     * or null if there is none.
     */
    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void awaitDialog() {
        // Waits past any loading dialog until the login UserCenterDialog is the current one.
        waitFor(() -> sdk.dialog() instanceof UserCenterDialog);
    }

}
