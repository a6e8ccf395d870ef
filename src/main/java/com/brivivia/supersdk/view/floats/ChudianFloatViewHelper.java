/*
 * Builds a draggable floating button in its own application-level window over the host Activity,
 * and a horizontal menu bar in a second window that holds a switch-account label. The constructor
 * sets up both window layouts, builds and pre-measures the views, and caches the screen size;
 * addFloatView then adds the button window, but only once the SDK reports a login. Touches on the
 * button act as a small state machine: a tap toggles the menu, a drag past the touch slop moves
 * the button within screen bounds, and release snaps it to the nearer side. Each press bumps a
 * counter, and a delayed task half-hides the button at its edge only if no newer press came and
 * the menu is closed. The flags mIsAdded and isItemsLayoutAdded guard the add, remove and update
 * calls for the two windows.
 */
package com.brivivia.supersdk.view.floats;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivia.supersdk.common.bean.UserInfo;
import com.brivivia.supersdk.common.callback.ISdkStateChangeCallback;
import com.brivivia.supersdk.controler.EventDispatcher;
import com.brivivia.supersdk.controler.SDKControler;
import com.brivivia.supersdk.utils.Rx;
import com.brivivia.supersdk.utils.ToastUtil;

public class ChudianFloatViewHelper {
    /**
     * Incremented on every ACTION_DOWN; each TuckRunnable keeps the value current when it was
     * scheduled and acts only if no press has happened since.
     */
    private int mCounter;
    /**
     * Last y pushed to the window manager, set only by updateFloatViewLayout while the button is
     * added; toggleMenu compares it against the allowed range.
     */
    private int mFloatViewCurrentY;

    /**
     * Width at index 0 and height at index 1, in pixels, read once in the constructor and used by
     * all edge snapping and clamping.
     */
    private int[] mScreenSize;
    /**
     * Static, so isAddToActivity answers for the Activity of the most recently constructed helper.
     */
    private static Activity mActivity;
    /**
     * Static so isShowing needs no instance; written by setShow and cleared by removeFloatView.
     */
    private static boolean mIsShowing;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mFloatViewParams;
    private WindowManager.LayoutParams mItemsLayoutParams;

    private LinearLayout mItemsLayout;
    private View mFloatView;
    /**
     * Drag threshold in pixels, 10 density-independent units; at density 3.0 it is 30 px.
     */
    private int touchSlop;
    private boolean mIsAdded;

    /**
     * Also serves as the menu-open flag, since the bar is open exactly while its window is added.
     */
    private boolean isItemsLayoutAdded = false;

    /**
     * Views are measured inside initViews before any window exists, so addFloatView can place them
     * using measured sizes.
     */
    public ChudianFloatViewHelper(Activity activity) {
        this.mActivity = activity;
        initWm();
        initViews();
        mScreenSize = getScreenSize(mActivity);
    }

    private void initWm() {
        mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        // With top-left gravity, x and y are absolute offsets from the screen's top-left corner,
        // so a negative x pushes the button partly off-screen.
        mFloatViewParams = new WindowManager.LayoutParams();
        // 设置window type
        mFloatViewParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // 设置图片格式，效果为背景透明
        mFloatViewParams.format = PixelFormat.RGBA_8888;
        // 设置窗口焦点和可触屏事件和触屏位置
        mFloatViewParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // 调整悬浮窗口至左上角，便于调整坐标
        mFloatViewParams.gravity = Gravity.LEFT | Gravity.TOP;

        // 设置悬浮窗口长宽数据
        mFloatViewParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        mFloatViewParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;


        // The menu bar window uses the same settings; its x stays 0, so the bar always starts at
        // the left edge.
        mItemsLayoutParams = new WindowManager.LayoutParams();
        // 设置window type
        mItemsLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // 设置图片格式，效果为背景透明
        mItemsLayoutParams.format = PixelFormat.RGBA_8888;
        // 设置窗口焦点和可触屏事件和触屏位置
        mItemsLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // 调整悬浮窗口至左上角，便于调整坐标
        mItemsLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        // 设置悬浮窗口长宽数据
        mItemsLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        mItemsLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        DisplayMetrics metric = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metric);

