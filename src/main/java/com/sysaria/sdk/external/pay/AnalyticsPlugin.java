/*
 * Sends game analytics events to two sinks: the Tracking library and the SDK's own custom-event
 * upload. init starts Tracking with an app key and the package id. trackEvent then picks the sink
 * by event name. Role, level and coin events are renamed and uploaded through SdkDataManager with
 * an EventUploadListener that only logs the outcome. Account and payment events go straight to
 * Tracking, and any other name is passed to Tracking unchanged.
 */
package com.sysaria.sdk.external.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.reyun.tracking.sdk.Tracking;
import com.sysaria.sdk.base.IAnalyticPlugin;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.model.SZRoleInfo;
import com.sysaria.sdk.core.SdkBaseInfo;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.SdkDataManager;
import com.sysaria.sdk.external.model.AccountFlagsInfo;
import com.sysaria.sdk.external.api.INetworkListener;

import java.util.Map;

import org.json.JSONObject;

public class AnalyticsPlugin implements IAnalyticPlugin
{

    private Activity activity;

    @Override
    public void init(Activity activity, IPluginCallback callback)
    {
        this.activity = activity;
        SdkBaseInfo sdkBaseInfo = SZSDK.getInstance().getSdkBaseInfo();
        AccountFlagsInfo appConfig = SZSDK.getInstance().getSdkDataManager().getAppConfig();
        // The default key is used when the app config is absent or its key is empty; otherwise the
        // configured key replaces it and is logged.
        String appKey = "YOUR_TRACKING_APP_KEY";
        if (appConfig != null && !TextUtils.isEmpty(appConfig.getAppKey())) {
            appKey = appConfig.getAppKey();
            SGameLog.i("setAppKey:" + appKey);
        }
        // The package id from the SDK base info serves as Tracking's channel id.
        Tracking.initWithKeyAndChannelId(activity, appKey, sdkBaseInfo.getPackageId());
    }

    @Override
    public void exit(Activity activity, IPluginCallback callback)
    {
        // 统计在应用退出事件
        Tracking.exitSdk();
    }

