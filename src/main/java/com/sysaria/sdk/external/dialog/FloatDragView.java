/*
 * Floating ball added to an Activity's decor view. The Builder collects settings, and the
 * constructor converts size from dp, places the view at startX vertically centred, and installs
 * itself as the touch listener. Dragging moves the view through its layout margins; on release a
 * drag snaps to the nearer side when autoSnap is set, while a tap becomes performClick.
 * menuOnRightSide follows the side, and expanded, set through onExpandChanged, blocks dragging.
 */
package com.sysaria.sdk.external.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sysaria.sdk.util.DeviceUtils;

/**
 * 悬浮球: 放在 activity 的 decor view 上, 可拖动, 松手后贴到最近的边; 点击(未拖动)交给悬浮视图的点击事件。
 */
public class FloatDragView implements View.OnTouchListener {

    private Activity activity;
    private View floatView;
    private int size;
    private boolean autoSnap;

    /**
     * 菜单展开的一侧: 球贴左边时为 true (菜单在右), 贴右边时为 false (菜单在左)
     */
    private boolean menuOnRightSide;
    private boolean expanded;

    private float downX, downY;
    private int downLeft, downTop;
    private boolean dragging;

    private FloatDragView(Builder builder) {
        this.activity = builder.activity;
        this.floatView = builder.floatView;
        // From here on size is in pixels, not dp.
        this.size = DeviceUtils.dp2px(activity, builder.size);
        this.autoSnap = builder.autoSnap;

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Centres vertically, e.g. a 1920-pixel-high screen and a 150-pixel ball give top = 885.
        int top = (activity.getResources().getDisplayMetrics().heightPixels - size) / 2;
        // Decided by the ball's centre against half the width: startX 0 with size 150 on width
        // 1080 gives 75 < 540, so the menu opens on the right.
        menuOnRightSide = builder.startX + size / 2 < getMaxX() / 2;
        decorView.addView(floatView, createParams(builder.startX, top));
        floatView.setOnTouchListener(this);
        postSnap();
    }

    private FrameLayout.LayoutParams createParams(int left, int top) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Position is held entirely in the left and top margins of FrameLayout params.
        params.setMargins(left, top, 0, 0);
        return params;
    }

    private FrameLayout.LayoutParams getParams() {
        return (FrameLayout.LayoutParams) floatView.getLayoutParams();
    }

    private int getMaxY() {
        int height = activity.getWindow().getDecorView().getHeight();
        // Before the first layout the decor height is 0, so the screen height is used instead.
        return height > 0 ? height : activity.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 可放置的最大横坐标, 即 decor view 的宽度 (未布局时取屏幕宽度)
     */
    public int getMaxX() {
        int width = activity.getWindow().getDecorView().getWidth();
        return width > 0 ? width : activity.getResources().getDisplayMetrics().widthPixels;
    }

    public boolean isMenuOnRightSide() {
        return menuOnRightSide;
    }

    public View getView() {
        return floatView;
    }

    /**
     * 收起状态下贴到最近的左/右边
     */
    public void snapToEdge() {
        int maxX = getMaxX();
        // 按布局参数取位置: 刚设置的位置此时可能还没布局
        menuOnRightSide = getParams().leftMargin + size / 2 < maxX / 2;
        // The left side puts the ball at x 0 and the right side at maxX - size, e.g. leftMargin
        // 700 with size 150 on width 1080: 775 is not < 540, so x = 930.
        int x = menuOnRightSide ? 0 : maxX - size;
        // Clamps top into [0, maxY - size], so snapping also pulls the ball back on screen
        // vertically.
        int top = Math.max(0, Math.min(getParams().topMargin, getMaxY() - size));
        floatView.setLayoutParams(createParams(x, top));
    }

    /**
     * FloatView 切换菜单时调用, 传入切换前的状态; 展开时不可拖动
     */
    public void onExpandChanged(boolean wasExpanded) {
        // Stores the new state, the inverse of the one passed in.
        expanded = !wasExpanded;
    }

    /**
     * 屏幕方向改变后重新放置
     */
    public void setStartX(int startX) {
        floatView.setLayoutParams(createParams(startX, getParams().topMargin));
        postSnap();
    }

    // 在下一帧贴边: 新位置此时还没布局
    private void postSnap() {
        if (autoSnap) {
            floatView.post(new Runnable() {
                @Override
                public void run() {
                    snapToEdge();
                }
            });
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                downLeft = getParams().leftMargin;
                downTop = getParams().topMargin;
                // Each gesture counts as a tap until movement exceeds the touch slop.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
                // Once dragging is set it stays set for the gesture, so the ball keeps following
                // small moves after crossing the slop; nothing moves while expanded.
                if (!expanded && (dragging || Math.abs(dx) > slop || Math.abs(dy) > slop)) {
                    dragging = true;
                    // Clamped with the view's own width and height, so the ball stays fully inside
                    // the decor view.
                    int left = Math.max(0, Math.min(downLeft + (int) dx, getMaxX() - v.getWidth()));
                    int top = Math.max(0, Math.min(downTop + (int) dy, getMaxY() - v.getHeight()));
                    v.setLayoutParams(createParams(left, top));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (autoSnap) {
                        snapToEdge();
                    }
                } else {
                    // Every event is consumed, so the view's own click detection never sees the
                    // tap; performClick delivers it instead.
                    v.performClick();
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return true;
    }

    public static class Builder {
        private Activity activity;
        private View floatView;
        private int size;
        private int startX;
        private boolean autoSnap;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * 悬浮球大小, 单位 dp
         */
        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setStartX(int startX) {
            this.startX = startX;
            return this;
        }

        public Builder setAutoSnap(boolean autoSnap) {
            this.autoSnap = autoSnap;
            return this;
        }

        public Builder setFloatView(View floatView) {
            this.floatView = floatView;
            return this;
        }

        /**
         * activity and floatView must be set before build, since the constructor uses both right
         * away; startX defaults to 0 and autoSnap to false.
         */
        public FloatDragView build() {
            return new FloatDragView(this);
        }
    }
}
