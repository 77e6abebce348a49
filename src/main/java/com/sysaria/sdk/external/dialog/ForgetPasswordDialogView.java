/*
 * Contact-support screen shown inside a UserCenterDialog. It shows a version label and a
 * service-time line, and fills a ListView with contacts that CustomerInfoPresenter loads. onShow
 * builds the shared contact list and ContactAdapter before asking the presenter to load, so
 * onCustomerInfoLoaded always has an adapter to add to. Tapping a row's action copies the contact
 * value to the clipboard for type 0 and starts a phone call for any other type. bindView shows a
 * back button that returns to the login template when the host is on its login flow, and a close
 * button otherwise.
 */
package com.sysaria.sdk.external.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.util.InputValidator;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.holder.ValueHolder;
import com.sysaria.sdk.external.dialog.view.ListDialogView;
import com.sysaria.sdk.external.dialog.presenter.CustomerInfoPresenter;
import com.sysaria.sdk.external.util.ToastUtils;
import com.sysaria.sdk.external.model.CountLabelInfo;
import com.sysaria.sdk.external.resource.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系客服布局
 */
public class ForgetPasswordDialogView extends DialogTemplate implements View.OnClickListener, ListDialogView {
    private ListView contactListView;
    private ContactAdapter contactAdapter;
    List<CountLabelInfo> contactList;
    CustomerInfoPresenter presenter;
    UserCenterDialog userCenterDialog;
    TextView versionText, serviceTimeText;

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("rgsdk_dialog_forget_password");
    }

    @Override
    public void bindView(View view, BaseDialog userCenterDialog) {
        versionText = (TextView) view.findViewById(ResourceHelper.getViewId("tv_version_name"));
        serviceTimeText = (TextView) view.findViewById(ResourceHelper.getViewId("tv_service_time"));
        this.userCenterDialog = (UserCenterDialog) userCenterDialog;
        // The version label is fixed text, set here and not read from the app.
        versionText.setText("v1.1.1");
        View close = view.findViewById(ResourceHelper.getViewId("fl_close"));
        View back = view.findViewById(ResourceHelper.getViewId("fl_back"));
        contactListView = (ListView)view.findViewById(ResourceHelper.getViewId("list_view"));
        // On the login flow the user goes back to the login template, not out of the dialog;
        // elsewhere the close button dismisses it.
        if (this.userCenterDialog.isLoginTemplate()) {
            close.setVisibility(View.GONE);
            back.setVisibility(View.VISIBLE);
        }
        else {
            close.setVisibility(View.VISIBLE);
            back.setVisibility(View.GONE);
        }
        close.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onShow() {
        // The adapter keeps this same list object. addContacts then appends to contactList, and
        // the click listener's contactList.get(position) reads the same rows the adapter shows. A
        // new list on each onShow means each showing starts empty.
        contactList = new ArrayList<>();
        contactAdapter = new ContactAdapter(contactList, userCenterDialog.getActivity());
        contactAdapter.setOnContactClickListener(new ContactAdapter.OnContactClickListener() {
            @Override public void onContactClick(int position) {
                int contactType = contactList.get(position).getType();
                String contact = contactList.get(position).getNumber();
                // Type 0 entries are copied; every other type value is treated as a phone number
                // to call.
                if (contactType == 0) {
                    copyToClipboard(contact);
                } else {
                    InputValidator.callPhone(userCenterDialog.getActivity(), contact);
                }
            }
        });
        contactListView.setAdapter(contactAdapter);

        getPresenter();
        // Loading starts only after the adapter is attached, so results always reach a list that
        // is on screen.
        presenter.loadCustomerInfo();
    }

    /**
     * Left empty, so a failed load shows no message and the list stays empty.
     */
    @Override
    public void onCustomerInfoFail(String message) {

    }

    /**
     * Creates the presenter once and registers this view as its callback.
     */
    public ValueHolder getPresenter() {
        if (presenter == null) {
            presenter = new CustomerInfoPresenter();
            presenter.set(this);
        }
        return presenter;
    }

    @Override
    public void release() {
        if (presenter != null) {
            presenter.clear();
        }
        userCenterDialog = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getViewId("fl_close")) {
            userCenterDialog.dismiss();
        }
        else if (v.getId() == ResourceHelper.getViewId("fl_back")) {
            userCenterDialog.switchTemplate(DialogTemplateType.LOGIN_LAYOUT);
        }
    }

    /**
     * Skips everything, toast included, when the host has no activity; the clip is stored as plain
     * text with the label "text".
     */
    private void copyToClipboard(String text) {
        Activity activity = userCenterDialog.getActivity();
        if (activity != null) {
            ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("text", text);
            clipboardManager.setPrimaryClip(clipData);
            ToastUtils.showToast(activity, ResourceHelper.getString("text_copy_success"));
        }
    }

    @Override
    public void onCustomerInfoLoaded(List<CountLabelInfo> contacts, String serviceTime) {
        if (serviceTime != null) {
            // Appended to the label's existing text, so that text stays in front of the loaded
            // service time.
            serviceTimeText.setText(serviceTimeText.getText().toString() + serviceTime);
        }
        // ArrayList.addAll throws NullPointerException on a null list, so the presenter must pass
        // a non-null contact list.
        contactAdapter.addContacts(contacts);
    }

    /**
     * Binds CountLabelInfo items to rows and reports action taps by position through
     * OnContactClickListener; it works directly on the list passed to its constructor, not on a
     * copy.
     */
    public static class ContactAdapter extends BaseAdapter {
        List<CountLabelInfo> contacts;
        public interface OnContactClickListener {
            void onContactClick(int position);
        }
        OnContactClickListener listener;
        private Context context;
        private LayoutInflater inflater;

        public ContactAdapter(List<CountLabelInfo> contacts, Context context) {
            inflater = LayoutInflater.from(context);
            this.contacts = contacts;
            this.context = context;

        }

        public void addContacts(List<CountLabelInfo> datas) {
            contacts.addAll(datas);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int i) {
            return contacts.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ContactViewHolder holder;
            // A row view is inflated only when there is no view to recycle; its child views are
            // stored in a ContactViewHolder tag so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ContactViewHolder();
                convertView = inflater.inflate(ResourceHelper.getLayoutId("rgsdk_list_contact_item"), null);
                holder.emailText = (TextView) convertView.findViewById(ResourceHelper.getViewId("tv_email"));
                holder.copyText = (TextView) convertView.findViewById(ResourceHelper.getViewId("tv_copy"));
                holder.iconView = (ImageView) convertView.findViewById(ResourceHelper.getViewId("iv_icon"));
                convertView.setTag(holder);
            }
            else {
                holder = (ContactViewHolder) convertView.getTag();
            }
            // The number text appears for both types; only the icon and the action label depend on
            // the type.
            holder.emailText.setText(contacts.get(position).getNumber());
            if (contacts.get(position).getType() == 0) {
                holder.iconView.setImageResource(ResourceHelper.getDrawableId("rgsdk_ic_qq"));
                holder.copyText.setText(ResourceHelper.getString("text_copy"));
            }
            else {
                holder.iconView.setImageResource(ResourceHelper.getDrawableId("rgsdk_ic_phone_call"));
                holder.copyText.setText(ResourceHelper.getString("text_call"));
            }
            // A new listener is set on every bind, so a recycled row reports its current position
            // and not the one it was first built for.
            holder.copyText.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    SGameLog.i("onClick:" + position);
                    if (listener != null) {
                        listener.onContactClick(position);
                    }
                }
            });
            return convertView;
        }

        public void setOnContactClickListener(OnContactClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Holds one row's child views between recycles.
     */
    public static class ContactViewHolder {
        public TextView emailText;
        public TextView copyText;
        public ImageView iconView;
    }
}
