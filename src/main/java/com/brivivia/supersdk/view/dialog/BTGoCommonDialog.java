/*
 * Builds a two-button dialog entirely in code and leaves the middle section to subclasses.
 * onCreate creates a root RelativeLayout holding a ScrollView around one vertical LinearLayout.
 * That layout's children end up in this order: title, title line, whatever addContentTextVeiw
 * adds, button line, and a horizontal row of cancel button, divider and sure button. Subclasses
 * must assign mContext before the dialog is shown, because every view is created from it and the
 * constructor here leaves it null. The setters and removeSureButton touch views that exist only
 * after onCreate, so they belong in a subclass onCreate after the super call, or later.
 */
package com.brivivia.supersdk.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import android.support.annotation.NonNull;

/**
 * BTGo游戏平台透明对话框公共父类<br />
 *  <br />
 */
@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
public abstract class BTGoCommonDialog extends Dialog {
    // 当前 Activity 上下文
    public Context mContext;

    // Horizontal button row whose children sit at fixed indexes (0 cancel, 1 divider, 2 sure);
    // removeSureButton depends on that order.
    private LinearLayout mButtonLinearLayout;
    private TextView mTitleTextView;
    // Public so subclasses can remove or add children; once onCreate returns, index 0 is the title
    // and index 1 its underline.
    public LinearLayout mLinearLayout;
    public Button mCancelButton;
    public Button mSureButton;
    private RelativeLayout mRootLayout;

    /**
      * 测试标识
      */
    public final String mTestName="btgo";
    
    // Applies the light no-action-bar device theme; mContext is not set here, so each subclass
    // assigns it right after this call.
    public BTGoCommonDialog(@NonNull Context context) {
        super(context,android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 根布局
        mRootLayout = new RelativeLayout(mContext);
        // The alpha byte 0x11 makes the root background almost fully transparent.
        mRootLayout.setBackgroundColor(Color.parseColor("#11ffffff"));

        // 根布局中BTGO定制的线性布局
        mLinearLayout = new LinearLayout(mContext);
        LayoutParams imgLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        mLinearLayout.setLayoutParams(imgLayoutParams);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);

        // 标题
        mTitleTextView = new TextView(mContext);
        mTitleTextView.setGravity(Gravity.CENTER);
        mTitleTextView.setTextColor(Color.parseColor("#2F0000"));
        mTitleTextView.setTextSize(18);
        LinearLayout.LayoutParams mTitleTextViewLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mTitleTextViewLp.gravity = Gravity.CENTER;
        mTitleTextViewLp.topMargin = 20;
        mTitleTextView.setLayoutParams(mTitleTextViewLp);
        mLinearLayout.addView(mTitleTextView);

        // 根布局下面的ScrollView用于做内容超出Height高度时候的滚动处理
        ScrollView mScrollView = new ScrollView(mContext);
        LayoutParams mScrollLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // Stretches the content to the viewport height when it is shorter, and lets it scroll when
        // it is taller.
        mScrollView.setFillViewport(true);
        mScrollView.setLayoutParams(mScrollLayoutParams);
        mScrollView.addView(mLinearLayout);

        // 标题栏下方线
        View mTitleLine = new View(mContext);
        mTitleLine.setBackgroundColor(Color.parseColor("#E4E4E4"));
        LayoutParams mTitleLineLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, 1);
        mTitleLineLayoutParams.topMargin = 30;
        mTitleLine.setLayoutParams(mTitleLineLayoutParams);
        mLinearLayout.addView(mTitleLine);

        // The subclass hook runs after the title line and before the button line, so its views
        // land between them; any fields it fills are ready once super.onCreate returns.
        addContentTextVeiw(mLinearLayout);

