/*
 * Builds log reports and config fetches, then posts them the same way AccountApiImpl does. Each
 * report puts a logType, then putBaseParams copies the shared BaseLogInfo fields, then any
 * type-specific fields. All five typed reports and the custom one post to the same /api/logs/init
 * path under bossUrl, differing only by logType and extra keys. The two config calls send just
 * game_id and package_id to passportUrl. The class keeps no fields of its own.
 */
package com.sysaria.sdk.external.api;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.base.model.SZUserInfo;
import com.sysaria.sdk.util.CollectionUtil;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.SdkInitHelper;
import com.sysaria.sdk.external.model.ActiveLogInfo;
import com.sysaria.sdk.external.model.BaseLogInfo;
import com.sysaria.sdk.external.model.CreateRoleLogInfo;
import com.sysaria.sdk.external.model.GameInitLogInfo;
import com.sysaria.sdk.external.model.LoginLogInfo;
import com.sysaria.sdk.external.model.OrderLogInfo;

import java.util.HashMap;
import java.util.Map;

public class LogApiImpl implements LogApi {
    /**
     * gameId and packageId are Strings here, unlike the int ids carried by LoginInfo and
     * PayOrderInfo.
     */
    @Override
    public void getTrackingConfig(String gameId,String packageId, INetworkListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("game_id", gameId);
        params.put("package_id", packageId);
        String url = UrlBuilder.buildUrl(ApiUrls.passportUrl, "/wx/getTracConfig");
        postRequest(url, params, listener);
    }

    /**
     * Same two keys as getTrackingConfig; only the /tool/con_service path differs.
     */
    @Override
    public void getConfigService(String gameId, String packageId, INetworkListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("game_id", gameId);
        params.put("package_id", packageId);
        String url = UrlBuilder.buildUrl(ApiUrls.passportUrl, "/tool/con_service");
        postRequest(url, params, listener);
    }

    /**
     * Sends logType "game_init" plus the base fields only; no fields specific to GameInitLogInfo
     * are added.
     */
    @Override
    public void reportGameInit(GameInitLogInfo gameInitLogInfo, INetworkListener listener) {

        Map<String, Object> params = new HashMap<>();
        params.put("logType", "game_init");
        putBaseParams(gameInitLogInfo, params);
        String url = UrlBuilder.buildUrl(ApiUrls.bossUrl, "/api/logs/init");
        postRequest(url, params, listener);
    }


    /**
     * Identical to reportGameInit except for logType "login".
     */
    @Override
    public void reportLogin(LoginLogInfo loginLogInfo, INetworkListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("logType", "login");
        putBaseParams(loginLogInfo, params);
        String url = UrlBuilder.buildUrl(ApiUrls.bossUrl, "/api/logs/init");
        postRequest(url, params, listener);
    }

    @Override
    public void reportCreateRole(CreateRoleLogInfo createRoleLogInfo, INetworkListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("logType", "create_role");
        // None of the base keys match the four role keys added below, so running putBaseParams
        // first overwrites nothing here.
        putBaseParams(createRoleLogInfo, params);
        params.put("game_service_id", createRoleLogInfo.getGameServiceId());
        params.put("game_service_name", createRoleLogInfo.getGameServiceName());
        params.put("role_id", createRoleLogInfo.getRoleId());
        params.put("role_name", createRoleLogInfo.getRoleName());
        String url = UrlBuilder.buildUrl(ApiUrls.bossUrl, "/api/logs/init");
        postRequest(url, params, listener);
    }


    /**
     * Adds eight order and role keys after the base fields; the amount is sent exactly as the
     * String the caller set.
     */
    @Override
    public void reportOrder(OrderLogInfo orderLogInfo, INetworkListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("logType", "order");
        putBaseParams(orderLogInfo, params);
        params.put("amount", orderLogInfo.getAmount());
        params.put("order_info", orderLogInfo.getOrderInfo());
        params.put("cp_order_id", orderLogInfo.getCpOrderId());
        params.put("order_id", orderLogInfo.getOrderId());
        params.put("game_service_id", orderLogInfo.getGameServiceId());
        params.put("game_service_name", orderLogInfo.getGameServiceName());
        params.put("role_id", orderLogInfo.getRoleId());
        params.put("role_name", orderLogInfo.getRoleName());
        String url = UrlBuilder.buildUrl(ApiUrls.bossUrl, "/api/logs/init");
        postRequest(url, params, listener);
    }

