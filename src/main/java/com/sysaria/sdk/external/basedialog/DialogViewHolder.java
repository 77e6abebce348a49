/*
 * Thin wrapper over a dialog's root view that looks child views up by id on every call, with no
 * caching.
 */
package com.sysaria.sdk.external.basedialog;

import android.view.View;
import android.widget.TextView;

/**
 * 按 id 取对话框布局里的视图
 */
public class DialogViewHolder {

    private final View rootView;

    public DialogViewHolder(View rootView) {
        this.rootView = rootView;
    }

    public View getView(int viewId) {
        return rootView.findViewById(viewId);
    }

    /**
     * The id must exist and name a TextView or subclass; otherwise the cast or the call fails.
     */
    public void setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }
}
