/*
 * Floating button that expands into a five-item menu on the side FloatDragView reports, and
 * collapses again on the next tap. It inflates an outer layout with left and right menu slots,
 * plus a separate menu view that is added to one slot on expand and removed on collapse. A
 * FloatDragView built in initFloatView handles position and snapping, and toggleExpand moves its
 * view and reports each change to it. A menu tap collapses the menu and passes the item's
 * position, 0 to 4, to the ItemClickListener. The bind-phone flag also relabels the third item.
 */
package com.sysaria.sdk.external.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sysaria.sdk.util.DeviceUtils;
import com.sysaria.sdk.external.resource.ResourceHelper;

public class FloatView extends FrameLayout {
    /**
     * Inflated once and reused; it sits inside flLeftView or flRightView only while the menu is
     * expanded.
     */
    View menuView;

    FrameLayout flLeftView;
    FrameLayout flRightView;
    FrameLayout flView;

    /**
     * Null until initFloatView runs, and toggleExpand uses it without a null check, so
     * initFloatView must come before the first tap.
     */
    FloatDragView floatDragView;

    View llMenu1, llMenu2, llMenu3, llMenu4, llMenu5;
    TextView tvMenu3;

    /**
     * False means collapsed; toggleExpand flips it as its last step.
     */
    private boolean isExpand;

    ItemClickListener clickListener;

    /**
     * One shared listener serves all five menu rows and tells them apart by view id.
     */
    private MenuItemClickListener itemClickListener = new MenuItemClickListener();
    private boolean isBindPhone;
    private boolean isAuth;

    public FloatView(@NonNull Context context) {
        this(context, null);
    }

    public FloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = LayoutInflater.from(context)
                .inflate(ResourceHelper.getLayoutId("rgsdk_view_float_menu"), null);
        menuView = LayoutInflater.from(context)
                .inflate(ResourceHelper.getLayoutId("rgsdk_view_float_menu_item"), null);

        flLeftView = (FrameLayout) view.findViewById(ResourceHelper.getViewId("fl_left"));
        flRightView = (FrameLayout) view.findViewById(ResourceHelper.getViewId("fl_right"));
        flView = (FrameLayout) view.findViewById(ResourceHelper.getViewId("fl_view"));

        llMenu1 = menuView.findViewById(ResourceHelper.getViewId("ll_menu_1"));
        llMenu2 = menuView.findViewById(ResourceHelper.getViewId("ll_menu_2"));
        llMenu3 = menuView.findViewById(ResourceHelper.getViewId("ll_menu_3"));
        llMenu4 = menuView.findViewById(ResourceHelper.getViewId("ll_menu_4"));
        llMenu5 = menuView.findViewById(ResourceHelper.getViewId("ll_menu_5"));

        tvMenu3 = (TextView) menuView.findViewById(ResourceHelper.getViewId("tv_menu_3"));

