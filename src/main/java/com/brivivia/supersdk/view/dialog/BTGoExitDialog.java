/*
 * Exit confirmation dialog that reuses the base layout without its title, shows a question,
 * dismisses on cancel and ends the app process on confirm.
 */
package com.brivivia.supersdk.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivia.supersdk.utils.AppUtil;

/**
 * BTGo游戏平台退出游戏对话框类<br />
 */
public class BTGoExitDialog extends BTGoCommonDialog {

    public BTGoExitDialog(Context context) {
        super(context);
        // Set before show(), because the base onCreate builds every view from mContext.
        mContext = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 移除标题及标题下方线
        mLinearLayout.removeViewAt(0);
        mLinearLayout.removeViewAt(0);

        mCancelButton.setText("取消");
        mSureButton.setText("确定");

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BTGoExitDialog.this.dismiss();
            }
        });

        mSureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses and calls AppUtil.gc() before killing the process by its own pid, so
                // nothing after killProcess runs.
                BTGoExitDialog.this.dismiss();
                AppUtil.gc();// 释放无用资源

                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

    }

    @Override
    public void addContentTextVeiw(LinearLayout mLinearLayout) {
        // 标题下方内容区域
        TextView mContentTextView = new TextView(mContext);
        mContentTextView.setTextSize(18);
        mContentTextView.setTextColor(Color.parseColor("#000000"));
        // The leading and trailing newlines add blank lines above and below the question.
        mContentTextView.setText("\n您确定要退出游戏吗？\n");
        LinearLayout.LayoutParams mMessageTextViewLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        mMessageTextViewLp.gravity = Gravity.CENTER;
        mMessageTextViewLp.leftMargin = 30;
        mMessageTextViewLp.rightMargin = 30;
        mMessageTextViewLp.topMargin = 20;
        mContentTextView.setLayoutParams(mMessageTextViewLp);
        mLinearLayout.addView(mContentTextView);

    }

}
