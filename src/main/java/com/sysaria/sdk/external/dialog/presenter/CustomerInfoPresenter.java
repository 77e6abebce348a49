/*
 * Loads the customer service configuration for this game and package, then hands the view a list
 * of contacts and the service time string. The request is keyed by the game id and package id from
 * SdkBaseInfo. parseContacts turns the response into CountLabelInfo entries before the view sees
 * it.
 */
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
        // The package id is sent in its decimal string form.
        dataManager.requestServiceConfig(info.getGameId(), String.valueOf(info.getPackageId()), new INetworkListener() {
            @Override
            public void onFinished(JSONObject object) {
                SGameLog.i("getCustomerInfo onFinished:" + object.toString());
                String serviceTime = JsonUtils.getString(object, "time");
                if (get() != null) {
                    get().onCustomerInfoLoaded(parseContacts(object), serviceTime);
                }
            }

            @Override
            public void onError(String error) {
                SGameLog.i("getCustomerInfo onError:" + error);
                if (get() != null) {
                    get().onCustomerInfoFail(error);
                }
            }
        });
    }

    /**
     * Builds one CountLabelInfo per entry in the data array, reading an int type and a string
     * number. Any exception ends the loop but keeps what was already parsed. For example, with
     * three entries where the second lacks number, only the first contact is returned.
     */
    private List<CountLabelInfo> parseContacts(JSONObject obj) {
        List<CountLabelInfo> contacts = new ArrayList<>();
        JSONArray contactInfo = JsonUtils.getJSONArray(obj, "data");
        try {
            for (int i = 0; i < contactInfo.length(); i++) {
                JSONObject data = contactInfo.getJSONObject(i);
                CountLabelInfo contact = new CountLabelInfo();
                contact.setType(data.getInt("type"));
                contact.setNumber(data.getString("number"));
                contacts.add(contact);
            }
        } catch (Exception e) {
            SGameLog.e("parseContactInfo:" + e.getMessage());
        }
        return contacts;
    }
}
