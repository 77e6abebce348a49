/*
 * Each harness starts an SdkServer, builds and resumes an activity, and implements SZSDKCallback
 * by appending one string per callback to events, which tests compare exactly. Helpers act on the
 * SDK's topmost dialog by resource-id name. waitFor drains the main looper so work posted from
 * background threads lands before checks. close stops the server and resets the SDK singletons; a
 * test must call it even on failure.
 */
package com.sysaria.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.reyun.tracking.sdk.Tracking;
import com.sysaria.sdk.base.callback.SZSDKCallback;
import com.sysaria.sdk.base.model.SZUserInfo;
import com.sysaria.sdk.core.PluginBootstrap;
import com.sysaria.sdk.core.SdkManager;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.dialog.UserCenterDialog;
import com.sysaria.sdk.external.resource.ResourceHelper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import standin.SdkServer;

/**
 * Test helper: the stand-in server on 127.0.0.1, a game activity, and a game callback that records
 * what reaches it. The SDK keeps its state in singletons, which live as long as Robolectric's
 * sandbox, so close() clears them and the next application start boots the SDK afresh.
 */
public class SdkHarness implements SZSDKCallback {

    public final SdkServer server;
    public final Activity activity;
    public final List<String> events = new ArrayList<>();
    /**
     * Size of the shared Tracking event list at construction; tracking() slices from here so that
     * events from earlier tests are left out.
     */
    private final int trackingStart = Tracking.getEvents().size();

    public SdkHarness() throws IOException {
        this(Activity.class);
    }

    public SdkHarness(Class<? extends Activity> activityClass) throws IOException {
        server = SdkServer.start().pointApiUrls();
        // setup() drives the activity through create, start and resume, so it is ready for SDK
        // calls once the constructor returns.
        activity = Robolectric.buildActivity(activityClass).setup().get();
    }

    /** Inits the SDK as a game does and waits for onInitSuccess. */
    public SdkHarness init() {
        SysaRiaSDK.getInstance().init(activity, this);
        waitFor(() -> events.contains("initSuccess"));
        return this;
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Idling runs every task queued on the main looper, such as callbacks posted there
            // from network threads, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // The short sleep lets background threads progress between idles; the condition is
                // always checked at least once, so waitFor(() -> true) just drains the looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The SDK dialog on top of the activity, or null. */
    public BaseDialog dialog() {
        // Flushes just-committed show() transactions so a newly shown dialog is already listed.
        activity.getFragmentManager().executePendingTransactions();
        BaseDialog top = null;
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof BaseDialog) {
                // Keeps the last BaseDialog in fragment order, treated as the one on top.
                top = (BaseDialog) fragment;
            }
        }
        return top;
    }

    /** A view of the top SDK dialog by its id's name; a switched template lives in the dialog's window. */
    public View view(String id) {
        return dialog().getDialog().findViewById(ResourceHelper.getViewId(id));
    }

    public String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    public void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    public void click(String id) {
        // performClick returns false when the view has no click listener, so this fails with the
        // id as the message.
        assertTrue(id, view(id).performClick());
        waitFor(() -> true);
    }

    /** Logs in through the SDK's own login dialog, as a player does. */
    public void login(String name, String password) {
        SysaRiaSDK.getInstance().login(activity);
        // Waiting for tv_forget_pwd as well makes sure the login template, not another
        // UserCenterDialog layout, is showing before typing.
        waitFor(() -> dialog() instanceof UserCenterDialog && view("tv_forget_pwd") != null);
        type("edt_username", name);
        type("edt_password", password);
        click("btn_confirm");
        waitFor(() -> events.contains("login " + name));
    }

    /** The texts a view shows, one a line: an empty field shows its hint in brackets. */
    public static String describe(View view) {
        StringBuilder sb = new StringBuilder();
        describe(view, sb);
        return sb.toString();
    }

    private static void describe(View view, StringBuilder sb) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            boolean hint = text instanceof EditText && text.getText().length() == 0;
            // EditText and Button are TextView subclasses and land here; an empty field with hint
            // name prints [name], and one with no hint prints [null].
            sb.append(hint ? "[" + text.getHint() + "]" : text.getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), sb);
            }
        }
    }

    /** What the tracking stand-in was told since this harness was made. */
    public List<String> tracking() {
        List<String> all = Tracking.getEvents();
        return all.subList(trackingStart, all.size());
    }

    public void close() {
        server.stop();
        reset();
    }

    public static void reset() {
        setStatic(SdkManager.class, "instance", null);
        // Clearing initialized lets plugins load again on the next application start; field names
        // must match the declared ones, or setStatic throws AssertionError.
        setStatic(PluginBootstrap.class, "initialized", false);
        setStatic(SysaRiaSDK.class, "instance", null);
        setStatic(SZSDK.class, "instance", null);
    }

    public static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            // A null target addresses the static field, and a primitive boolean field accepts the
            // boxed false.
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void onInitSuccess() {
        events.add("initSuccess");
    }

    @Override
    public void onInitFail(int code, String msg) {
        events.add("initFail " + code);
    }

    @Override
    public void onLoginSuccess(SZUserInfo userInfo, boolean isSwitchAccount) {
        events.add("login " + userInfo.getUsername());
    }

    @Override
    public void onLoginFail(int code, String msg) {
        events.add("loginFail " + code);
    }

    @Override
    public void onLogoutSuccess() {
        events.add("logout");
    }

    @Override
    public void onLogoutFail(int code, String msg) {
        events.add("logoutFail " + code);
    }
}
