/*
 * DialogFragment base in which onCreateDialog strips the title and window background, then
 * onCreateView inflates getLayoutId and calls bindViews at once with a holder over the new view.
 * Subclasses therefore wire their views inside bindViews rather than after show.
 */
package com.sysaria.sdk.external.basedialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 对话框基类: 子类给出布局 id, 在 bindViews 里绑定视图。
 */
public abstract class BaseDialog extends DialogFragment {

    /**
     * 布局资源 id (AppDialog 返回它)
     */
    protected int layoutRes;

    public abstract int getLayoutId();

    public abstract void bindViews(DialogViewHolder holder, BaseDialog dialog);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Features are requested right after the dialog is built because requestWindowFeature must
        // precede setting content, which DialogFragment does after onCreateView; called later it
        // throws.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // 无标题, 透明窗口背景, 只显示布局自身
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        bindViews(new DialogViewHolder(view), this);
        return view;
    }

    public BaseDialog cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public void show(FragmentManager manager) {
        // The simple class name becomes the fragment tag, so two dialogs of the same class share a
        // tag.
        show(manager, getClass().getSimpleName());
    }
}