        touchSlop = (int) (10 * metric.density);
    }

    private void initViews() {
        mFloatView = new FrameLayout(mActivity);

        ImageView logoView = new ImageView(mActivity);
        logoView.setBackgroundResource(Rx.drawable.cd_float_button_logo);

        // Sizes here are raw pixels, not scaled by density.
        LinearLayout.LayoutParams logoLayoutParams = new LinearLayout.LayoutParams(150, 150);
        logoLayoutParams.gravity = Gravity.CENTER;
        logoView.setLayoutParams(logoLayoutParams);
        ((ViewGroup) mFloatView).addView(logoView);

        mItemsLayout = new LinearLayout(mActivity);
        RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 150);
        mItemsLayout.setBackgroundResource(Rx.drawable.cd_float_action_button_bg);
        mItemsLayout.setLayoutParams(imgLayoutParams);
        mItemsLayout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView ivLeft = new ImageView(mActivity);
        ivLeft.setBackgroundResource(Rx.drawable.cd_float_button_logo);
        LinearLayout.LayoutParams ivLayoutParams = new LinearLayout.LayoutParams(150, 150);
        ivLeft.setLayoutParams(ivLayoutParams);


        mItemsLayout.addView(ivLeft);

        TextView mAccountTextView = new TextView(mActivity);
        mAccountTextView.setGravity(Gravity.CENTER);
        mAccountTextView.setTextColor(Color.parseColor("#000000"));
        mAccountTextView.setTextSize(12);
        mAccountTextView.setText("切换账号");

        LinearLayout.LayoutParams mAccountTextViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mAccountTextViewLp.gravity = Gravity.CENTER;
        mAccountTextViewLp.leftMargin = 20;
        mAccountTextViewLp.rightMargin = 50;
        mAccountTextView.setLayoutParams(mAccountTextViewLp);
        mItemsLayout.addView(mAccountTextView);

        mAccountTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the current user's id and token to the registered callback; with a
                // callback but no current user the click does nothing, and with no callback a
                // toast is shown.
                ISdkStateChangeCallback callback = SDKControler.getStateChangeCallback();
                if (callback != null) {
                    UserInfo info = SDKControler.getCurrentUser();
                    if (info != null) {
                        SDKControler.getStateChangeCallback().onSwitchAccount(info.getUserId(), info.getToken());

                    }
                } else {
                    ToastUtil.showMsg("请设置切换账号监听-->ChudianSDK.setStateChangeCallback");
                }
            }
        });

        // Measuring with UNSPECIFIED specs gives the content's natural size, which the placement
        // code reads before either view has been laid out.
        mItemsLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));

        mFloatView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));

        mItemsLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only acts while the menu is open: a touch outside the bar's visible rect, or
                // inside the button-sized area at the bar's left end, closes it and consumes the
                // event.
                if (isMenuOpen()) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    Rect rect = new Rect();
                    mItemsLayout.getGlobalVisibleRect(rect);

                    Rect rectFloat = new Rect();
                    rectFloat.left = rect.left;
                    rectFloat.right = rectFloat.left + mFloatView.getWidth();

                    int centerY = (rect.bottom - rect.top) / 2;

                    rectFloat.top = centerY - mFloatView.getHeight() / 2;
                    rectFloat.bottom = (mFloatView.getWidth()) / 2 + centerY;

                    // 点击菜单条外部或浮点区域时关闭菜单
                    if (!rect.contains(x, y) || rectFloat.contains(x, y)) {
                        toggleMenu();
                        return true;
                    }
                }
                return false;
            }
        });
        mFloatView.setOnTouchListener(new View.OnTouchListener() {
            // The raw start point feeds the slop test; rawEndX and rawEndY hold the last clamped
            // position, which ACTION_UP uses to choose a side.
            private int rawStartX, rawStartY, rawEndX, rawEndY;
            private boolean isMoving = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean processed = false;
                switch (event.getAction()) {//对触屏的事件进行判断
                    case MotionEvent.ACTION_DOWN://触摸屏
                        // Bumping the counter makes every tuck task still pending ignore itself.
                        mCounter++;
                        isMoving = false;

                        rawStartX = (int) event.getRawX();
                        rawStartY = (int) event.getRawY();
                        // A half-tucked button is pulled fully on-screen on its current side; with
                        // width 1080 and a 150 px button, x = -75 becomes 0 and x = 1005 becomes
                        // 930.
                        if (mFloatViewParams.x <= mScreenSize[0] / 2) {
                            mFloatViewParams.x = 0;
                        } else {
                            mFloatViewParams.x = mScreenSize[0] - mFloatView.getMeasuredWidth();
                        }
                        updateFloatViewLayout(mFloatView, mFloatViewParams);
                        break;
                    case MotionEvent.ACTION_UP://离开屏幕
                        // No movement past the slop means a tap, so the menu toggles; otherwise
                        // the drag ends with a snap.
                        if (!isMoving) {
                            //菜单条是否打开
                            toggleMenu();
                        } else {
                            isMoving = false;
                            // rawEndX is the button's clamped left edge, not the finger; with
                            // width 1080, x = 540 snaps left and x = 541 snaps right.
                            if (rawEndX <= mScreenSize[0] / 2) {
                                //靠左
                                mFloatViewParams.x = 0;
                                updateFloatViewLayout(mFloatView, mFloatViewParams);
                            } else {
                                //靠右
                                mFloatViewParams.x = mScreenSize[0] - mFloatView.getMeasuredWidth();
                                updateFloatViewLayout(mFloatView, mFloatViewParams);
                            }
                        }
                        // Schedules the half-hide 3 seconds later, tied to the current counter
                        // value.
                        EventDispatcher.runOnUiThreadDelayed(new TuckRunnable(mCounter), 3000);

                        break;
                    case MotionEvent.ACTION_MOVE://移动
                        // Once isMoving is set it stays set for the gesture, so drifting back
                        // within the slop does not stop the drag.
                        if (isMoving || Math.abs(event.getRawX() - rawStartX) > touchSlop || Math.abs(event.getRawY() - rawStartY) > touchSlop) {
                            isMoving = true;
                        } else {
                            isMoving = false;
                            break;
                        }
                        //如果菜单条是开启的，则拖动时先关闭菜单
                        if (isMenuOpen()) {
                            toggleMenu();
                        }
                        // Centres the button under the finger, then clamps x to [0, width - button
                        // width].
                        int x = (int) event.getRawX() - (mFloatView.getMeasuredWidth()) / 2;
                        int y = (int) event.getRawY() - (mFloatView.getMeasuredHeight()) / 2;

                        if (x < 0) {
                            x = 0;
                        }
                        if (x > mScreenSize[0] - mFloatView.getMeasuredWidth()) {
                            x = mScreenSize[0] - mFloatView.getMeasuredWidth();
                        }

                        // Keeps the button below the status bar and above the bottom; with height
                        // 1920, button 150 and status bar 63, y stays in [63, 1770].
                        int statusBarHeight = getStatusBarHeight(mActivity);
                        if (y < statusBarHeight) {
                            y = statusBarHeight;
                        }
                        if (y > mScreenSize[1] - mFloatView.getMeasuredHeight()) {
                            y = mScreenSize[1] - mFloatView.getMeasuredHeight();
                        }

                        mFloatViewParams.x = rawEndX = x;
                        mFloatViewParams.y = rawEndY = y;
                        updateFloatViewLayout(mFloatView, mFloatViewParams);
                        processed = true;
                        break;
                }
                return processed;
            }
        });
    }

    /**
     * Does nothing while the button window is absent, so late tasks or touches after removal are
     * ignored.
     */
    private void updateFloatViewLayout(View view, WindowManager.LayoutParams params) {
        if (mIsAdded) {
            mWindowManager.updateViewLayout(view, params);
            mFloatViewCurrentY = params.y;
        }
    }


    public void addFloatView() {
        // Repeated calls are no-ops, as is any call before login.
        if (SDKControler.isLogin() && !mIsAdded) {
            mIsAdded = true;
           //1、浮点初始位置(-w/2,h/2);
            mFloatViewParams.x = -mFloatView.getMeasuredWidth() / 2;
            mFloatViewParams.y = (mScreenSize[1] - mFloatView.getMeasuredHeight()) / 2;

            // Default bar position; toggleMenu later moves it to line up with the button whenever
            // the button's tracked y is above 0.
            mItemsLayoutParams.x = 0;
            mItemsLayoutParams.y = (mScreenSize[1] - mItemsLayout.getMeasuredHeight()) / 2;

            //2、将浮点加入到窗口
            mWindowManager.addView(mFloatView, mFloatViewParams);
            //3、设置显示状态
            setShow(true);
        }

    }

    /**
     * 移除
     */
    public void removeFloatView() {
        if (mIsAdded) {
            mIsAdded = false;
            // The button window is removed first; the tuck task that hideItemsLayout schedules
            // then finds mIsAdded false and does nothing.
            mWindowManager.removeView(mFloatView);
            if (isMenuOpen()) {
                hideItemsLayout();
            }
        }
        // Cleared even if nothing was added, so isShowing reports false after any removal call.
        mIsShowing = false;
    }


    /**
     * Hides by visibility rather than removing the window; hiding also closes the menu, and
     * nothing changes, mIsShowing included, while the button is not added.
     */
    public void setShow(boolean show) {
        if (mIsAdded) {
            if (show) {
                mFloatView.setVisibility(View.VISIBLE);
            } else {
                mFloatView.setVisibility(View.GONE);
                if (isMenuOpen()) {
                    hideItemsLayout();
                }
            }
            mIsShowing = show;
        }

    }

    public static boolean isShowing() {
        return mIsShowing;
    }

    //菜单条是否处于开启状态
    private boolean isMenuOpen() {
        return isItemsLayoutAdded;
    }

    //开/关方法
    private void toggleMenu() {
        if (isMenuOpen()) {
            hideItemsLayout();
        } else {
            showItemsLayout();
            // Re-measured after the bar is added so the heights used below match its current
            // content.
            mItemsLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED));

            //菜单条显示时，调整悬浮窗位置（确保菜单条在屏幕范围内）
            int maxY = mScreenSize[1] - mItemsLayout.getMeasuredHeight() / 2 - mFloatView.getMeasuredHeight() / 2;
            if (mFloatViewCurrentY > maxY) {
                mFloatViewParams.y = maxY;
                updateFloatViewLayout(mFloatView, mFloatViewParams);
            }
            // Keeps the bar's top below the status bar; with equal bar and button heights this is
            // just the status bar height.
            int minY = getStatusBarHeight(mActivity) + (mItemsLayout.getMeasuredHeight() / 2 - mFloatView.getMeasuredHeight() / 2);
            if (mFloatViewCurrentY < minY) {
                mFloatViewParams.y = minY;
                updateFloatViewLayout(mFloatView, mFloatViewParams);
            }
            // Centres the bar vertically on the button: y - barHeight/2 + buttonHeight/2; if the
            // tracked y is still 0, the bar keeps the y set in addFloatView.
            if (mFloatViewCurrentY > 0) {
                mItemsLayoutParams.y = mFloatViewCurrentY - mItemsLayout.getMeasuredHeight() / 2 + mFloatView.getMeasuredHeight() / 2;
                mWindowManager.updateViewLayout(mItemsLayout, mItemsLayoutParams);
            }
        }
    }


    /**
     * Compares by identity against the static Activity of the latest helper.
     */
    public static boolean isAddToActivity(Activity activity) {
        if (mActivity != null && mActivity == activity) {
            return true;
        }
        return false;
    }

    //延时后若无新的触摸且菜单关闭，则将浮点贴边半隐藏
    private class TuckRunnable implements Runnable {
        private int counter;

        public TuckRunnable(int counter) {
            this.counter = counter;
        }

        @Override
        public void run() {
            // Tucks half the button off the nearer side; with width 1080 and button 150, x becomes
            // -75 on the left or 1005 on the right.
            if (!isMenuOpen() && counter == mCounter) {
                if (mFloatViewParams.x <= mScreenSize[0] / 2) {
                    mFloatViewParams.x = -mFloatView.getMeasuredWidth() / 2;
                } else {
                    mFloatViewParams.x = mScreenSize[0] - mFloatView.getMeasuredWidth() / 2;
                }
                updateFloatViewLayout(mFloatView, mFloatViewParams);
            }
        }
    }

    //显示条目布局
    private void showItemsLayout() {

        // The flag stops the bar from being added to the window manager twice.
        if (!isItemsLayoutAdded) {
            mWindowManager.addView(mItemsLayout, mItemsLayoutParams);
            mItemsLayout.setVisibility(View.VISIBLE);
            isItemsLayoutAdded = true;
        }
    }

    //隐藏条目布局
    private void hideItemsLayout() {

        if (isItemsLayoutAdded) {
            mWindowManager.removeView(mItemsLayout);
            mItemsLayout.setVisibility(View.GONE);
            isItemsLayoutAdded = false;

            // Closing the menu restarts the 3-second half-hide with the current counter.
            EventDispatcher.runOnUiThreadDelayed(new TuckRunnable(mCounter), 3000);

        }
    }


    //获取屏幕尺寸
    private int[] getScreenSize(Context context) {
        // Uses the application context's display metrics, so the size is read in pixels for the
        // default display.
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        return new int[]{
                screenWidth, screenHeight
        };
    }

    //获取状态栏高度
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's status bar dimension by name and converts it to pixels.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        //根据资源ID获取响应的尺寸值
        return resources.getDimensionPixelSize(resourceId);
    }

}
