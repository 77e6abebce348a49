/*
 * Confirmation dialog shown before leaving the game: one button only closes the dialog, and the
 * other closes it and ends the process. newInstance attaches an empty argument Bundle, and
 * bindViews routes both buttons to one shared listener.
 */
package com.sysaria.sdk.external.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.basedialog.DialogViewHolder;
import com.sysaria.sdk.external.resource.ResourceHelper;

public class ExitDialog extends BaseDialog{
    public static ExitDialog newInstance(){
        Bundle args = new Bundle();
        ExitDialog fragment = new ExitDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("rgsdk_dialog_exit_game");
    }

    @Override
    public void bindViews(DialogViewHolder holder, final BaseDialog dialog) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == ResourceHelper.getViewId("tv_back_game")){
                    dialog.dismiss();
                }else{
                    dialog.dismiss();
                    System.exit(0);
                }
            }
        };
        holder.setOnClickListener(ResourceHelper.getViewId("tv_back_game"), listener);
        holder.setOnClickListener(ResourceHelper.getViewId("tv_exit_game"), listener);
    }
}
