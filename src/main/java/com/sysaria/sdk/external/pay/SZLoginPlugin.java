/*
 * Runs account login for the host game in one of two ways: a built-in username and password flow,
 * or a hand-off to another ILoginPlugin found in the SdkConfig plugin list, whose uid and token
 * are then exchanged with the server. init must run first, because it sets the host Activity that
 * every preference read and write uses, gets the shared SdkDataManager and loads the remembered
 * account list. A successful server login saves session state in preferences (login name, login
 * type, plugin name, logout flag) and reports tracking and login-log events. It then finishes the
 * caller's IPluginCallback with 10000 and the response JSON with extra fields added; failures
 * report 10001. The login, user-center and real-name dialogs all go through one tracked
 * UserCenterDialog.
 */
package com.sysaria.sdk.external.pay;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.text.TextUtils;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.config.SdkConfig;
import com.sysaria.sdk.base.ILoginPlugin;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.model.SZRoleInfo;
import com.sysaria.sdk.base.model.SZUserInfo;
import com.sysaria.sdk.core.SdkBaseInfo;
import com.sysaria.sdk.util.CollectionUtil;
import com.sysaria.sdk.util.DeviceUtils;
import com.sysaria.sdk.util.JsonUtils;
import com.sysaria.sdk.util.PreferenceUtil;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.SdkDataManager;
import com.sysaria.sdk.external.SdkInitHelper;
import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.dialog.DialogTemplateType;
import com.sysaria.sdk.external.dialog.ExitDialog;
import com.sysaria.sdk.external.dialog.UserCenterDialog;
import com.sysaria.sdk.external.util.ToastUtils;
import com.sysaria.sdk.external.model.AccountItem;
import com.sysaria.sdk.external.model.CreateRoleLogInfo;
import com.sysaria.sdk.external.model.ExtraInfo;
import com.sysaria.sdk.external.model.LoginInfo;
import com.sysaria.sdk.external.model.LoginLogInfo;
import com.sysaria.sdk.external.model.OtherLoginInfo;
import com.sysaria.sdk.external.resource.ResourceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works both as the default login plugin and as a dispatcher. Public entry points check whether
 * the active plugin name from SdkBaseInfo appears in the default-plugin string. If it does, they
 * handle the request here; if not, they forward it to the plugin of that name in SdkConfig.
 */
public class SZLoginPlugin implements ILoginPlugin {

    /**
     * Set only by init and null before it. It is the context for every PreferenceUtil call and the
     * host of the dialogs opened after a login.
     */
    private Activity hostActivity;
    /**
     * Shared manager that sends the password login, third-party login and log-report requests
     * built by this class.
     */
    private SdkDataManager sdkDataManager;
    /**
     * Role passed to the latest login call. It is handed on to the other plugins, and
     * createLoginRequest reads its server id, using 1 when it is null.
     */
    private SZRoleInfo roleInfo;

    /**
     * 手机平台信息和用户信息
     */
    private ExtraInfo accountInfo;

    /**
     * 本地保存的用户列表
     */
    private List<AccountItem> userList;

    /**
     * Must be called before the other methods. hostActivity is assigned before loadUserList
     * because that method reads preferences through it. The callback is never invoked here.
     */
    @Override
    public void init(Activity activity, IPluginCallback callback) {
        hostActivity = activity;
        sdkDataManager = SZSDK.getInstance().getSdkDataManager();
        userList = loadUserList();
    }

    @Override
    public void login(Activity activity, IPluginCallback callback, SZRoleInfo roleInfo) {
        // Stored first so that the other plugin's login call and the server request built later
        // can both see the role.
        this.roleInfo = roleInfo;

        // This preference stays empty until a successful login writes a plugin name, so an empty
        // value means no earlier session on this device.
        String loginPluginName = getLoginPluginName(activity);
        String activePluginName = SZSDK.getInstance().getSdkBaseInfo().getLoginPluginName();
        // getDefaultLoginPlugins returns a String, so this is a substring test, not a list lookup.
        if (SZSDK.getInstance().getSdkBaseInfo().getDefaultLoginPlugins().contains(activePluginName)) {
            // 登录系统默认渠道
            if ("".equals(loginPluginName)) {
                SGameLog.e("autoLogin warning : not log in. ");
                userLogin(activity, callback);
            } else {
                // After an explicit logout the login dialog is shown again instead of logging in
                // silently with the old account.
                if (isLogout()) {
                    userLogin(activity, callback);
                } else {
                    // Auto-login replays the last stored credentials with the stored login type,
                    // which is 1 when none was saved.
                    String username = (String) PreferenceUtil.get(activity, "loginUserName", "");
                    String password = (String) PreferenceUtil.get(activity, "loginPassword", "");
                    startUserLogin(username, password, getUserLoginType(), callback);
                }
            }
        } else {
            // 启动第三方登录
            loginWithPlugin(activity, activePluginName, callback);
        }
    }

