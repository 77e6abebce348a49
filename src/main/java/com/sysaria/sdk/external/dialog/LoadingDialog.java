/*
 * Dialog that plays a named animation on the iv_loading image while work is in progress.
 * newInstance attaches an empty argument Bundle, and bindViews loads the animation resource and
 * starts it each time views are bound.
 */
package com.sysaria.sdk.external.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.basedialog.DialogViewHolder;
import com.sysaria.sdk.external.resource.ResourceHelper;

public class LoadingDialog extends BaseDialog {
    public static LoadingDialog newInstance(){
        Bundle args = new Bundle();
        LoadingDialog fragment = new LoadingDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("rgsdk_dialog_loading");
    }

    @Override
    public void bindViews(DialogViewHolder holder, BaseDialog dialog) {
        ImageView loadingImageView = (ImageView) holder.getView(ResourceHelper.getViewId("iv_loading"));
        // getActivity() supplies the context, so the fragment must be attached when views are
        // bound.
        Animation loadingAnimation = AnimationUtils.loadAnimation(getActivity(),
                ResourceHelper.getAnimId("rgsdk_dialog_loading_anim"));
        loadingAnimation.setInterpolator(new LinearInterpolator()); // 匀速变化
        // Any animation already on the image is cleared before the freshly loaded one starts.
        loadingImageView.clearAnimation();
        loadingImageView.startAnimation(loadingAnimation);
    }
}
