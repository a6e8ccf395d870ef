/*
 * Shows the user agreement and privacy policy prompt with agree and disagree buttons. onCreate
 * removes the first two children of the base layout and relabels the buttons. Either button closes
 * the dialog before calling the optional listener, and agreeing also records consent through
 * AbsSdkPlugin.
 */
package com.brivivia.supersdk.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivia.supersdk.common.callback.OnPrivacyListener;
import com.brivivia.supersdk.connection.AbsSdkPlugin;

public class BTGoPrivacyPolicyDialog extends BTGoCommonDialog {
	private OnPrivacyListener mOnPrivacyListener;

	public BTGoPrivacyPolicyDialog(Context context,
			OnPrivacyListener onPrivacyListener) {
		super(context);
		mContext = context;
		mOnPrivacyListener = onPrivacyListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each removal shifts the remaining children down, so two calls at index 0 remove the
		// first two children the base dialog put in mLinearLayout.
		mLinearLayout.removeViewAt(0);
		mLinearLayout.removeViewAt(0);

		mCancelButton.setText("\u4e0d\u540c\u610f");
		mSureButton.setText("\u540c\u610f");

		mCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes before the listener runs, so the listener can open other UI
				// without this dialog on top.
				dismiss();
				if (mOnPrivacyListener != null) {
					mOnPrivacyListener.onDisagree();
				}
			}
		});

		mSureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				// Consent is stored before onAgree, so the listener already sees the flag set. A
				// null listener only skips the callback.
				AbsSdkPlugin.setHasConfirmPrivacyPolicy(true);
				if (mOnPrivacyListener != null) {
					mOnPrivacyListener.onAgree();
				}
			}
		});
	}

	@Override
	public void addContentTextVeiw(LinearLayout mLinearLayout) {
		// Builds the single body view: the policy text rendered from HTML, with a bold heading and
		// line breaks.
		TextView mContentTextView = new TextView(mContext);
		mContentTextView.setTextSize(16);
		mContentTextView.setTextColor(Color.parseColor("#000000"));
		mContentTextView
				.setText(Html
						.fromHtml("<B>\u7528\u6237\u534f\u8bae\u4e0e\u9690\u79c1\u653f\u7b56</B><br/><br/>"
								+ "\u611f\u8c22\u60a8\u9009\u62e9\u6211\u4eec\u7684\u4ea7\u54c1\u53ca\u670d\u52a1\u3002<br/><br/>"
								+ "\u6211\u4eec\u975e\u5e38\u91cd\u89c6\u60a8\u7684\u4e2a\u4eba\u4fe1\u606f\u4e0e\u9690\u79c1\u4fdd\u62a4\u3002\u4e3a\u4e86\u66f4\u597d\u7684\u4fdd\u969c\u60a8\u7684\u4e2a\u4eba\u6743\u76ca\uff0c\u5728\u4f7f\u7528\u6211\u4eec\u7684\u4ea7\u54c1\u53ca\u670d\u52a1\u524d\uff0c\u8bf7\u60a8\u52a1\u5fc5\u6253\u5f00\u94fe\u63a5\u5e76\u8c28\u614e\u9605\u8bfb\u3010\u7528\u6237\u534f\u8bae\u3011\u548c\u3010\u9690\u79c1\u653f\u7b56\u3011\u7684\u5168\u90e8\u5185\u5bb9\u3002<br/><br/>"
								+ "\u540c\u610f\u5e76\u63a5\u53d7\u5168\u90e8\u6761\u6b3e\u540e\u65b9\u53ef\u4f7f\u7528\u6211\u4eec\u63d0\u4f9b\u7684\u4ea7\u54c1\u53ca\u670d\u52a1\u3002"));
		LinearLayout.LayoutParams mMessageTextViewLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mMessageTextViewLp.gravity = Gravity.CENTER;
		mMessageTextViewLp.leftMargin = 30;
		mMessageTextViewLp.rightMargin = 30;
		mMessageTextViewLp.topMargin = 30;
		mContentTextView.setLayoutParams(mMessageTextViewLp);
		mLinearLayout.addView(mContentTextView);
	}
}
