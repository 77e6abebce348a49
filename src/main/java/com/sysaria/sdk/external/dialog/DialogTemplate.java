/*
 * Abstract page for UserCenterDialog: reset delegates to onShow, which subclasses override to
 * refresh the page each time it is shown, and release is the cleanup hook.
 */
package com.sysaria.sdk.external.dialog;

import android.view.View;

import com.sysaria.sdk.external.basedialog.BaseDialog;

/**
 * UserCenterDialog 的一页内容: 先 bindView 绑定新布局, 再 reset 显示。
 */
public abstract class DialogTemplate {

    public abstract int getLayoutId();

    public abstract void bindView(View view, BaseDialog dialog);

    /**
     * 显示模板
     */
    public void reset() {
        onShow();
    }

    public void onShow() {
    }

    /**
     * 对话框销毁时释放
     */
    public void release() {
    }
}