    /**
     * Returns "" when no login has yet saved a plugin name.
     */
    private String getLoginPluginName(Context context) {
        return (String) PreferenceUtil.get(context, "loginPluginName", "");
    }

    /**
     * 判断当前登录插件是否为SDK自带的登录
     *
     * @return true: 使用SDK自带登录
     */
    public boolean isDefaultLoginPlugin() {
        // Two reads of the same SdkBaseInfo. A null default-plugin string counts as not default,
        // and otherwise the test is a substring match on the active name.
        String activeName = SZSDK.getInstance().getSdkBaseInfo().getLoginPluginName();
        String allLoginPluginNames = SZSDK.getInstance().getSdkBaseInfo().getDefaultLoginPlugins();
        return allLoginPluginNames != null && allLoginPluginNames.contains(activeName);
    }

    /**
     * True once any successful login, built-in or platform, has stored a plugin name. The value is
     * logged on each call.
     */
    public boolean hasLoginPlugin(Context context) {
        String loginPlugin = getLoginPluginName(context);
        SGameLog.e("loginPluginName:" + loginPlugin);

        return !"".equals(loginPlugin);
    }

    /**
     * Opens the login dialog through userLogin and switchAccount, which does so only while the
     * default plugin is active.
     */
    public void startLogin(Activity activity, IPluginCallback callback) {
        userLogin(activity, callback);
    }

    /**
     * An earlier login is only logged; the new login still goes ahead. Unlike bindWithPlugin, this
     * method shows no loading dialog of its own.
     */
    public void loginWithPlugin(final Activity activity, final String pluginName,
                                final IPluginCallback callback) {
        // check has logged
        if (hasLoginPlugin(activity)) {
            SGameLog.e("thirdPluginLogin warning : has logged by " + getLoginPluginName(activity));
        }

        SdkConfig sdkConfig = SZSDK.getInstance().getSdkConfig();
        // -1 means no configured plugin has this name. The caller gets a toast and 10001, and no
        // plugin is called.
        int thirdPluginIndex = sdkConfig.indexOfPlugin(pluginName);
        if (thirdPluginIndex == -1) {
            ToastUtils.showToast(activity, ResourceHelper.getString("msg_unsupported_login_channel"));
            if (callback != null) {
                callback.onFinished(10001,
                        ResourceHelper.getString("msg_unsupported_login_channel"));
            }
            return;
        }

        ILoginPlugin thirdLoginPlugin = (ILoginPlugin) sdkConfig.getPluginList().get(thirdPluginIndex);
        // On 10000 the plugin's JSON message must carry uid, token and ext, which are exchanged
        // with the server as a plain login (isBind false). On any other code the plugin's own code
        // is replaced by 10001 and its message is passed on.
        thirdLoginPlugin.login(activity, new IPluginCallback() {
            @Override
            public void onFinished(int resultCode, String message) {
                SGameLog.i("startThirdLogin onFinished:" + message);
                if (resultCode == 10000) {
                    JSONObject jsonMsg = JsonUtils.parse(message);
                    String uid = JsonUtils.getString(jsonMsg, "uid");
                    String token = JsonUtils.getString(jsonMsg, "token");
                    String ext = JsonUtils.getString(jsonMsg, "ext");
                    pluginAccountLogin(false, uid, token, ext, pluginName, callback);
                } else {
                    dismissLoading();
                    if (callback != null) {
                        callback.onFinished(10001, message);
                    }
                }
            }
        }, roleInfo);
    }