    /**
     * Identical to reportGameInit except for logType "active".
     */
    @Override
    public void reportActive(ActiveLogInfo activeLogInfo,INetworkListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("logType", "active");
        putBaseParams(activeLogInfo, params);
        String url = UrlBuilder.buildUrl(ApiUrls.bossUrl, "/api/logs/init");
        postRequest(url, params, listener);
    }

    /**
     * Writes into the caller's map in place rather than into a copy, so after the call that map
     * also holds logType and all the base keys. A null map throws NullPointerException on the
     * first put.
     */
    @Override
    public void reportCustomLog(String logType, Map<String,Object> params, INetworkListener listener) {
        // The logType argument replaces any "logType" key the caller already put, and
        // putBaseParams later replaces any caller key with a base name, e.g. a caller "ip" entry.
        params.put("logType", logType);
        // Unlike the typed reports, which receive a filled BaseLogInfo, this one builds a fresh
        // instance and has the init helper from SZSDK fill it.
        SdkInitHelper sdkInitHelper = SZSDK.getInstance().getSdkInitHelper();
        BaseLogInfo baseLogInfo = new BaseLogInfo();
        sdkInitHelper.fillUploadInfo(baseLogInfo);
        SZUserInfo userInfo = SysaRiaSDK.getInstance().getUserInfo();
        // With no logged-in user, loginAccount becomes "" rather than null; otherwise it is the
        // user's uid.
        baseLogInfo.setLoginAccount(userInfo != null ? userInfo.getUid() : "");
        putBaseParams(baseLogInfo, params);
        String url = UrlBuilder.buildUrl(ApiUrls.bossUrl, "/api/logs/init");
        postRequest(url, params, listener);
    }


    /**
     * Same encode-and-send path as AccountApiImpl.postRequest, wrapping the listener in a new
     * ResponseCallback.
     */
    private void postRequest(String url, Map<String, Object> params, INetworkListener listener) {
        String data = CollectionUtil.encode(params);
        HttpClient.getInstance().send(url, RequestParams.commonParams(), data, new ResponseCallback(listener));
    }

    /**
     * Copies all nineteen BaseLogInfo getters into the map with put, replacing any keys of the
     * same name already there. The keys keep their mixed style, camelCase (dateTime, packageId,
     * loginAccount) and snake_case (game_id, os_version, android_id), exactly as sent.
     */
    private void putBaseParams(BaseLogInfo baseLogInfo, Map<String, Object> params) {
        params.put("dateTime", baseLogInfo.getDateTime());
        params.put("packageId", baseLogInfo.getPackageId());
        params.put("deviceCode", baseLogInfo.getDeviceCode());
        params.put("gameVersion", baseLogInfo.getGameVersion());
        params.put("sdkVersion", baseLogInfo.getSdkVersion());
        params.put("channelLabel", baseLogInfo.getChannelLabel());
        params.put("project_id", baseLogInfo.getProjectId());//固定为1
        params.put("serial_number", baseLogInfo.getSerialNumber());
        params.put("ip", baseLogInfo.getIp());
        params.put("platform", baseLogInfo.getPlatform());
        params.put("game_id", baseLogInfo.getGameId());
        params.put("os_version", baseLogInfo.getOsVersion());
        params.put("screen_height", baseLogInfo.getScreenHeight());
        params.put("screen_width", baseLogInfo.getScreenWidth());
        params.put("phone_type", baseLogInfo.getPhoneType());//默认为1
        params.put("android_id", baseLogInfo.getAndroidId());
        params.put("imei", baseLogInfo.getImei());
        params.put("mac", baseLogInfo.getMac());
        params.put("loginAccount", baseLogInfo.getLoginAccount());

    }
}
