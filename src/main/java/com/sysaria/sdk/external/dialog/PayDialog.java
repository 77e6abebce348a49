/*
 * Payment-choice dialog for one order. newInstance packs the username, the order and a test-mode
 * flag into the argument Bundle, onCreate reads them back, and bindViews fills in the price,
 * username and item name. Each button dismisses the dialog and then reports the choice to the
 * PayCallback set through setCallback, if there is one. When the flag is set, the channel layout
 * is hidden and two buttons that report a simulated success or failure are shown instead.
 */
package com.sysaria.sdk.external.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.sysaria.sdk.base.model.SZOrderInfo;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.basedialog.DialogViewHolder;
import com.sysaria.sdk.external.resource.ResourceHelper;

public class PayDialog extends BaseDialog implements View.OnClickListener {
    private SZOrderInfo orderInfo;
    private String username;
    private PayCallback callback;
    private boolean showClientPay;

    public static PayDialog newInstance(boolean isShowClientPay, String username, SZOrderInfo orderInfo) {
        Bundle args = new Bundle();
        args.putString("username", username);
        args.putBoolean("isShowClientPay", isShowClientPay);
        // The order crosses the Bundle as a Serializable, so SZOrderInfo must stay serializable.
        args.putSerializable("orderInfo", orderInfo);
        PayDialog fragment = new PayDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundles = getArguments();
        // Assumes creation through newInstance; without arguments, getArguments() returns null
        // here.
        username = bundles.getString("username");
        orderInfo = (SZOrderInfo) bundles.getSerializable("orderInfo");
        showClientPay = bundles.getBoolean("isShowClientPay");
    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("rgsdk_dialog_pay_v1");
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void bindViews(DialogViewHolder holder, BaseDialog dialog) {
        // With a null order, nothing is filled and no listener is attached, so every button stays
        // inert.
        if (orderInfo != null) {
            // The price is shown with the yuan suffix, so a price of 6 reads as 6元.
            holder.setText(ResourceHelper.getViewId("tv_pay_price"), orderInfo.getItemPrice() + "元");
            holder.setText(ResourceHelper.getViewId("tv_username"), username);
            holder.setText(ResourceHelper.getViewId("tv_item_name"), orderInfo.getItemName());
            holder.setOnClickListener(ResourceHelper.getViewId("fl_back"), this);
            holder.setOnClickListener(ResourceHelper.getViewId("fl_ali_pay"), this);
            holder.setOnClickListener(ResourceHelper.getViewId("fl_wx_pay"), this);

            // In test mode the back and channel listeners above are still set, but the channel
            // layout is gone, so only back and the two test buttons can be tapped.
            if (showClientPay) {
                View llTestPay = holder.getView(ResourceHelper.getViewId("ll_test_pay"));
                View llPayLayout = holder.getView(ResourceHelper.getViewId("ll_pay_layout"));
                llTestPay.setVisibility(View.VISIBLE);
                llPayLayout.setVisibility(View.GONE);

                holder.setOnClickListener(ResourceHelper.getViewId("btn_pay_fail"), this);
                holder.setOnClickListener(ResourceHelper.getViewId("btn_pay_success"), this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The channel codes passed on are 1 for fl_ali_pay and 0 for fl_wx_pay; every branch
        // dismisses before calling back, and each callback receives the same order object.
        if (v.getId() == ResourceHelper.getViewId("fl_ali_pay")) {
            dismiss();
            if (callback != null) {
                callback.onPayChannelSelected(orderInfo, 1);
            }
        } else if (v.getId() == ResourceHelper.getViewId("fl_wx_pay")) {
            dismiss();
            if (callback != null) {
                callback.onPayChannelSelected(orderInfo, 0);
            }
        } else if (v.getId() == ResourceHelper.getViewId("fl_back")) {
            dismiss();
            if (callback != null) {
                callback.onBackClick(orderInfo);
            }
        } else if (v.getId() == ResourceHelper.getViewId("btn_pay_fail")) {
            dismiss();
            if (callback != null) {
                callback.onTestPayResult(orderInfo, false);
            }
        } else if (v.getId() == ResourceHelper.getViewId("btn_pay_success")) {
            dismiss();
            if (callback != null) {
                callback.onTestPayResult(orderInfo, true);
            }
        }
    }

    /**
     * Receives the order with every event; payType carries the channel codes used in onClick.
     */
    public interface PayCallback {
        void onBackClick(SZOrderInfo orderModel);

        void onPayChannelSelected(SZOrderInfo orderModel, int payType);

        void onTestPayResult(SZOrderInfo orderModel, boolean isSuccess);
    }
}
