/*
 * Gathers package and device data for log uploads and request headers, and records through a
 * stored preference whether this is the first launch, sending an install log when it is. It also
 * runs the post-login UI: a floating ball whose items open UserCenterDialog screens, and a welcome
 * banner that slides in from the top, then fades out and is removed. init must run first, since
 * fillUploadInfo reads the context it stores. Both fillUploadInfo and buildHttpHeaders also read
 * base info through SZSDK.getInstance(), so SZSDK.init must already have set up its data manager.
 */
package com.sysaria.sdk.external;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.core.SdkBaseInfo;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.util.AppUtils;
import com.sysaria.sdk.util.DeviceUtils;
import com.sysaria.sdk.util.NetworkUtils;
import com.sysaria.sdk.util.PreferenceUtil;
import com.sysaria.sdk.external.model.ActiveLogInfo;
import com.sysaria.sdk.external.model.BaseLogInfo;
import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.resource.ResourceHelper;
import com.sysaria.sdk.external.dialog.DialogTemplateType;
import com.sysaria.sdk.external.dialog.FloatView;
import com.sysaria.sdk.external.dialog.UserCenterDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Desc: 上报初始化数据 安装 登录 悬浮球
 */

public class SdkInitHelper {

    /**
     * Set by init and used by fillUploadInfo for device, app and network lookups.
     */
    private Context context;
    /**
     * Holds the value read at init for the whole process, even after the stored preference is
     * flipped to false.
     */
    private boolean firstStart;
    private UserCenterDialog userCenterDialog;
    private FloatView floatView;

    public void init(Context context) {
        this.context = context;
        // The default of true applies when the key has never been written, so only the first
        // launch reads true. The cast expects the stored value to be a Boolean.
        firstStart = (Boolean) PreferenceUtil.get(context, "isFirstStart", true);
        SGameLog.i("SZSDK isFirstStart:" + firstStart);

        if (firstStart) {
            // The flag is written before the upload is sent, so the install upload is tried once,
            // and a failure is only logged.
            PreferenceUtil.put(context, "isFirstStart", false);
            uploadInstallEvent();//上传安装设备数
        }

    }

    /**
     * 上传安装的设备数
     */
    private void uploadInstallEvent() {
        // Reaches the data manager through the singleton, which SZSDK.init creates before calling
        // this helper's init.
        SdkDataManager dataManager = SZSDK.getInstance().getSdkDataManager();
        ActiveLogInfo info = new ActiveLogInfo();
        fillUploadInfo(info);
        dataManager.sendInstallEvent(info, new INetworkListener() {
            @Override
            public void onFinished(JSONObject json) {
                SGameLog.i("uploadInstallEvent onFinished:" + json.toString());
            }

            @Override
            public void onError(String error) {
                SGameLog.e("uploadInstallEvent error:" + error);
            }
        });
    }

