package com.sysaria.sdk.external.api;

import com.sysaria.sdk.external.model.ActiveLogInfo;
import com.sysaria.sdk.external.model.CreateRoleLogInfo;
import com.sysaria.sdk.external.model.GameInitLogInfo;
import com.sysaria.sdk.external.model.LoginLogInfo;
import com.sysaria.sdk.external.model.OrderLogInfo;

import java.util.Map;

/**
 * Every report method posts to the same log path, and the logType value tells the reports apart.
 * reportCustomLog writes into the map it is given, so that map must be mutable.
 */
public interface LogApi {

    /***
     * 角色创建日志上报
     * @param createRoleLogInfo
     */
    void reportCreateRole(CreateRoleLogInfo createRoleLogInfo , INetworkListener listener);

    /***
     * 游戏初始化日志上报
     * @param info
     */
    void reportGameInit(GameInitLogInfo info , INetworkListener listener);

    /**
     * 激活
     * @param info
     */
    void reportActive(ActiveLogInfo info,INetworkListener listener);

    /*** 登录日志上报
     *
     * @param loginLogInfo
     */
    void reportLogin(LoginLogInfo loginLogInfo , INetworkListener listener);





    /***
     * 订单日志上报
     * @param orderLogInfo
     */
    void reportOrder(OrderLogInfo orderLogInfo, INetworkListener listener);



    /***
     * 获取追踪配置
     * @param gameId
     * @param packageId
     * @param listener
     */

    void getTrackingConfig(String gameId,String packageId, INetworkListener listener);


    /***
     * @param gameId
     * @param packageId
     * @param listener
     */
    void getConfigService(String gameId, String packageId, INetworkListener listener);


    /**
     * 自定义日志上报
     */
    void reportCustomLog(String logType, Map<String,Object> logExtra, INetworkListener listener);

}
