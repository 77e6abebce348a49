/*
 * Holds a reference to the user center view and adds no requests of its own.
 */
package com.sysaria.sdk.external.dialog.presenter;

import com.sysaria.sdk.external.holder.ValueHolder;
import com.sysaria.sdk.external.dialog.view.BaseDialogView;

public class UserCenterPresenter extends ValueHolder<BaseDialogView> {
}
