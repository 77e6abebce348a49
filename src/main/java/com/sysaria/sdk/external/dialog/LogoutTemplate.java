/*
 * Shows the logout confirmation page of the user center dialog. bindView wires the back-to-game
 * link, the confirm button and the close button to onClick. Closing or going back just dismisses
 * the dialog. Confirm logs the current user out and switches the same dialog to the login template
 * so another account can sign in. The page has no presenter, and getPresenter always returns null.
 */
package com.sysaria.sdk.external.dialog;

import android.view.View;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.external.holder.ValueHolder;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.resource.ResourceHelper;

public class LogoutTemplate extends DialogTemplate implements View.OnClickListener {

    private UserCenterDialog userCenterDialog;

    public LogoutTemplate() {
    }

    @Override
    public void bindView(View root, BaseDialog dialog) {
        userCenterDialog = (UserCenterDialog)dialog;
        View backToGame = root.findViewById(ResourceHelper.getViewId("tv_back_game"));
        backToGame.setOnClickListener(this);
        View enterButton = root.findViewById(ResourceHelper.getViewId("btn_confirm"));
        enterButton.setOnClickListener(this);
        View close = root.findViewById(ResourceHelper.getViewId("fl_close"));
        close.setOnClickListener(this);
    }

    @Override
    public void onShow() {
        getPresenter();
    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("rgsdk_dialog_logout");
    }

    public ValueHolder getPresenter() {
        return null;
    }

    @Override
    public void release() {
        userCenterDialog = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getViewId("fl_close")) {
            //关闭
            userCenterDialog.dismiss();
        }
        else if (v.getId() == ResourceHelper.getViewId("btn_confirm")) {
            //切换账号
            SysaRiaSDK.getInstance().logout(userCenterDialog.getActivity());
            // The logout runs first, so the login page opens with no active session; the dialog
            // stays open across the switch.
            userCenterDialog.switchTemplate(DialogTemplateType.LOGIN_LAYOUT);
        }
        else if (v.getId() == ResourceHelper.getViewId("tv_back_game")) {
            //返回游戏
            userCenterDialog.dismiss();
        }
    }
}
