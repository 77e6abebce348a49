/*
 * A dialog whose content is filled in by a DialogListener: bindViews passes each view holder to
 * the listener and does nothing while none is set. The listener is written to the saved-state
 * Bundle as a Parcelable under "listener" and read back from it in onCreate.
 */
package com.sysaria.sdk.external.basedialog;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * 在{@link BaseDialog} 的基础上封装了一个监听器
 */
public class AppDialog extends BaseDialog
{

    /**
     * 监听器对象
     */
    private DialogListener listener;

    @Override
    public int getLayoutId()
    {
        return layoutRes;
    }

    /**
     * 将视图交给监听器处理
     */
    @Override
    public void bindViews(DialogViewHolder viewHolder, BaseDialog dialog)
    {
        if (listener != null)
        {
            listener.bindView(viewHolder, dialog);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        {
            listener = savedInstanceState.getParcelable("listener");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable("listener", listener);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The listener is cleared along with the view, so it is not held once its views are gone.
        listener = null;
    }

}
