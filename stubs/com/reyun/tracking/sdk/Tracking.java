/*
 * Stand-in for the Reyun Tracking SDK (AnalyticsPlugin's ad tracking), which can't be had here.
 * It records what it is told, one line per call ("name|arg|arg..."), so a test can read it with
 * getEvents().
 */
package com.reyun.tracking.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracking {

    private static final List<String> events = new ArrayList<>();

    public static synchronized void initWithKeyAndChannelId(Context context, String appKey, int channelId) {
        record("init", appKey, channelId);
    }

    public static synchronized void exitSdk() {
        record("exit");
    }

    public static synchronized void setRegisterWithAccountID(String accountId) {
        record("register", accountId);
    }

    public static synchronized void setLoginSuccessBusiness(String accountId) {
        record("login", accountId);
    }

    public static synchronized void setOrder(String orderId, String currency, float amount) {
        record("order", orderId, currency, amount);
    }

    public static synchronized void setEvent(String eventName, Map<String, Object> params) {
        record("event", eventName, params);
    }

    /**
     * A copy of the recorded calls, oldest first.
     */
    public static synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    private static void record(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name);
        for (Object arg : args) {
            sb.append('|').append(arg);
        }
        events.add(sb.toString());
    }
}