    /**
     * Same lookup as loginWithPlugin, but it shows a loading dialog before starting the other
     * plugin. On failure it forwards that plugin's own result code rather than 10001.
     */
    public void bindWithPlugin(final Activity activity, final String pluginName,
                               final IPluginCallback callback) {
        SdkConfig sdkConfig = SZSDK.getInstance().getSdkConfig();

        int thirdPluginIndex = sdkConfig.indexOfPlugin(pluginName);
        if (thirdPluginIndex == -1) {
            ToastUtils.showToast(activity, ResourceHelper.getString("msg_unsupported_login_channel"));
            if (callback != null) {
                callback.onFinished(10001,
                        ResourceHelper.getString("msg_unsupported_login_channel"));
            }
            return;
        }

        showLoading(activity);
        ILoginPlugin thirdLoginPlugin = (ILoginPlugin) sdkConfig.getPluginList().get(thirdPluginIndex);
        thirdLoginPlugin.login(activity, new IPluginCallback() {

            @Override
            public void onFinished(int resultCode, String message) {
                SGameLog.i("startThirdBind onFinished:" + message);
                if (resultCode == 10000) {
                    JSONObject jsonMsg = JsonUtils.parse(message);
                    String uid = JsonUtils.getString(jsonMsg, "uid");
                    String token = JsonUtils.getString(jsonMsg, "token");
                    JsonUtils.getString(jsonMsg, "username");

                    // Only a non-empty uid and token go on to the server bind. Otherwise the
                    // loading dialog is closed and the flow ends in this branch.
                    if (!"".equals(uid) && !"".equals(token)) {
                        bindThirdAccount(uid, token, pluginName, callback);
                    } else {
                        SGameLog.e("uid or token is null");
                        dismissLoading();
                    }
                } else {
                    dismissLoading();
                    if (callback != null) {
                        callback.onFinished(resultCode, message);
                    }
                }
            }
        }, roleInfo);
    }

    /**
     * Goes through bindPluginAccount with isBind true, so a bind event is tracked before the
     * request. The loading dialog opened by bindWithPlugin is always closed before the result is
     * forwarded.
     */
    private void bindThirdAccount(final String uid, final String token, String pluginCode,
                                  final IPluginCallback callback) {
        bindPluginAccount(true, uid, token, pluginCode, new IPluginCallback() {

            @Override
            public void onFinished(int resultCode, String message) {
                SGameLog.i("bindThirdAccount onFinished:" + message);
                dismissLoading();
                if (resultCode == 10000) {
                    // On success the platform uid becomes the username of the SDK's current user
                    // info.
                    SysaRiaSDK.getInstance().getUserInfo().setUsername(uid);
                }
                if (callback != null) {
                    callback.onFinished(resultCode, message);
                }
            }
        });
    }