        llMenu1.setOnClickListener(itemClickListener);
        llMenu2.setOnClickListener(itemClickListener);
        llMenu3.setOnClickListener(itemClickListener);
        llMenu4.setOnClickListener(itemClickListener);
        llMenu5.setOnClickListener(itemClickListener);

        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // A tap anywhere on this view toggles the menu.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("FloatView", "onClick");
                toggleExpand();
            }
        });
    }

    private class MenuItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Items are only reachable while expanded, so toggling first collapses the menu before
            // the choice is reported.
            toggleExpand();
            // An unmatched id falls back to position 0, the same as the first row.
            int pos = 0;
            if (v.getId() == ResourceHelper.getViewId("ll_menu_1")) {
                pos = 0;
            } else if (v.getId() == ResourceHelper.getViewId("ll_menu_2")) {
                pos = 1;
            } else if (v.getId() == ResourceHelper.getViewId("ll_menu_3")) {
                pos = 2;
            } else if (v.getId() == ResourceHelper.getViewId("ll_menu_4")) {
                pos = 3;
            } else if (v.getId() == ResourceHelper.getViewId("ll_menu_5")) {
                pos = 4;
            }
            Log.i("FloatView", "llMenu onClick:" + pos);
            if (clickListener != null) {
                clickListener.onItemClick(pos);
            }
        }
    }

    private void toggleExpand() {
        // The side is read before the state flips, so a collapse removes the menu from the slot it
        // was added to, as long as the side has not changed in between.
        FrameLayout parent = floatDragView.isMenuOnRightSide() ? flRightView : flLeftView;

        if (isExpand) {
            parent.setOnClickListener(null);
            // Both slots are hidden on collapse, whichever one held the menu.
            flLeftView.setVisibility(View.GONE);
            flRightView.setVisibility(View.GONE);

            parent.removeView(menuView);
            if (!floatDragView.isMenuOnRightSide()) {
                // Example: if maxX is 1080 and dp2px(50) returns 150, the button's left margin
                // becomes 930; the current top is kept.
                int leftMargin = floatDragView.getMaxX() - DeviceUtils.dp2px(getContext(), 50.0F);
                floatDragView.getView().setLayoutParams(
                        createLayoutParams(leftMargin, floatDragView.getView().getTop(), 0, 0)
                );
            } else {
                // Snapping is posted, so it runs after this click handling and the menu removal
                // have finished.
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        floatDragView.snapToEdge();
                    }
                });
            }
        } else {
            parent.setVisibility(View.VISIBLE);
            parent.addView(menuView);
            if (!floatDragView.isMenuOnRightSide()) {
                // Expanding on the left puts the button dp2px(341) back from maxX, which is 291dp
                // further left than the collapsed margin.
                int leftMargin = floatDragView.getMaxX() - DeviceUtils.dp2px(getContext(), 341.0F);
                Log.i("FloatView", "" + floatDragView.getView().getWidth());
                floatDragView.getView().setLayoutParams(
                        createLayoutParams(leftMargin, floatDragView.getView().getTop(), 0, 0)
                );
            }
        }
        // The drag view receives the state before the flip, so true means the menu is now
        // collapsing.
        floatDragView.onExpandChanged(isExpand);
        isExpand = !isExpand;
    }

    /**
     * Only the margins position the view; width and height stay wrap_content.
     */
    private FrameLayout.LayoutParams createLayoutParams(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(left, top, right, bottom);

        return params;
    }

    public void initFloatView(Activity activity) {
        boolean isLand = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        int screenWidth = DeviceUtils.getScreenWidth(activity);
        int startX = screenWidth / 2;
        // In landscape, the start X is half the screen height instead of half the width.
        if (isLand) {
            startX = DeviceUtils.getScreenHeight(activity) / 2;
        }
        this.floatDragView = new FloatDragView.Builder()
                .setActivity(activity)
                .setSize(50)
                .setStartX(startX)
                .setAutoSnap(true)
                .setFloatView(this)
                .build();
    }

    /**
     * Repeats initFloatView's start-X rule for a new orientation and does nothing before
     * floatDragView exists.
     */
    public void reLayoutFloatView(int orientation) {
        boolean isLand = orientation == Configuration.ORIENTATION_LANDSCAPE;
        int screenWidth = DeviceUtils.getScreenWidth(getContext());
        int startX = screenWidth / 2;
        if (isLand) {
            startX = DeviceUtils.getScreenHeight(getContext()) / 2;
        }

        if (floatDragView != null) {
            floatDragView.setStartX(startX);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        reLayoutFloatView(newConfig.orientation);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setIsBindPhone(boolean isBindPhone) {
        this.isBindPhone = isBindPhone;
        if (tvMenu3 != null) {
            // The third item reads as the unbind title when bound and as the bind title otherwise.
            tvMenu3.setText(isBindPhone ? ResourceHelper.getString("title_unbind_phone") :
                    ResourceHelper.getString("title_bind_phone"));
        }
    }

    public boolean isBindPhone() {
        return isBindPhone;
    }

    public boolean isAuth() {
        return isAuth;
    }

    public void setIsAuth(boolean isAuth) {
        // Stored only; no view in this class reflects it.
        this.isAuth = isAuth;
    }

    public FloatDragView getFloatDragView() {
        return floatDragView;
    }

    public interface ItemClickListener {
        void onItemClick(int pos);
    }
}