    /**
     * 显示悬浮球，并从顶部滑入欢迎提示，随后淡出移除
     */
    public void showWelcomeMessage(Context context, String username, boolean isBindPhone,
                                   boolean isAuth) {

        // A context that is not an Activity returns at once, and neither the float view nor the
        // banner is shown.
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity act = (Activity) context;
        //显示悬浮球
        showFloatView(act, isBindPhone, isAuth);
        // The banner starts 54 dp above the top edge, out of sight, and ends 20 dp below it. At a
        // density of 2 that is -108 px to 40 px.
        int defaultMarginPx = -DeviceUtils.dp2px(context, 54.0F);
        int expectMarginPx = DeviceUtils.dp2px(context, 20.0F);
        final FrameLayout contentView = act.findViewById(android.R.id.content);
        final View welcomeView = LayoutInflater.from(context).inflate(
                ResourceHelper.getLayoutId("rgsdk_view_welcome_user"), null);
        TextView textView = welcomeView.findViewById(ResourceHelper.getViewId("tv_msg"));
        // Names of 13 or more characters keep their first 10 and gain "...". For example,
        // "abcdefghijklm" becomes "abcdefghij...", while a 12-character name is shown in full.
        String usernameSubstr =
                username.length() >= 13 ? username.substring(0, 10) + "..." : username;
        textView.setText(ResourceHelper.getFormattedString("msg_login_tip",
                ResourceHelper.getString("text_type_account"), usernameSubstr));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = defaultMarginPx;
        contentView.addView(welcomeView, params);

        // Over 800 ms the top margin moves between the two values, and alpha follows the animated
        // fraction from 0 to 1.
        ValueAnimator animator =
                ValueAnimator.ofInt(defaultMarginPx, expectMarginPx).setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curMarginPx = (Integer) animation.getAnimatedValue();
                FrameLayout.LayoutParams params =
                        (FrameLayout.LayoutParams) welcomeView.getLayoutParams();
                params.topMargin = curMarginPx;
                float fraction = animation.getAnimatedFraction();
                welcomeView.setAlpha(fraction);
                welcomeView.setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The fade starts 2000 ms after the slide ends and lasts 400 ms, so the banner is
                // removed about 3.2 seconds after it starts.
                ObjectAnimator o_fade = ObjectAnimator.ofFloat(welcomeView, "alpha", 1f, 0f);
                o_fade.setDuration(400);
                o_fade.setStartDelay(2000);
                o_fade.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        welcomeView.setVisibility(View.GONE);
                        contentView.removeView(welcomeView);
                    }
                });
                o_fade.start();

            }
        });
        animator.start();
    }

    /**
     * The view is built only while floatView is null. Later calls ignore isBindPhone and isAuth,
     * so changes must go through setBindPhone and setAuth.
     */
    public void showFloatView(final Activity act, boolean isBindPhone, boolean isAuth) {
        if (floatView == null) {
            floatView = new FloatView(act);
            floatView.setOnItemClickListener(new FloatView.ItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    // Indexes 0 to 4 map to forget password, change password, phone binding,
                    // switch account and real-name auth. Binding and auth open their info screens
                    // when already done, and any other index opens nothing.
                    DialogTemplateType type = null;
                    if (index == 0) {
                        type = DialogTemplateType.FORGET_PASSWORD_LAYOUT;
                    } else if (index == 1) {
                        type = DialogTemplateType.CHANGE_PASSWORD_LAYOUT;
                    } else if (index == 2) {
                        if (floatView.isBindPhone()) {
                            type = DialogTemplateType.BIND_PHONE_INFO;
                        } else {
                            type = DialogTemplateType.BIND_PHONE;
                        }

                    } else if (index == 3) {
                        type = DialogTemplateType.SWITCH_ACCOUNT;
                    } else if (index == 4) {
                        if (floatView.isAuth()) {
                            type = DialogTemplateType.REAL_NAME_AUTH_INFO;
                        } else {
                            type = DialogTemplateType.REAL_NAME_AUTH;
                        }
                    }
                    if (type != null) {
                        // An open dialog is dismissed before the new one replaces it in the field.
                        if (userCenterDialog != null) {
                            userCenterDialog.dismiss();
                        }
                        userCenterDialog = UserCenterDialog.newInstance(type);
                        // The dialog cannot be cancelled, so it closes only through its own
                        // controls.
                        userCenterDialog.cancelable(false);
                        userCenterDialog.show(act.getFragmentManager());
                    }
                }
            });
            floatView.initFloatView(act);
            floatView.setIsBindPhone(isBindPhone);
            floatView.setIsAuth(isAuth);
        }
    }

    public void setBindPhone(boolean isBindPhone) {
        if (floatView != null) {
            floatView.setIsBindPhone(isBindPhone);
        }
    }

    public void setAuth(boolean isAuth) {
        if (floatView != null) {
            floatView.setIsAuth(isAuth);
        }
    }

    public void hideFloatView(Activity act) {
        if (floatView != null) {
            // The view is removed from the window's decor view. Clearing the field lets the next
            // showFloatView build a new one with the flags it is given.
            FrameLayout contentView = (FrameLayout) act.getWindow().getDecorView();
            contentView.removeView(floatView);
            floatView = null;
        }

    }

    /**
     * The channel code comes from SZSDK's base info, so this needs SZSDK.init to have set up the
     * data manager.
     */
    public Map<String, Object> buildHttpHeaders(Context context) {
        Map<String, Object> headers = new HashMap<>();
        headers.put("xf-ip", NetworkUtils.getIpAddress(context));
        headers.put("xf-os", "android");
        headers.put("xf-deviceId", DeviceUtils.getDeviceCode(context));
        headers.put("xf-channelCode", SZSDK.getInstance().getSdkBaseInfo().getPackageChannel());

        return headers;
    }

    /**
     * 构造上报信息的基本字段
     *
     * @param info
     */
    public void fillUploadInfo(BaseLogInfo info) {
        SdkBaseInfo baseInfo = SZSDK.getInstance().getSdkBaseInfo();
        info.setChannelLabel(baseInfo.getPackageChannel());
        // The timestamp uses the device's default time zone, and a new formatter is made on each
        // call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        info.setDateTime(sdf.format(new Date()));
        info.setPackageId(baseInfo.getPackageId());
        info.setDeviceCode(DeviceUtils.getDeviceCode(context));
        info.setSdkVersion(SysaRiaSDK.getInstance().getSDKVersion());
        info.setGameVersion(AppUtils.getAppVersion(context));
        info.setChannelLabel(baseInfo.getPackageChannel());
        info.setSerialNumber(DeviceUtils.getSerialNumber());
        info.setIp(NetworkUtils.getIpAddress(context));
        info.setGameId(baseInfo.getGameId());
        info.setPhoneType(Build.MODEL);
        // Screen sizes are converted to strings by joining them with an empty string.
        info.setScreenWidth(DeviceUtils.getScreenWidth(context) + "");
        info.setScreenHeight(DeviceUtils.getScreenHeight(context) + "");
        info.setMac(NetworkUtils.getMacAddress(context));
        info.setImei(DeviceUtils.getImei(context));
        info.setAndroidId(DeviceUtils.getAndroidId(context));
        info.setOsVersion(Build.VERSION.RELEASE);
    }

    public boolean isFirstStart() {
        // Returns the value read at init, not the stored preference, which is already false by
        // then on a first launch.
        return firstStart;
    }

    public UserCenterDialog getUserCenterDialog() {
        // Null until a float-ball item first opens a dialog.
        return userCenterDialog;
    }
}
