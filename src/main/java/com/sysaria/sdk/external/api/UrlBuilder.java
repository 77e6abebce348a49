/*
 * Joins base URL and path by plain concatenation; no slash is added or removed, so exactly one
 * side should carry it.
 */
package com.sysaria.sdk.external.api;

/**
 * 拼接请求地址
 */
public class UrlBuilder {

    public static String buildUrl(String baseUrl, String path) {
        return baseUrl + path;
    }
}
