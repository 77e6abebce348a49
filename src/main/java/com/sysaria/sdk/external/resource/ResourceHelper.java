/*
 * Looks up app resources by name at run time through Resources.getIdentifier, so SDK code can
 * refer to layouts, views, strings, styles and animations without compiled R constants. init must
 * be called first, because every lookup uses the stored application context and package name.
 */
package com.sysaria.sdk.external.resource;

import android.content.Context;

public class ResourceHelper {
    private static Context appContext;
    private static String packageName;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        packageName = context.getPackageName();
    }

    public static int getResourceId(String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, and callers
        // receive that 0 as the ID.
        return appContext.getResources().getIdentifier(name, type, packageName);
    }

    public static String getString(String key) {
        return appContext.getString(getResourceId(key, "string"));
    }

    public static String getFormattedString(String key, Object... args) {
        return appContext.getString(getResourceId(key, "string"), args);
    }

    public static int getLayoutId(String name) {
        return getResourceId(name, "layout");
    }

    public static int getDrawableId(String name) {
        return getResourceId(name, "drawable");
    }

    public static int getViewId(String name) {
        return getResourceId(name, "id");
    }

    public static int getStyleId(String name) {
        return getResourceId(name, "style");
    }

    public static int getAnimId(String name) {
        return getResourceId(name, "anim");
    }
}