    /**
     * Mutates the caller's args map in place: for the four uploaded events the camelCase fields
     * are copied under snake_case keys, and the originals stay, so the upload carries both. Each
     * value is cast to String or Boolean. A value of another type throws ClassCastException, which
     * the try block prints and swallows, so the upload still goes out with whatever keys were
     * written before the failure. A null args map skips the renaming but is still passed to
     * reportCustomEvent.
     */
    @Override
    public void trackEvent(String eventName, Map<String, Object> args)
    {
        SGameLog.i("trackEvent:" + eventName);
        SdkDataManager sdkDataManager = SZSDK.getInstance().getSdkDataManager();
        switch (eventName)
        {
            // Uploaded as new_role, adding only the server and role keys.
            case "tutorialCompletion":
                if (args != null) {
                    try {
                        String serverId = (String) args.get("gameServerId");
                        String serverName = (String) args.get("gameServerName");
                        String roleId = (String) args.get("gameRoleId");
                        String roleName = (String) args.get("gameRoleName");

                        args.put("game_service_id", serverId);
                        args.put("game_service_name", serverName);
                        args.put("role_id", roleId);
                        args.put("role_name", roleName);
                        args.put("role_name", roleName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                sdkDataManager.reportCustomEvent("new_role", args, new EventUploadListener(eventName));
                break;
            // Uploaded as login_role; besides the renamed keys it adds coin from coinCount and
            // refreshes the role stored in SZSDK.
            case "enterGame":
                if (args != null) {
                    try {
                        String serverId = (String) args.get("gameServerId");
                        String serverName = (String) args.get("gameServerName");
                        String roleId = (String) args.get("gameRoleId");
                        String roleName = (String) args.get("gameRoleName");

                        args.put("game_service_id", serverId);
                        args.put("game_service_name", serverName);
                        args.put("role_id", roleId);
                        args.put("role_name", roleName);
                        args.put("role_name", roleName);
                        String coinCount = (String) args.get("coinCount");
                        args.put("coin", coinCount);
                        // The role is stored in SZSDK even when part of it fails. setRoleServerId
                        // is called last, so a server id such as "12" becomes 12. An id like
                        // "s12", or a null one, throws NumberFormatException inside the inner try,
                        // which leaves id, name, level and server name set but no server id.
                        SZRoleInfo roleInfo = new SZRoleInfo();
                        try {
                            roleInfo.setRoleId(roleId);
                            roleInfo.setRoleName(roleName);
                            roleInfo.setRoleLevel((String) args.get("levelCount"));
                            roleInfo.setServerName(serverName);
                            roleInfo.setRoleServerId(Integer.valueOf(serverId));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        SZSDK.getInstance().setRoleInfo(roleInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                sdkDataManager.reportCustomEvent("login_role", args, new EventUploadListener(eventName));
                break;
            case "coinChange":
                if (args != null) {
                    try {
                        String serverId = (String) args.get("gameServerId");
                        String serverName = (String) args.get("gameServerName");
                        String roleId = (String) args.get("gameRoleId");
                        String roleName = (String) args.get("gameRoleName");

                        String levelCount = (String) args.get("levelCount");
                        // A missing coinIsConsume is unboxed in the ternary below and throws
                        // NullPointerException there. By then the other keys are already written,
                        // so that upload lacks only coin_change.
                        Boolean coinIsConsume = (Boolean) args.get("coinIsConsume");
                        String coinConsumeValue = (String) args.get("coinConsumeValue");
                        String coinCount = (String) args.get("coinCount");

                        args.put("game_service_id", serverId);
                        args.put("game_service_name", serverName);
                        args.put("role_id", roleId);
                        args.put("role_name", roleName);
                        args.put("level", levelCount);
                        args.put("coin", coinCount);
                        // Coins consumed (true) are sent as "-", coins gained as "+".
                        args.put("coin_change", coinIsConsume ? "-" : "+");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                sdkDataManager.reportCustomEvent("coin_change", args, new EventUploadListener(eventName));
                break;
            // Uploaded as level_change, with levelCount sent as level and addLevel as
            // level_change.
            case "levelAchieved":
                if (args != null) {
                    try {
                        String serverId = (String) args.get("gameServerId");
                        String serverName = (String) args.get("gameServerName");
                        String roleId = (String) args.get("gameRoleId");
                        String roleName = (String) args.get("gameRoleName");

                        String addLevel = (String) args.get("addLevel");
                        String levelCount = (String) args.get("levelCount");

                        args.put("game_service_id", serverId);
                        args.put("game_service_name", serverName);
                        args.put("role_id", roleId);
                        args.put("role_name", roleName);
                        args.put("level", levelCount);
                        args.put("level_change", addLevel);
                        // Same role update as in enterGame, but the level comes from levelCount; a
                        // non-numeric server id again leaves only the server id unset.
                        SZRoleInfo roleInfo = new SZRoleInfo();
                        try {
                            roleInfo.setRoleId(roleId);
                            roleInfo.setRoleName(roleName);
                            roleInfo.setRoleLevel(levelCount);
                            roleInfo.setServerName(serverName);
                            roleInfo.setRoleServerId(Integer.valueOf(serverId));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        SZSDK.getInstance().setRoleInfo(roleInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                sdkDataManager.reportCustomEvent("level_change", args, new EventUploadListener(eventName));
                break;
            case "registerSuccess":
                if (args != null) {
                    // A missing accountId is logged and handed to Tracking as null.
                    String accountId = (String) args.get("accountId");
                    SGameLog.i("accountId:" + accountId);
                    // 统计注册成功事件
                    Tracking.setRegisterWithAccountID(accountId);
                }
                break;
            case "loginSuccess":
                // 统计账号登录行为
                if (args != null) {
                    String accountId = (String) args.get("accountId");
                    SGameLog.i("accountId:" + accountId);
                    Tracking.setLoginSuccessBusiness(accountId);
                }
                break;
            case "pay":
                if (args != null) {
                    String content_id = (String) args.get("content_id");
                    String currency = (String) args.get("currency");
                    String revenue_string = (String) args.get("revenue");
                    // Revenue starts at 0 and stays there when the string is null or not a number;
                    // "6.00" parses through double to 6.0f.
                    float revenue = 0f;
                    try {
                        revenue = Double.valueOf(revenue_string).floatValue();
                    } catch (Exception e) {
                    }
                    SGameLog.i("logOrderInfo:" + content_id + "," + currency + "," + revenue_string);
                    Tracking.setOrder(content_id, currency, revenue);
                }
                break;
            default:
                // Any other event name goes to Tracking with args untouched, null included.
                Tracking.setEvent(eventName, args);
                break;
        }
    }

    /**
     * Logs each upload result tagged with the caller's event name, not the uploaded one, so an
     * upload sent as login_role appears in the log as enterGame.
     */
    private static class EventUploadListener implements INetworkListener {
        private String eventName;

        public EventUploadListener(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public void onFinished(JSONObject msg) {
            SGameLog.i("uploadCustomEvent onFinished:" + eventName, "msg:" + msg.toString());
        }

        @Override
        public void onError(String errorMsg) {
            SGameLog.i("uploadCustomEvent onError:" + eventName + ",errorMsg:" + errorMsg);
        }
    }
}
