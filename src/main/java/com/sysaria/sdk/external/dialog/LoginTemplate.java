/*
 * Runs the account login page of the user center dialog. bindView looks up the views and routes
 * every click to onClick. onShow then prefills the saved username and password, loads the login
 * plugin's remembered accounts into a drop-down list and creates the presenter. onClick either
 * switches the dialog to another template, toggles the drop-down or the password mask, or runs
 * doLogin, which validates input locally before handing off to the presenter. The presenter
 * answers through onLoginSuccess or onLoginFail. bindView must run before onShow, and onShow
 * before a login click, because doLogin uses the presenter field directly.
 */
package com.sysaria.sdk.external.dialog;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.util.CollectionUtil;
import com.sysaria.sdk.util.InputValidator;
import com.sysaria.sdk.util.PreferenceUtil;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.holder.ValueHolder;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.dialog.view.InputDialogView;
import com.sysaria.sdk.external.dialog.presenter.LoginPresenter;
import com.sysaria.sdk.external.model.AccountItem;
import com.sysaria.sdk.external.pay.SZLoginPlugin;
import com.sysaria.sdk.external.resource.ResourceHelper;
import com.sysaria.sdk.external.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginTemplate extends DialogTemplate implements View.OnClickListener, InputDialogView {

    /**
     * Created lazily by getPresenter and nulled by release, so each show after a release gets a
     * fresh presenter bound to this view.
     */
    private LoginPresenter presenter;
    private FrameLayout expandLayout;
    private ListView accountListView;
    private ImageView showPwdIcon;
    private ImageView dropDownIcon;
    private TextView registerUserView;
    private TextView forgetPwdView;
    private Button confirmButton;
    private EditText usernameInput;
    private EditText passwordInput;
    private UserCenterDialog userCenterDialog;
    /**
     * False means the account list is collapsed; toggleAccountList flips it together with the list
     * visibility and the arrow icon.
     */
    private boolean dropDownExpanded;
    /**
     * Starts false, meaning masked; the fl_show_pwd click flips it.
     */
    private boolean passwordVisible;
    private AccountAdapter accountAdapter;
    /**
     * The same list instance is handed to AccountAdapter, so removals here and positions from item
     * clicks stay aligned with the rows shown.
     */
    private List<AccountItem> accountList;

    @Override
    public void bindView(View root, BaseDialog dialog) {
        // The cast assumes this template is only hosted by a UserCenterDialog; every later
        // navigation, toast and loading call goes through this reference.
        userCenterDialog = (UserCenterDialog)dialog;
        confirmButton = (Button) root.findViewById(ResourceHelper.getViewId("btn_confirm"));
        showPwdIcon = (ImageView) root.findViewById(ResourceHelper.getViewId("iv_show_pwd"));
        expandLayout = (FrameLayout) root.findViewById(ResourceHelper.getViewId("fl_expand"));
        dropDownIcon = (ImageView) root.findViewById(ResourceHelper.getViewId("iv_drop_down"));
        registerUserView = (TextView) root.findViewById(ResourceHelper.getViewId("tv_register_user"));
        forgetPwdView = (TextView) root.findViewById(ResourceHelper.getViewId("tv_forget_pwd"));
        accountListView = (ListView) root.findViewById(ResourceHelper.getViewId("list_view"));
        usernameInput = (EditText) root.findViewById(ResourceHelper.getViewId("edt_username"));
        passwordInput = (EditText) root.findViewById(ResourceHelper.getViewId("edt_password"));

        confirmButton.setOnClickListener(this);
        expandLayout.setOnClickListener(this);
        registerUserView.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);

        // These containers only get the listener and are not kept as fields; onClick tells them
        // apart by id.
        View customer = root.findViewById(ResourceHelper.getViewId("fl_customer"));
        customer.setOnClickListener(this);
        View showPwdView = root.findViewById(ResourceHelper.getViewId("fl_show_pwd"));
        showPwdView.setOnClickListener(this);
        root.findViewById(ResourceHelper.getViewId("fl_back")).setOnClickListener(this);

        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes accountList directly; choosing a row copies its username and
                // stored password into the inputs and collapses the list again.
                AccountItem item = accountList.get(position);
                usernameInput.setText(item.getUsername());
                passwordInput.setText(item.getPassword());
                toggleAccountList();
            }
        });
    }

    @Override
    public void onShow() {
        // Prefills from the values PreferenceUtil holds under loginUserName and loginPassword,
        // passing an empty string as the default, and puts the username cursor at the end.
        String username = getSavedUsername();
        usernameInput.setText(username);
        usernameInput.setSelection(username.length());
        String password = getSavedPassword();
        passwordInput.setText(password);

        SZLoginPlugin plugin = SZSDK.getInstance().getLoginPlugin();
        // Copied into a new ArrayList so this page can drop rows locally; this page changes the
        // plugin's accounts only through removeLoginUser.
        accountList = new ArrayList<>(plugin.getUserList());
        accountAdapter = new AccountAdapter(accountList, userCenterDialog.getActivity());
        accountAdapter.setListener(new AccountAdapter.OnRemoveListener() {
            @Override
            public void onRemove(int position) {
                // Order matters: the username is read from accountList before the row is removed,
                // the plugin forgets that user, and only then is the adapter told to redraw. With
                // a null plugin nothing is removed.
                SZLoginPlugin plugin = SZSDK.getInstance().getLoginPlugin();
                if(plugin!=null){
                    plugin.removeLoginUser(accountList.get(position).getUsername());
                    accountList.remove(position);

                    accountAdapter.notifyDataSetChanged();
                }
            }
        });
        accountListView.setAdapter(accountAdapter);
        // Called for its side effect of creating the presenter, which doLogin later uses without a
        // null check.
        getPresenter();
    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("rgsdk_dialog_login_v2");
    }

    public ValueHolder getPresenter() {
        if (presenter == null) {
            presenter = new LoginPresenter();
            presenter.set(this);
        }
        return presenter;
    }

    @Override
    public void release() {
        // Clears the presenter's link to this view before dropping it; the dialog reference is
        // nulled too, so callbacks arriving afterwards skip their null-checked branches.
        if (presenter != null) {
            presenter.clear();
        }
        presenter = null;
        userCenterDialog = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getViewId("btn_confirm")) {
            // 登录
            doLogin();
        }
        else if (v.getId() == ResourceHelper.getViewId("fl_customer")) {
            // 在线客服
            userCenterDialog.switchTemplate(DialogTemplateType.FORGET_PASSWORD_LAYOUT);
        }
        else if (v.getId() == ResourceHelper.getViewId("tv_register_user")) {
            // 注册
            userCenterDialog.switchTemplate(DialogTemplateType.REGISTER_LAYOUT);
        }
        else if (v.getId() == ResourceHelper.getViewId("tv_forget_pwd")) {
            // 忘记密码
            userCenterDialog.switchTemplate(DialogTemplateType.GET_SMS_PWD);
        }
        else if (v.getId() == ResourceHelper.getViewId("fl_back")) {
            // When the dialog was not opened for login, back returns to the user center page;
            // otherwise back closes the whole dialog.
            if (!this.userCenterDialog.isLoginTemplate()) {
                userCenterDialog.switchTemplate(DialogTemplateType.USER_CENTER_LAYOUT);
            }else{
                userCenterDialog.dismiss();
            }
        }else if (v.getId() == ResourceHelper.getViewId("fl_expand")) {
            // With no remembered accounts the arrow does nothing, so an empty list is never
            // expanded.
            if(!CollectionUtil.isEmpty(accountList)){
                toggleAccountList();
            }
        }
        else if (v.getId() == ResourceHelper.getViewId("fl_show_pwd")) {
            // Flips the flag, then picks both the icon and the transformation from it: true shows
            // plain text, false masks the password.
            passwordVisible = !passwordVisible;
            showPwdIcon.setImageResource(ResourceHelper.getDrawableId(passwordVisible ? "rgsdk_pwd_checked" : "rgsdk_pwd_unchecked"));
            passwordInput.setTransformationMethod(passwordVisible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * Expanded shows the list with the up arrow; collapsed hides it as GONE, so it takes no space,
     * and shows the down arrow.
     */
    private void toggleAccountList() {
        if (dropDownExpanded) {
            dropDownIcon.setImageResource(ResourceHelper.getDrawableId("rgsdk_ic_dropdown"));
            accountListView.setVisibility(View.GONE);
        }
        else {
            dropDownIcon.setImageResource(ResourceHelper.getDrawableId("rgsdk_ic_dropup"));
            accountListView.setVisibility(View.VISIBLE);
        }
        dropDownExpanded = !dropDownExpanded;
    }

    private void doLogin() {
        // Both values are trimmed, so surrounding spaces are neither validated nor sent.
        String username = usernameInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        // Checks stop at the first failure: empty field, then username format, then password
        // format, each with its own toast. Only input that passes all three shows the loading view
        // and reaches presenter.login.
        if (username.isEmpty() || password.isEmpty()) {
            ToastUtils.showToast(userCenterDialog.getActivity(), ResourceHelper.getString("msg_username_pwd_nil"));
        }
        else if (!InputValidator.isValidUsername(username)) {
            ToastUtils.showToast(userCenterDialog.getActivity(), ResourceHelper.getString("msg_invalid_username"));
        }
        else if (!InputValidator.isValidPassword(password)) {
            ToastUtils.showToast(userCenterDialog.getActivity(), ResourceHelper.getString("msg_invalid_password"));
        }
        else {
            if(userCenterDialog!=null){
                userCenterDialog.showLoading();
            }
            presenter.login(username, password);
        }
    }

    @Override
    public void onLoginSuccess(String username, String password) {
        if(userCenterDialog!=null){
            userCenterDialog.dismissLoading();
            userCenterDialog.dismiss();
        }
    }

    @Override
    public void onLoginFail(String message) {
        if(userCenterDialog!=null){
            ToastUtils.showToast(userCenterDialog.getActivity(), message);
            userCenterDialog.dismissLoading();
        }
    }

    public String getSavedUsername(){
        return  (String) PreferenceUtil.get(userCenterDialog.getActivity(),"loginUserName","");
    }

    public String getSavedPassword(){
        return  (String) PreferenceUtil.get(userCenterDialog.getActivity(),"loginPassword","");
    }

    /**
     * Adapter over the shared account list that shows each username with a remove button; the
     * removal itself is delegated to OnRemoveListener.
     */
    public static class AccountAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private List<AccountItem> accounts;
        OnRemoveListener listener;

        public interface OnRemoveListener{
            void onRemove(int position);
        }

        public void setListener(OnRemoveListener listener) {
            this.listener = listener;
        }

        public AccountAdapter(List<AccountItem> list, Context context) {
            this.inflater = LayoutInflater.from(context);
            this.accounts = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the item click handler looks rows up by position instead.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a row is inflated and its views cached in a ViewHolder tag only
            // when convertView is null.
            if(convertView==null){
                holder = new ViewHolder();
                convertView = inflater.inflate(ResourceHelper.getLayoutId("rgsdk_list_user_item"),null);
                holder.nameView = (TextView) convertView.findViewById(ResourceHelper.getViewId("tv_name"));
                holder.closeView = (FrameLayout) convertView.findViewById(ResourceHelper.getViewId("fl_close"));
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(accounts.get(position).getUsername());
            // The listener is replaced on every bind so it captures the row's current position;
            // after notifyDataSetChanged the rows rebind and positions shift with the list.
            holder.closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SGameLog.i("onClick:"+position);
                    // When no listener is set, pressing remove only logs the position.
                    if(listener!=null){
                        listener.onRemove(position);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Caches the name text and close button of one recycled row.
     */
    public static class ViewHolder{
        public TextView nameView;
        public FrameLayout closeView;
    }
}
