/*
 * Base addresses that the API classes join with endpoint paths via UrlBuilder.buildUrl; the fields
 * are public static and not final, so any code can reassign them.
 */
package com.sysaria.sdk.external.api;

/**
 * 各个url
 */
public class ApiUrls {

    public static String userUrl = "https://passport.gamesdk.example/muser";
    public static String mobileApiUrl = "https://passport.gamesdk.example/mobile_api";
    public static String paymentUrl = "https://pay.gamesdk.example/payment";
    public static String bossUrl = "https://boss.gamesdk.example";
    public static String passportUrl = "https://passport.gamesdk.example";
}
