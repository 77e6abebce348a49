/*
 * Lifecycle hooks a plugin implements to follow the game Activity: the first seven receive the
 * Activity itself, while onNewIntent, onRequestPermissionsResult, onActivityResult and
 * onConfigurationChanged receive only the callback arguments, so an implementation needing the
 * Activity there must keep it from onCreate.
 */
package com.sysaria.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * 游戏 Activity 的生命周期回调
 */
public interface IActivity {

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onRestart(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);
}