        // 底部按钮
        mButtonLinearLayout = new LinearLayout(mContext);
        LayoutParams mButtonLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        mButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        mButtonLinearLayout.setBackgroundColor(Color.parseColor("#11f1f1f1"));
        mButtonLinearLayout.setLayoutParams(mButtonLayoutParams);
        mButtonLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // 底部按钮上方线
        View mButtonLine = new View(mContext);
        mButtonLine.setBackgroundColor(Color.parseColor("#E4E4E4"));
        LayoutParams mButtonLineLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, 1);
        mButtonLineLayoutParams.topMargin = 15;
        mButtonLine.setLayoutParams(mButtonLineLayoutParams);
        mLinearLayout.addView(mButtonLine);

        mLinearLayout.addView(mButtonLinearLayout);

        // 左边Cancel
        mCancelButton = new Button(mContext);
        mCancelButton.setGravity(Gravity.CENTER);
        mCancelButton.setBackgroundColor(Color.parseColor("#11f1f1f1"));
        mCancelButton.setLines(1);
        mCancelButton.setTextColor(Color.parseColor("#7D7D7D"));
        mCancelButton.setTextSize(16);
        // Zero width with weight 1 on both buttons splits the row's leftover width evenly: a 601
        // px row minus the 1 px divider leaves each button 300 px.
        LinearLayout.LayoutParams mCancelButtonLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1.0f);
        mCancelButton.setLayoutParams(mCancelButtonLayoutParams);
        mButtonLinearLayout.addView(mCancelButton);

        // 中间分割线
        View mButtonDivider = new View(mContext);
        mButtonDivider.setBackgroundColor(Color.parseColor("#E4E4E4"));
        // A 1 px wide, 120 px tall divider between the two buttons.
        LinearLayout.LayoutParams mButtonDividerLayoutParams = new LinearLayout.LayoutParams(1, 120);
        mButtonDivider.setLayoutParams(mButtonDividerLayoutParams);
        mButtonLinearLayout.addView(mButtonDivider);
        // 右边Sure
        mSureButton = new Button(mContext);
        mSureButton.setGravity(Gravity.CENTER);
        mSureButton.setBackground(null);
        mSureButton.setLines(1);
        mSureButton.setTextColor(Color.parseColor("#38ADFF"));
        mSureButton.setTextSize(16);
        LinearLayout.LayoutParams mSureButtonLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1.0f);
        mSureButton.setLayoutParams(mSureButtonLayoutParams);
        mButtonLinearLayout.addView(mSureButton);

        mRootLayout.addView(mScrollView);
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        this.setContentView(mRootLayout, contentLayoutParams);
        // Touches outside the dialog leave it open.
        this.setCanceledOnTouchOutside(false);

        // Runs last because the listeners reference buttons created above.
        this.initEvent();
    }

    private void initEvent() {
        // CancelButton按下效果
        mCancelButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Darkens the background on press and restores it on release, giving pressed
                // feedback.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mCancelButton.setBackgroundColor(Color.parseColor("#E0E0E0"));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mCancelButton.setBackgroundColor(Color.parseColor("#11f1f1f1"));
                }
                // Returning false leaves the touch unconsumed, so click listeners that subclasses
                // attach still fire.
                return false;
            }
        });

        if (mSureButton != null) {
            mSureButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mSureButton.setBackgroundColor(Color.parseColor("#E0E0E0"));
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // On release the text color is reset as well as the background.
                        mSureButton.setTextColor(Color.parseColor("#38ADFF"));
                        mSureButton.setBackgroundColor(Color.parseColor("#11f1f1f1"));
                    }
                    return false;
                }
            });
        }
    }

    // 设置标题信息
    public void setTextTitleView(String title) {
        mTitleTextView.setText(title);
    }

    // 设置左边取消按钮信息
    public void setCancelButtonText(String buttonText) {
        mCancelButton.setText(buttonText);
    }

    // 设置右边确定按钮信息
    public void setSureButtonText(String buttonText) {
        if (mSureButton != null) {
            mSureButton.setText(buttonText);
        }
    }

    // 移除右边确定按钮
    public void removeSureButton() {
        // Removes the sure button by its fixed index 2 in the row, while the divider at index 1
        // stays; before onCreate the row is null and this throws a NullPointerException.
        mButtonLinearLayout.removeViewAt(2);
    }

    // 添加中间层控件的布局，由子类实现
    public abstract void addContentTextVeiw(LinearLayout mLinearLayout);
}
