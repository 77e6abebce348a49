/*
 * A null-safe collection check and a form-body builder; encode walks the map once, joining entries
 * with '&' in the map's own iteration order.
 */
package com.sysaria.sdk.util;

import java.net.URLEncoder;
import java.util.Collection;
import java.util.Map;

public class CollectionUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 表单请求体 k=v&k2=v2，值按 UTF-8 做 URL 编码，null 值为空串
     */
    public static String encode(Map<String, ?> params) {
        if (params == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                Object value = entry.getValue();
                // Only values are URL-encoded and keys go in as given; spaces become '+', so {a:
                // "x y", b: null} gives a=x+y&b=.
                sb.append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
