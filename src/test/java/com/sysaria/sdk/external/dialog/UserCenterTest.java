/*
 * Exercises the float ball shown after login and the five user-center screens its menu opens, plus
 * logout, switch account and the game-facing userCenter call. setUp initialises the SDK and
 * creates two accounts on the fake server. Most tests then log in, tap the ball to open its menu
 * and click a numbered item. Touches are synthesised MotionEvents dispatched straight to the ball.
 * Dialogs are found by scanning the activity's fragments for a UserCenterDialog that has a live
 * Dialog. Tests that log in again sleep a second first to get past SysaRiaSDK's login throttle.
 */
package com.sysaria.sdk.external.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sysaria.sdk.SdkHarness;
import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.external.resource.ResourceHelper;
import com.sysaria.sdk.util.PreferenceUtil;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The float ball and the user-center screens, from a game logged in through the login dialog. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    private SdkHarness sdk;

    @Before
    public void setUp() throws Exception {
        // init returns the harness, so it can be chained. Both accounts exist before any test logs
        // in.
        sdk = new SdkHarness().init();
        sdk.server.addAccount("player01", "secret01");
        sdk.server.addAccount("player02", "secret02");
    }

    @After
    public void tearDown() {
        sdk.close();
    }

    private void submitLogin(String name, String password) {
        // The login dialog is recognised by its forgot-password link. The test waits for it
        // because after logout or switchAccount it may still be opening.
        SdkHarness.waitFor(() -> shows("tv_forget_pwd"));
        sdk.type("edt_username", name);
        sdk.type("edt_password", password);
        sdk.click("btn_confirm");
    }

    /** SysaRiaSDK drops a login within 1 s of the last one, by the wall clock. */
    private static void pastLoginThrottle() {
        try {
            // Advancing the Robolectric looper would not move the wall clock, so the test really
            // sleeps.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // An interrupt fails the test rather than letting it go on inside the throttle window.
            throw new AssertionError(e);
        }
    }

    private UserCenterDialog ucd() {
        // Pending fragment transactions are run first, so dialogs that were just shown or
        // dismissed are reflected in the list.
        sdk.activity.getFragmentManager().executePendingTransactions();
        for (Fragment f : sdk.activity.getFragmentManager().getFragments()) {
            // A UserCenterDialog fragment with no Dialog is skipped, so it counts as closed and
            // ucd() returns null.
            if (f instanceof UserCenterDialog && ((UserCenterDialog) f).getDialog() != null) {
                return (UserCenterDialog) f;
            }
        }
        return null;
    }

    /** Whether the user-center dialog shows a view of this id. */
    private boolean shows(String id) {
        return ucd() != null && sdk.view(id) != null;
    }

    private FloatView floatView() {
        // Only direct children of the decor view are searched. Null means no ball is shown, which
        // is how the tests check for logout.
        ViewGroup decor = (ViewGroup) sdk.activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof FloatView) {
                return (FloatView) decor.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens the float ball's menu and clicks item n (1 to 5). */
    private void menu(int n) {
        FloatView ball = floatView();
        // The item rows exist only while the menu is open (ll_menu_1 is gone after closing), so
        // the ball is tapped first.
        tap(ball);
        ball.findViewById(ResourceHelper.getViewId("ll_menu_" + n)).performClick();
        SdkHarness.waitFor(() -> ucd() != null);
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now, with meta state 0. The coordinates are local to
        // the view it is dispatched to.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // The event goes back to the MotionEvent pool once dispatched.
        e.recycle();
    }

    private static void tap(View v) {
        // A down and an up at the same point, with no move between them, make a tap rather than a
        // drag.
        touch(v, MotionEvent.ACTION_DOWN, 10, 10);
        touch(v, MotionEvent.ACTION_UP, 10, 10);
        SdkHarness.waitFor(() -> true);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Opens the menu, reads item n's text, then taps again to close it, leaving the ball as it
     * was.
     */
    private String menuLabel(int n) {
        FloatView ball = floatView();
        tap(ball);
        String label = SdkHarness.describe(ball.findViewById(ResourceHelper.getViewId("ll_menu_" + n))).trim();
        tap(ball);
        return label;
    }

    private FrameLayout.LayoutParams place(View ball) {
        // The ball is placed by FrameLayout margins, so leftMargin is its x position in the decor
        // view.
        return (FrameLayout.LayoutParams) ball.getLayoutParams();
    }

    @Test
    public void floatBallShowsAfterLoginDragsSnapsAndOpensItsMenuAwayFromTheEdge() {
        assertNull(floatView());
        sdk.login("player01", "secret01");
        FloatView ball = floatView();
        int maxX = sdk.activity.getWindow().getDecorView().getWidth();
        // After login the ball sits on the right edge: leftMargin equals the decor width minus the
        // ball's width.
        assertEquals(maxX - ball.getWidth(), place(ball).leftMargin);
        View left = ball.findViewById(ResourceHelper.getViewId("fl_left"));
        View right = ball.findViewById(ResourceHelper.getViewId("fl_right"));

        // On the right edge the menu opens on the left; a second tap closes it.
        tap(ball);
        assertEquals(View.VISIBLE, left.getVisibility());
        // describe lists the five item labels in menu order, one per line.
        assertEquals("联系客服\n修改密码\n绑定手机\n切换账号\n实名认证\n", SdkHarness.describe(left));
        tap(ball);
        assertEquals(View.GONE, left.getVisibility());
        // Closing removes the item rows rather than only hiding them, so ll_menu_1 cannot be
        // found.
        assertNull(ball.findViewById(ResourceHelper.getViewId("ll_menu_1")));

        // Dragged towards the left and let go, it snaps to the left edge; the menu then opens on the right.
        touch(ball, MotionEvent.ACTION_DOWN, 25, 25);
        // The move is 175 pixels left of the down point (-150 minus 25). While the finger is down,
        // leftMargin follows it exactly: width minus ball width minus 175.
        touch(ball, MotionEvent.ACTION_MOVE, -150, 60);
        assertEquals(maxX - ball.getWidth() - 175, place(ball).leftMargin);
        touch(ball, MotionEvent.ACTION_UP, -150, 60);
        // On release the ball snaps to the left edge, leftMargin 0.
        assertEquals(0, place(ball).leftMargin);
        tap(ball);
        // At the left edge the menu opens in fl_right, and fl_left stays hidden.
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(View.GONE, left.getVisibility());
        tap(ball);
        assertEquals(View.GONE, right.getVisibility());

        // Item 1 is customer service, the login issue's screen; the menu closes on a click.
        menu(1);
        assertTrue(shows("tv_service_time"));
        assertEquals(View.GONE, right.getVisibility());
    }

    @Test
    public void changePasswordChecksFieldsChangesItOnTheServerAndKeepsTheNewOne() {
        sdk.login("player01", "secret01");
        menu(2);
        sdk.click("btn_confirm");
        // The first three checks run locally and toast at once: empty old password, bad new
        // format, then a mismatched repeat. Only the wrong old password reaches the server, hence
        // the wait.
        assertEquals("请输入密码", toast());
        sdk.type("edt_old_password", "secret01");
        sdk.type("edt_new_password", "abc");
        sdk.click("btn_confirm");
        assertEquals("密码格式不正确", toast());
        sdk.type("edt_new_password", "secret99");
        sdk.type("edt_renew_password", "secret98");
        sdk.click("btn_confirm");
        assertEquals("两次输入的密码不一致", toast());
        sdk.type("edt_renew_password", "secret99");
        sdk.type("edt_old_password", "wrong-old");
        sdk.click("btn_confirm");
        SdkHarness.waitFor(() -> "原密码错误".equals(toast()));

        sdk.type("edt_old_password", "secret01");
        sdk.click("btn_confirm");
        SdkHarness.waitFor(() -> ucd() == null);
        assertEquals("密码修改成功", toast());
        // The new password is stored both on the server and in the loginPassword preference, which
        // prefills the login dialog later.
        assertEquals("secret99", sdk.server.account("player01").get("password"));
        assertEquals("secret99", PreferenceUtil.get(sdk.activity, "loginPassword", ""));

        // The old password no longer logs in; the login dialog offers the new one.
        SysaRiaSDK.getInstance().logout(sdk.activity);
        pastLoginThrottle();
        SysaRiaSDK.getInstance().login(sdk.activity);
        SdkHarness.waitFor(() -> shows("tv_forget_pwd"));
        assertEquals("secret99", sdk.text("edt_password"));
        submitLogin("player01", "secret01");
        SdkHarness.waitFor(() -> "账号或密码错误".equals(toast()));
        // The old password fails with loginFail 10001. No login event follows the logout.
        assertEquals(Arrays.asList("initSuccess", "login player01", "logout", "loginFail 10001"), sdk.events);
    }

    @Test
    public void bindPhoneSendsACodeCountsDownBindsThenShowsAndUnbindsIt() {
        sdk.login("player01", "secret01");
        // Item 3's label follows the account's phone state: bind before binding, unbind after.
        assertEquals("绑定手机", menuLabel(3));
        menu(3);
        sdk.click("btn_send_code");
        assertEquals("请输入手机号", toast());
        // A seven-digit number fails the local format check, before any request is sent.
        sdk.type("edt_username", "2380000");
        sdk.click("btn_send_code");
        assertEquals("手机号格式不正确", toast());
        sdk.type("edt_username", "13800000001");
        sdk.click("btn_send_code");
        // The send button becomes a disabled countdown starting at 59S. Idling the main looper one
        // second shows 58S, so the countdown runs on the main looper's clock.
        SdkHarness.waitFor(() -> "59S".equals(sdk.text("btn_send_code")));
        assertFalse(sdk.view("btn_send_code").isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("58S", sdk.text("btn_send_code"));
        String code = sdk.server.smsCode("13800000001");
        // Types six digits that are sure to differ from the real code, to get the server's
        // wrong-code toast.
        sdk.type("edt_password", "000000".equals(code) ? "111111" : "000000");
        sdk.click("btn_confirm");
        SdkHarness.waitFor(() -> "验证码错误".equals(toast()));
        sdk.type("edt_password", code);
        sdk.click("btn_confirm");
        SdkHarness.waitFor(() -> ucd() == null);
        assertEquals("手机绑定成功", toast());
        assertEquals("13800000001", sdk.server.account("player01").get("phone"));
        assertEquals("解绑手机", menuLabel(3));

        // A later login with the bound phone: item 3 shows it, and unbinds with a code sent to it.
        SysaRiaSDK.getInstance().logout(sdk.activity);
        pastLoginThrottle();
        sdk.login("player01", "secret01");
        assertEquals("解绑手机", menuLabel(3));
        menu(3);
        assertEquals("13800000001", sdk.text("tv_phone"));
        // tv_unbind switches to the unbind form, whose send control is tv_send_code instead of
        // btn_send_code.
        sdk.click("tv_unbind");
        sdk.click("tv_send_code");
        SdkHarness.waitFor(() -> "59S".equals(sdk.text("tv_send_code")));
        sdk.type("edt_password", sdk.server.smsCode("13800000001"));
        sdk.click("btn_confirm");
        SdkHarness.waitFor(() -> ucd() == null);
        assertEquals("手机解绑成功", toast());
        // Unbinding leaves an empty phone string on the server.
        assertEquals("", sdk.server.account("player01").get("phone"));
        assertEquals("绑定手机", menuLabel(3));
    }

    @Test
    public void switchAccountLogsOutAndShowsTheLoginDialog() {
        sdk.login("player01", "secret01");
        menu(4);
        // tv_back_game dismisses the switch-account screen without logging out.
        sdk.click("tv_back_game");
        assertNull(ucd());
        menu(4);
        // Confirming logs out at once and removes the ball. The login dialog is left for the next
        // account.
        sdk.click("btn_confirm");
        assertEquals(Arrays.asList("initSuccess", "login player01", "logout"), sdk.events);
        assertNull(floatView());
        submitLogin("player02", "secret02");
        SdkHarness.waitFor(() -> sdk.events.contains("login player02"));
        assertNotNull(floatView());

        // The game's switchAccount opens the login dialog; another account comes back as a logout.
        SysaRiaSDK.getInstance().switchAccount(sdk.activity);
        submitLogin("player01", "secret01");
        SdkHarness.waitFor(() -> sdk.events.size() == 5);
        assertEquals("logout", sdk.events.get(4));
        assertEquals("player01", SysaRiaSDK.getInstance().getUserInfo().getUid());
    }

    @Test
    public void realNameAuthChecksFieldsRecordsItThenShowsIt() {
        sdk.login("player01", "secret01");
        menu(5);
        // The fields are checked in order, all locally: empty name, empty ID number, then ID
        // number format.
        sdk.click("btn_confirm");
        assertEquals("请输入真实姓名", toast());
        sdk.type("edt_username", "张三");
        sdk.click("btn_confirm");
        assertEquals("请输入身份证号", toast());
        sdk.type("edt_password", "12345");
        sdk.click("btn_confirm");
        assertEquals("身份证号格式不正确", toast());
        sdk.type("edt_password", "11010119900307123X");
        sdk.click("btn_confirm");
        SdkHarness.waitFor(() -> ucd() == null);
        assertEquals("实名认证成功", toast());
        assertEquals("11010119900307123X", sdk.server.account("player01").get("identity_id"));
        // Once authenticated, item 5 shows the stored name and ID number instead of the form.
        menu(5);
        assertEquals("张三", sdk.text("tv_name"));
        assertEquals("11010119900307123X", sdk.text("tv_card_no"));
    }

    @Test
    public void logoutReportsRemovesTheBallAndTheNextLoginAsks() {
        // Logout before any login reports nothing beyond initSuccess.
        SysaRiaSDK.getInstance().logout(sdk.activity);
        assertEquals(Arrays.asList("initSuccess"), sdk.events);
        sdk.login("player01", "secret01");
        SysaRiaSDK.getInstance().logout(sdk.activity);
        assertEquals(Arrays.asList("initSuccess", "login player01", "logout"), sdk.events);
        assertNull(floatView());
        // Counts the login requests so far. The next login must not add one, because after logout
        // it asks through the dialog instead of reusing the saved account.
        int logins = sdk.server.requests("/muser/login").size();
        pastLoginThrottle();
        SysaRiaSDK.getInstance().login(sdk.activity);
        SdkHarness.waitFor(() -> shows("tv_forget_pwd"));
        assertEquals(logins, sdk.server.requests("/muser/login").size());
    }

    @Test
    public void userCenterSwitchesAccountLoggedOutAndOpensTheDialogLoggedIn() {
        // When logged out, userCenter opens the login dialog, and no userCenterPage event is
        // tracked.
        SysaRiaSDK.getInstance().userCenter(sdk.activity);
        submitLogin("player01", "secret01");
        SdkHarness.waitFor(() -> sdk.events.contains("login player01"));
        assertFalse(sdk.tracking().contains("event|userCenterPage|null"));
        // When logged in, userCenter opens the dialog prefilled with the current account and
        // tracks the userCenterPage event.
        SysaRiaSDK.getInstance().userCenter(sdk.activity);
        SdkHarness.waitFor(() -> shows("tv_forget_pwd"));
        assertEquals("player01", sdk.text("edt_username"));
        assertTrue(sdk.tracking().contains("event|userCenterPage|null"));
    }
}