    /**
     * The request is sent only at the end of the method. Everything else runs in the listener once
     * the server answers, so the preferences still hold the old session until then.
     */
    public void startUserLogin(final String username, final String password,
                               final int userLoginType, final IPluginCallback callback) {
        INetworkListener listener = new INetworkListener() {

            @Override
            public void onFinished(final JSONObject response) {

                SGameLog.i("startUserLogin onFinished:" + response.toString());

                // The server's response uses upper-case keys. A missing PHONE or IDENTITY_ID later
                // decides the welcome text and whether the real-name dialog opens.
                final String loginAccount = JsonUtils.getString(response, "LOGIN_ACCOUNT");
                final String sessionId = JsonUtils.getString(response, "SESSION_ID");
                String phone = JsonUtils.getString(response, "PHONE");
                String nickName = JsonUtils.getString(response, "NICK_NAME");
                String idcard = JsonUtils.getString(response, "IDENTITY_ID");
                // Replaced on every successful password login. getAccountInfo returns null until
                // the first one.
                accountInfo = new ExtraInfo();
                accountInfo.setRealName(nickName);
                accountInfo.setCardNo(idcard);
                accountInfo.setPhone(phone);

                // Adds the keys that callers read on both login paths: uid and username are the
                // typed username and token is the session id. A JSONException is swallowed, so a
                // key may be missing.
                try {
                    response.put("username", username);
                    response.put("uid", username);
                    response.put("loginPluginName", SZSDK.class.getSimpleName());
                    response.put("userLoginType", userLoginType);
                    response.put("token", sessionId);
                } catch (JSONException e1) {
                }

                // For login type 1 the account is also kept as the free-login account. For
                // example, if "a" is stored and "b" logs in, isFreeLogin becomes true and "b"
                // replaces "a". If "a" logs in again, the flag is left as it was.
                if (userLoginType == 1) {
                    String old = getFreeLoginUserName();
                    if (!old.equals("")) {
                        if (!old.equals(username)) {
                            PreferenceUtil.put(hostActivity, "isFreeLogin", true);
                        }
                    } else {
                        PreferenceUtil.put(hostActivity, "isFreeLogin", true);
                    }
                    PreferenceUtil.put(hostActivity, "freeLoginUserName", username);
                    PreferenceUtil.put(hostActivity, "freeLoginPassword", password);
                }

                // Clearing the logout flag and saving the credentials is what lets the next
                // login() call sign in automatically.
                PreferenceUtil.put(hostActivity, "isLogout", false);
                PreferenceUtil.put(hostActivity, "userLoginType", userLoginType);
                PreferenceUtil.put(hostActivity, "loginUserName", username);
                PreferenceUtil.put(hostActivity, "loginPassword", password);
                // The SZSDK simple name is saved as the plugin name, so hasLoginPlugin and login()
                // see a non-empty value afterwards.
                PreferenceUtil.put(hostActivity, "loginPluginName", SZSDK.class.getSimpleName());
                SdkInitHelper sdkInitHelper = SZSDK.getInstance().getSdkInitHelper();
                SZUserInfo info = SysaRiaSDK.getInstance().getUserInfo();
                // The welcome message appears when there is no user info yet, or when its uid
                // matches the username that just logged in.
                if (info == null || info.getUid().equals(username)) {
                    sdkInitHelper.showWelcomeMessage(hostActivity, loginAccount,
                            !TextUtils.isEmpty(phone), !TextUtils.isEmpty(idcard));
                }

                // Moves this account to the front of the remembered list and saves it.
                addLoginUser(username, password);

                // 上报登录事件
                Map<String, Object> jsonMap = new HashMap<>();
                jsonMap.put("accountId", username);
                SysaRiaSDK.getInstance().trackEvent("loginSuccess", jsonMap);
                // uploadLoginEvent sends only the account; the type 0 and code 1 passed here are
                // not put into the request.
                uploadLoginEvent(username, 0, 1);

                // The caller is told of success before the real-name dialog opens, so the game
                // continues while that dialog is showing.
                if (callback != null) {
                    callback.onFinished(10000, response.toString());
                }

                // The real-name dialog opens only when the app config asks for it and the server
                // returned no identity id.
                if (sdkDataManager.getAppConfig().isPopupAuth() && TextUtils.isEmpty(idcard)) {
                    showDialog(DialogTemplateType.REAL_NAME_AUTH, hostActivity.getFragmentManager());
                }
            }

            @Override
            public void onError(String errorMsg) {
                // Nothing is saved to preferences on failure, so the earlier session data stays as
                // it was.
                SGameLog.i("startUserLogin onError:" + errorMsg);
                if (callback != null) {
                    callback.onFinished(10001, errorMsg);
                }
            }
        };
        // Sends the LoginInfo built from the typed credentials, the device code and the ids from
        // SdkBaseInfo.
        sdkDataManager.login(createUserLoginRequest(username, password), listener);
    }

    /**
     * 绑定账号接口
     *
     * @param isBind    true: 绑定账号验证 false: 直接登录
     * @param uid       平台userId
     * @param token     平台session id
     * @param pluginName 平台登录插件名称
     * @param onLoginListener 绑定成功后回调
     */
    public void bindPluginAccount(boolean isBind, String uid, String token,
                                  String pluginName, IPluginCallback onLoginListener) {
        // Passes an empty ext, the only difference from a direct pluginAccountLogin call.
        pluginAccountLogin(isBind, uid, token, "", pluginName, onLoginListener);
    }

