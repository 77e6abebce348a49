package com.sysaria.sdk.external.dialog.presenter;

import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.core.SdkBaseInfo;
import com.sysaria.sdk.util.JsonUtils;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.SdkDataManager;
import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.holder.ValueHolder;
import com.sysaria.sdk.external.dialog.view.ListDialogView;
import com.sysaria.sdk.external.model.CountLabelInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerInfoPresenter extends ValueHolder<ListDialogView> {
    SdkDataManager dataManager;

    public CustomerInfoPresenter() {
        this.dataManager = SZSDK.getInstance().getSdkDataManager();
    }

    public void loadCustomerInfo() {
        SdkBaseInfo info = SZSDK.getInstance().getSdkBaseInfo();
        dataManager.sendUserBindRequest(info.getGameId(), String.valueOf(info.getPackageId()), new INetworkListener() {
            @Override
            public void onFinished(JSONObject object) {
                SGameLog.i("getCustomerInfo onFinished:" + object.toString());
                String phone_number = JsonUtils.getString(object, "time");
                if (get() != null) {
                    get().showItems(parseContacts(object), phone_number);
                }
            }

            @Override
            public void onError(String error) {
                SGameLog.i("getCustomerInfo onError:" + error);
                if (get() != null) {
                    get().showTitle(error);
                }
            }
        });
    }

    private List<CountLabelInfo> parseContacts(JSONObject obj) {
        List<CountLabelInfo> part = new ArrayList<>();
        JSONArray contactInfo = JsonUtils.getJSONArray(obj, "data");
        try {
            for (int i = 0; i < contactInfo.length(); i++) {
                JSONObject data = contactInfo.getJSONObject(i);
                CountLabelInfo dialogInfo = new CountLabelInfo();
                dialogInfo.setCount(data.getInt("type"));
                dialogInfo.setLabel(data.getString("number"));
                part.add(dialogInfo);
            }
        } catch (Exception e) {
            SGameLog.e("parseContactInfo:" + e.getMessage());
        }
        return part;
    }
}
