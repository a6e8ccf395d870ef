/*
 * Shows a registration form with account and password fields on top of the common dialog. The
 * cancel button swaps to a login dialog, and the confirm button validates both fields and
 * registers on a worker thread. On success it builds a UserInfo from the reply, makes it the
 * plugin's current user, and reports a login. It also saves the entered name and password in
 * AppPreferences and shows the float view. Every path through the worker ends by making the
 * confirm button clickable again on the UI thread.
 */
package com.brivivia.supersdk.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.annotation.NonNull;

import com.brivivia.supersdk.base.AbsResponse;
import com.brivivia.supersdk.common.bean.UserInfo;
import com.brivivia.supersdk.connection.DefaultSdkPlugin;
import com.brivivia.supersdk.dao.AppPreferences;
import com.brivivia.supersdk.task.ProtocolCmd;
import com.brivivia.supersdk.utils.RSAUtil;
import com.brivivia.supersdk.utils.ToastUtil;
import com.brivivia.supersdk.view.floats.ChudianFloatViewHelper;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BTGoRegisterDialog extends BTGoCommonDialog {
    private EditText mUserNameEditText;
    private EditText mPwdEditText;
    /**
     * Receives the new user and is passed on to the login dialog when the user switches to it.
     */
    private DefaultSdkPlugin mSDKPlugin;
    /**
     * Shared with the login dialog; used to add and show the float view after registering.
     */
    private ChudianFloatViewHelper mHelper;

    public BTGoRegisterDialog(@NonNull Context context, DefaultSdkPlugin sdkPlugin, ChudianFloatViewHelper helper) {
        super(context);
        mContext = context;
        mSDKPlugin = sdkPlugin;
        mHelper = helper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTextTitleView("\u6ce8\u518c\u65b0\u8d26\u53f7");
        setCancelButtonText("\u767b\u5f55");
        setSureButtonText("\u6ce8\u518c");
        initEvent();
    }

    private void initEvent() {
        mCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The login dialog is shown before this one is dismissed, using the same plugin
                // and helper. The isShowing check skips a dismiss on a dialog that is already
                // closed.
                BTGoLoginDialog loginDialog = new BTGoLoginDialog(mContext, mSDKPlugin, mHelper);
                loginDialog.show();
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        mSureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only emptiness is checked here, so each field needs at least one character
                // before a request is sent.
                if (TextUtils.isEmpty(mUserNameEditText.getText().toString())) {
                    ToastUtil.showMsg("\u7528\u6237\u540d\u4e0d\u80fd\u4e3a\u7a7a");
                } else if (TextUtils.isEmpty(mPwdEditText.getText().toString())) {
                    ToastUtil.showMsg("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                } else {
                    mSureButton.setText("\u6b63\u5728\u6ce8\u518c..");
                    // The confirm button stays unclickable until the worker's final UI-thread
                    // block restores it.
                    mSureButton.setClickable(false);
                    goRegister();
                }
            }
        });
    }

    /**
     * Waits one second, sends the register command, and handles the first reply entry whose api is
     * CMD_REGISTER. The user is created only when that entry's code is CODE_SUCCESS.
     */
    private void goRegister() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("api", ProtocolCmd.CMD_REGISTER);
                    params.put("userName", mUserNameEditText.getText().toString());
                    // Only the password is RSA-encrypted; the name is sent as typed, and realName
                    // and idCard are sent as empty strings.
                    params.put("password", RSAUtil.getRASEncrypt(mPwdEditText.getText().toString()));
                    params.put("realName", "");
                    params.put("idCard", "");
                    String respJsonStr = DefaultSdkPlugin.httpRequest(params);
                    JSONArray jsonArray = new JSONArray(respJsonStr);
                    int size = jsonArray.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        int cmd = jsonObj.getInt("api");
                        int code = jsonObj.getInt("code");
                        String msg = jsonObj.getString("message");
                        if (cmd == ProtocolCmd.CMD_REGISTER) {
                            if (code == AbsResponse.CODE_SUCCESS) { // 注册成功
                                UserInfo ui = new UserInfo();
                                JSONObject data = jsonObj.getJSONObject("data");
                                ui.setUserId(data.optString("userId"));
                                ui.setUserName(data.optString("userName"));
                                ui.setNickName(data.optString("nickName"));
                                ui.setUnixTime(data.optString("unixTime"));
                                ui.setTokenInner(data.optString("token"));
                                ui.setToken(data.optString("gameToken"));
                                // firstRegisterStatus 1 marks a new user; a missing value defaults
                                // to 0, meaning not new.
                                ui.setNewUser(data.optInt("firstRegisterStatus", 0) == 1);
                                // An empty or missing birth field is replaced with the fixed value
                                // 19990909. A missing identityVerify defaults to 1.
                                ui.setBirthDate(TextUtils.isEmpty(data.optString("birth")) ? "19990909" : data.optString("birth"));
                                ui.setIdentityVerify(data.optInt("identityVerify", 1));
                                // The current user is set before the login callback, so listeners
                                // reading the current user see the new account.
                                mSDKPlugin.setCurrentUser(ui);
                                DefaultSdkPlugin.notifyLoginSuccess(ui);
                                // The typed name and password are saved as entered. The pay dialog
                                // shows this saved name as the account.
                                AppPreferences.getInstance().setDebugUserName(mUserNameEditText.getText().toString());
                                AppPreferences.getInstance().setDebugUserPwd(mPwdEditText.getText().toString());
                                DefaultSdkPlugin.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Checking isShowing first stops a second float view from
                                        // being added when one is already on screen.
                                        if (!ChudianFloatViewHelper.isShowing()) {
                                            mHelper.addFloatView();
                                        }
                                        mHelper.setShow(true);
                                    }
                                });
                                handleResult("\u6ce8\u518c\u6210\u529f.", BTGoRegisterDialog.this);
                            } else {
                                DefaultSdkPlugin.notifyLoginFailed(msg);
                                handleResult(msg, BTGoRegisterDialog.this);
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    DefaultSdkPlugin.notifyLoginFailed("\u6ce8\u518c\u5f02\u5e38.");
                    handleResult("\u6ce8\u518c\u5f02\u5e38.", BTGoRegisterDialog.this);
                }
                // This block runs after success, failure, an exception, or a reply with no
                // register entry, so the button is always made clickable again.
                DefaultSdkPlugin.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mSureButton.setClickable(true);
                    }
                });
            }
        }).start();

    }

    /**
     * Shows a long toast, then dismisses on the UI thread only if the dialog is still showing,
     * since the cancel path may already have closed it.
     */
    void handleResult(String msg, BTGoRegisterDialog dialog) {
        ToastUtil.showMsgLong(msg);
        DefaultSdkPlugin.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void addContentTextVeiw(LinearLayout mLinearLayout) {
        // A small red hint line placed above the input fields.
        TextView mMessageTitleTextView = new TextView(mContext);
        mMessageTitleTextView.setText("\n\u63d0\u793a\uff1a\u5efa\u8bae\u4f7f\u7528\u8fd0\u8425\u63d0\u4f9b\u7684\u6d4b\u8bd5\u8d26\u53f7\uff0c\u81ea\u5df1\u6ce8\u518c\u7684\u8d26\u53f7\u9700\u8981\u8054\u7cfb\u8fd0\u8425\u6dfb\u52a0\u5e73\u53f0\u5e01\uff01");
        mMessageTitleTextView.setTextSize(10);
        mMessageTitleTextView.setTextColor(Color.parseColor("#FF0000"));
        LinearLayout.LayoutParams mMessageTitleTextViewLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mMessageTitleTextViewLp.gravity = Gravity.CENTER;
        mMessageTitleTextViewLp.leftMargin = 30;
        mMessageTitleTextViewLp.rightMargin = 20;
        mMessageTitleTextView.setLayoutParams(mMessageTitleTextViewLp);
        mLinearLayout.addView(mMessageTitleTextView);

        mUserNameEditText = new EditText(mContext);
        mUserNameEditText.setHint("\u8d26\u53f7");
        mUserNameEditText.setTextSize(14);
        mUserNameEditText.setTextColor(Color.parseColor("#2F0000"));
        mUserNameEditText.setHintTextColor(Color.parseColor("#ADADAD"));

        mLinearLayout.setFocusable(true);
        mLinearLayout.setFocusableInTouchMode(true);
        LinearLayout.LayoutParams mMessageTextViewLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 120);
        mMessageTextViewLp.gravity = Gravity.CENTER;
        mMessageTextViewLp.leftMargin = 30;
        mMessageTextViewLp.rightMargin = 30;
        mMessageTextViewLp.topMargin = 20;
        mUserNameEditText.setLayoutParams(mMessageTextViewLp);
        mLinearLayout.addView(mUserNameEditText);
        mPwdEditText = new EditText(mContext);
        mPwdEditText.setHint("\u5bc6\u7801");
        mPwdEditText.setSingleLine();
        mPwdEditText.setTextSize(14);
        mPwdEditText.setTextColor(Color.parseColor("#2F0000"));
        // The password input type and the transformation method together mask the typed
        // characters; setSingleLine above keeps the field on one line.
        mPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPwdEditText.setTransformationMethod(new PasswordTransformationMethod());
        mPwdEditText.setHintTextColor(Color.parseColor("#ADADAD"));
        LinearLayout.LayoutParams mPwdEditViewLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 120);
        mPwdEditViewLp.gravity = Gravity.CENTER;
        mPwdEditViewLp.leftMargin = 30;
        mPwdEditViewLp.rightMargin = 30;
        mPwdEditViewLp.topMargin = 20;
        mPwdEditText.setLayoutParams(mPwdEditViewLp);
        mLinearLayout.addView(mPwdEditText);
    }

}