    /**
     * 平台账号登录
     *
     * @param isBind    true: 绑定账号验证 false: 直接登录
     * @param uid       平台userId
     * @param token     平台session id
     * @param ext       平台扩展参数
     * @param pluginName  平台登录插件名称
     * @param callback  登录结果回调
     */
    public void pluginAccountLogin(boolean isBind, String uid, String token,
                                   String ext, final String pluginName, final IPluginCallback callback) {
        // The plugin is looked up only to get its server login type, which is used just for the
        // login-log report.
        SdkConfig sdkConfig = SZSDK.getInstance().getSdkConfig();
        int pluginIndex = sdkConfig.indexOfPlugin(pluginName);
        // plugin is not found
        if (pluginIndex == -1) {
            // An unknown plugin name reports 10001 at once and sends no request.
            callback.onFinished(10001, pluginName + " login plugin not found.");
            return;
        }

        ILoginPlugin plugin = (ILoginPlugin) sdkConfig.getPluginList().get(pluginIndex);
        final int loginType = plugin.getServerLoginType();

        // The bind event is tracked before the request, so it is recorded even if the server later
        // rejects it.
        if (isBind) {
            SysaRiaSDK.getInstance().trackEvent("bind", null);
        }

        INetworkListener listener = new INetworkListener() {

            @Override
            public void onFinished(JSONObject response) {
                String message = JsonUtils.getString(response, "message");
                // The shared loading dialog is closed on success; the error branch only forwards
                // the message.
                SZSDK.getInstance().dismissLoadingDialog();
                String loginAccount = JsonUtils.getString(response, "LOGIN_ACCOUNT");
                String sessionId = JsonUtils.getString(response, "SESSION_ID");

                // Saves the session token, the plugin name and login type 3. The plugin name makes
                // later login() and hasLoginPlugin calls see a stored session.
                PreferenceUtil.put(hostActivity, "token", sessionId);
                PreferenceUtil.put(hostActivity, "loginPluginName", pluginName);
                PreferenceUtil.put(hostActivity, "userLoginType", 3);

                try {
                    // uid is overwritten with the server's LOGIN_ACCOUNT, so callers get the
                    // server account rather than the other platform's uid.
                    response.put("uid", loginAccount);
                    response.put("token", sessionId);
                    response.put("loginPluginName", pluginName);
                    response.put("userLoginType", 3);
                } catch (JSONException e1) {
                }

                // 上报注册及登录事件
                Map<String, Object> jsonMap = new HashMap<>();
                jsonMap.put("accountId", loginAccount);
                // Every successful platform login tracks both registerSuccess and loginSuccess for
                // the same account.
                SysaRiaSDK.getInstance().trackEvent("registerSuccess", jsonMap);
                SysaRiaSDK.getInstance().trackEvent("loginSuccess", jsonMap);
                uploadLoginEvent(loginAccount, loginType, 1);

                if (callback != null) {
                    callback.onFinished(10000, response.toString());
                }

                // Runs after the caller's callback, so any pending payment result is checked once
                // the new session is in place.
                PayPlugin payPlugin = SZSDK.getInstance().getPayPlugin();
                if (payPlugin != null) {
                    payPlugin.checkPayResult(hostActivity);
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (callback != null) {
                    callback.onFinished(10001, errorMsg);
                }
            }
        };

        if (isBind) {
            String username = (String) PreferenceUtil.get(hostActivity, "username", "");
            String password = (String) PreferenceUtil.get(hostActivity, "password", "");
        }
        // The request carries the other platform's uid as openId and its token as code.
        sdkDataManager.loginWithOtherPlatform(createLoginRequest(uid, token, ext), listener);
    }

    public void uploadCreateRoleEvent(Boolean isRegister, SZRoleInfo curRoleInfo,
                                      IPluginCallback callback) {
        // The report is sent whenever isRegister is non-null; true and false take the same path.
        // The callback is never invoked.
        if (isRegister != null) {
            SZUserInfo userInfo = SysaRiaSDK.getInstance().getUserInfo();
            // Uses an empty account when the SDK has no current user info.
            String userId = userInfo == null ? "" : userInfo.getUid();
            INetworkListener listener = new INetworkListener() {

                @Override
                public void onFinished(JSONObject response) {
                    SGameLog.i("uploadCreateRoleEvent:" + response.toString());
                }

                @Override
                public void onError(String errorMsg) {
                    SGameLog.e(errorMsg);
                }
            };
            sdkDataManager.reportCreateRoleEvent(createRoleEvent(userId, curRoleInfo), listener);
        }
    }

    /**
     * Fire-and-forget: the outcome is only logged and never reaches a caller.
     */
    private void uploadLoginEvent(String userId, int loginType, int retCode) {
        INetworkListener listener = new INetworkListener() {

            @Override
            public void onFinished(JSONObject response) {
                SGameLog.i("uploadLoginEvent:" + response.toString());
            }

            @Override
            public void onError(String errorMsg) {
                SGameLog.e(errorMsg);
            }
        };
        sdkDataManager.reportLoginEvent(createLoginEvent(userId), listener);
    }

    /**
     * fillUploadInfo fills the shared fields first, and the account is set afterwards.
     */
    private LoginLogInfo createLoginEvent(String userId) {
        LoginLogInfo info = new LoginLogInfo();
        SZSDK.getInstance().getSdkInitHelper().fillUploadInfo(info);
        info.setLoginAccount(userId);
        return info;
    }

    /**
     * Role fields are copied only when a role is given. The numeric server id is turned into a
     * string for the report.
     */
    private CreateRoleLogInfo createRoleEvent(String userId, SZRoleInfo curRoleInfo) {
        CreateRoleLogInfo info = new CreateRoleLogInfo();
        SZSDK.getInstance().getSdkInitHelper().fillUploadInfo(info);
        info.setLoginAccount(userId);

        if (curRoleInfo != null) {
            info.setRoleId(curRoleInfo.getRoleId());
            info.setRoleName(curRoleInfo.getRoleName());
            info.setGameServiceId(String.valueOf(curRoleInfo.getRoleServerId()));
            info.setGameServiceName(curRoleInfo.getServerName());
        }

        return info;
    }

    /**
     * Builds the third-party login request from the channel, device code, SDK version, game and
     * package ids, and the role's server id.
     */
    private OtherLoginInfo createLoginRequest(String accountId, String sessionCode, String ext) {
        // SZSDK属性
        SdkBaseInfo baseInfo = SZSDK.getInstance().getSdkBaseInfo();

        OtherLoginInfo request = new OtherLoginInfo();
        request.setChannelLabel(baseInfo.getPackageChannel());
        request.setDeviceCode(DeviceUtils.getDeviceCode(hostActivity));
        request.setSdkVersion(SysaRiaSDK.getInstance().getSDKVersion());

        try {
            // The game id is parsed from a String. If that throws, the exception is caught, so
            // package id and server id are also left unset.
            request.setGameId(Integer.valueOf(baseInfo.getGameId()));
            request.setPackageId(baseInfo.getPackageId());
            // Server id 1 is used when no role was passed to login.
            request.setGameServerId(roleInfo == null ? 1 : roleInfo.getRoleServerId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // openId ends up as accountId; the empty value set first is replaced three lines later.
        request.setOpenId("");
        request.setExt(ext);
        request.setCode(sessionCode);
        request.setOpenId(accountId);

        return request;
    }

    /**
     * Builds the password-login request from the typed credentials, device code, SDK version and
     * the package and game ids.
     */
    private LoginInfo createUserLoginRequest(String username, String password) {
        // SZSDK属性
        SdkBaseInfo baseInfo = SZSDK.getInstance().getSdkBaseInfo();

        LoginInfo request = new LoginInfo();
        request.setLoginAccount(username);
        request.setPassword(password);
        request.setDeviceCode(DeviceUtils.getDeviceCode(hostActivity));
        request.setSdkVersion(SysaRiaSDK.getInstance().getSDKVersion());

        try {
            // Package id is set before the parse, so a non-numeric game id loses only the game id.
            request.setPackageId(baseInfo.getPackageId());
            request.setGameId(Integer.valueOf(baseInfo.getGameId()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return request;
    }

    /**
     * Only opens the login dialog, and only while the default plugin is active.
     */
    @Override
    public void userLogin(final Activity activity, final IPluginCallback callback) {
        switchAccount(activity, callback);
    }

    /**
     * For the default plugin, logout sets the local isLogout flag and hides the floating view; no
     * server call is made. Other plugins get the call forwarded, or 10001 when none is found.
     */
    @Override
    public void logout(Activity context, IPluginCallback callback) {
        String activePlugin = SZSDK.getInstance().getSdkBaseInfo().getLoginPluginName();
        if (SZSDK.getInstance().getSdkBaseInfo().getDefaultLoginPlugins().contains(activePlugin)) {
            // 默认的账号退出,只是做了本地化标识
            PreferenceUtil.put(hostActivity, "isLogout", true);

            // 隐藏悬浮按钮
            SZSDK.getInstance().getSdkInitHelper().hideFloatView(context);

            if (callback != null) {
                callback.onFinished(10000, "logout success");
            }
        } else {
            // 第三方登录退出
            SdkConfig sdkConfig = SZSDK.getInstance().getSdkConfig();
            int pluginIndex = sdkConfig.indexOfPlugin(activePlugin);
            if (pluginIndex != -1) {
                ILoginPlugin thirdLoginPlugin = (ILoginPlugin) sdkConfig.getPluginList().get(pluginIndex);
                thirdLoginPlugin.logout(context, callback);
            } else {
                callback.onFinished(10001,
                        activePlugin + " login plugin not found.");
            }
        }
    }

    /**
     * Opens the login dialog only for the default plugin. Otherwise nothing happens and the
     * callback is not called.
     */
    @Override
    public void switchAccount(Activity activity, IPluginCallback callback) {
        if (isDefaultLoginPlugin()) {
            showDialog(DialogTemplateType.LOGIN_LAYOUT, activity.getFragmentManager());
        }
    }

    /**
     * Dismisses this class's previous dialog first, so at most one of its dialogs is shown, and
     * the new one cannot be cancelled. Afterwards any dialog held by SdkInitHelper is dismissed as
     * well.
     */
    private void showDialog(DialogTemplateType templateType, FragmentManager fragmentManager) {
        if (userCenterDialog != null) {
            userCenterDialog.dismiss();
        }
        userCenterDialog = UserCenterDialog.newInstance(templateType);
        userCenterDialog.cancelable(false);
        userCenterDialog.show(fragmentManager);

        SdkInitHelper sdkInitHelper = SZSDK.getInstance().getSdkInitHelper();
        if (sdkInitHelper == null || sdkInitHelper.getUserCenterDialog() == null) {
            return;
        }
        sdkInitHelper.getUserCenterDialog().dismiss();
    }

    /**
     * Tracks the page view and opens the same login-layout template as switchAccount.
     */
    @Override
    public void userCenter(Activity activity) {
        if (isDefaultLoginPlugin()) {
            SysaRiaSDK.getInstance().trackEvent("userCenterPage", null);
            showDialog(DialogTemplateType.LOGIN_LAYOUT, activity.getFragmentManager());
        }
    }

    /**
     * The last dialog opened by showDialog, kept so the next call can dismiss it.
     */
    private UserCenterDialog userCenterDialog;

    /**
     * For the default plugin, exit shows a non-cancellable ExitDialog and does not call the
     * callback here. Other plugins have the call forwarded, or get 10001 when none is found.
     */
    @Override
    public void exit(final Activity activity, final IPluginCallback callback) {
        String activePlugin = SZSDK.getInstance().getSdkBaseInfo().getLoginPluginName();
        String pluginList = SZSDK.getInstance().getSdkBaseInfo().getDefaultLoginPlugins();
        SGameLog.i("exit:" + activePlugin);
        if (pluginList.contains(activePlugin)) {
            ExitDialog.newInstance().cancelable(false).show(activity.getFragmentManager());
        } else {
            // 第三方登录系统
            SdkConfig sdkConfig = SZSDK.getInstance().getSdkConfig();
            int pluginIndex = sdkConfig.indexOfPlugin(activePlugin);
            if (pluginIndex == -1) {
                callback.onFinished(10001,
                        activePlugin + " login plugin not found.");
            } else {
                SGameLog.i("doExit:" + activePlugin);
                ILoginPlugin thirdLoginPlugin = (ILoginPlugin) sdkConfig.getPluginList().get(pluginIndex);
                thirdLoginPlugin.exit(activity, callback);
            }
        }
    }

    public void showLoading(Activity context) {
        SZSDK.getInstance().showLoadingDialog(context);
    }

    public void dismissLoading() {
        SZSDK.getInstance().dismissLoadingDialog();
    }

    /**
     * The same 3 that pluginAccountLogin stores as userLoginType after a platform login.
     */
    @Override
    public int getServerLoginType() {
        return 3;
    }

    /**
     * Returns 1 when nothing is stored, the type that startUserLogin also saves as the free-login
     * account.
     */
    public int getUserLoginType() {
        return (int) PreferenceUtil.get(hostActivity, "userLoginType", 1);
    }

    /**
     * Defaults to false, so with stored credentials a first login() signs in automatically rather
     * than opening the dialog.
     */
    public boolean isLogout() {
        return (boolean) PreferenceUtil.get(hostActivity, "isLogout", false);
    }

    public String getFreeLoginUserName() {
        return (String) PreferenceUtil.get(hostActivity, "freeLoginUserName", "");
    }

    /**
     * Null until the first successful password login.
     */
    public ExtraInfo getAccountInfo() {
        return accountInfo;
    }

    /**
     * Returns the live list. Changes made through it are written to preferences only when
     * saveUserList runs.
     */
    public List<AccountItem> getUserList() {
        return userList;
    }

    /**
     * 登录成功后，将账号密码放到用户/密码列表首位
     *
     * @param username 登录用户名
     * @param password 密码
     */
    private void addLoginUser(String username, String password) {
        // Does nothing when init has not run and the list is null.
        if (userList == null) {
            return;
        }

        int removedIndex = -1; // 默认没有相同的id
        // Only the first match is removed. For example, [a, b, c] with login b becomes [a, c] and
        // then [b, a, c], and the new password replaces the old one.
        for (int i = 0; i < userList.size(); i++) {
            if (userList.get(i).getUsername().equals(username)) {
                removedIndex = i;
                break;
            }
        }

        if (removedIndex != -1) {
            userList.remove(removedIndex);
        }

        userList.add(0, new AccountItem(username, password));
        saveUserList();
    }

    /**
     * 删除用户
     *
     * @param userId 登录用户id
     */
    public void removeLoginUser(String userId) {
        // Does nothing when the list is null.
        if (userList == null) {
            return;
        }

        int removedIndex = -1; // 默认没有相同的id
        for (int i = 0; i < userList.size(); i++) {
            if (userList.get(i).getUsername().equals(userId)) {
                removedIndex = i;
                break;
            }
        }

        // Writes to preferences only when an entry was actually removed.
        if (removedIndex != -1) {
            userList.remove(removedIndex);
            saveUserList();
        }
    }

    /**
     * 保存用户列表
     */
    public void saveUserList() {
        // A null or empty list is saved as "", which loadUserList then turns into an empty list.
        if (CollectionUtil.isEmpty(userList)) {
            PreferenceUtil.put(hostActivity, "loginUserList", "");
            return;
        }
        try {
            // Stored as {"userList":[{"username":…,"password":…}]} in list order, so the first
            // entry is the most recent login.
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < userList.size(); i++) {
                AccountItem accountItem = userList.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("username", accountItem.getUsername());
                jsonObject.put("password", accountItem.getPassword());
                jsonArray.put(jsonObject);
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userList", jsonArray);
            String userInfoJson = jsonObject.toString();
            SGameLog.i("save loginUserList, size:" + userList.size());
            PreferenceUtil.put(hostActivity, "loginUserList", userInfoJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载历史用户列表
     *
     * @return 本地保存的用户列表
     */
    private List<AccountItem> loadUserList() {
        // Runs in init after hostActivity is set. It rebuilds the list in the order saveUserList
        // wrote it.
        List<AccountItem> userList = new ArrayList<>();
        String userInfoJson = (String) PreferenceUtil.get(hostActivity, "loginUserList", "");
        SGameLog.i("load loginUserList, length:" + userInfoJson.length());
        JSONObject jsonObject = JsonUtils.parse(userInfoJson);
        JSONArray jsonArray = JsonUtils.getJSONArray(jsonObject, "userList");

        for (int i = 0; i < jsonArray.length(); i++) {
            // An entry without username or password is skipped by itself, and the rest still load.
            try {
                JSONObject jsonItem = jsonArray.getJSONObject(i);
                AccountItem accountItem = new AccountItem();
                accountItem.setUsername(jsonItem.getString("username"));
                accountItem.setPassword(jsonItem.getString("password"));
                userList.add(accountItem);
            } catch (Exception e) {

            }
        }
        return userList;
    }
}
