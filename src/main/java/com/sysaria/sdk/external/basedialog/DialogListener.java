/*
 * Implementations must be Parcelable, so anything they hold must survive parceling.
 */
package com.sysaria.sdk.external.basedialog;

import android.os.Parcelable;

/**
 * AppDialog 的监听器, 由它绑定视图; 可存入 Bundle, 对话框重建后仍能取回。
 */
public interface DialogListener extends Parcelable {

    void bindView(DialogViewHolder holder, BaseDialog dialog);
}
