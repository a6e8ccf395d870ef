/*
 * Login dialog that collects a user name and password, sends them to the SDK server on a worker
 * thread, and reports the outcome through DefaultSdkPlugin. The base onCreate calls
 * addContentTextVeiw, which creates both input fields. That is why this class's initEvent, run
 * after super.onCreate, can prefill them from AppPreferences and attach listeners. The sure button
 * triggers goLogin, which parses the JSON reply and stores and announces the user on success; it
 * closes the dialog through handleResult whenever it finds a login entry or hits an exception. The
 * cancel button swaps this dialog for a BTGoRegisterDialog that shares the same plugin and float
 * view helper.
 */
package com.brivivia.supersdk.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

/**
 * BTGo游戏平台登陆对话框类<br />
 * 
 */
@SuppressLint("NewApi")
public class BTGoLoginDialog extends BTGoCommonDialog {
    private EditText mUserNameEditText;
    private EditText mPwdEditText;
    /**
     * Inside this class, this private field hides the base class's public mTestName of the same
     * name.
     */
    private final String mTestName;
    private final String mTestPwd;
    private DefaultSdkPlugin mSDKPlugin;
    private ChudianFloatViewHelper mHelper;

    public BTGoLoginDialog(@NonNull Context context, DefaultSdkPlugin sdkPlugin, ChudianFloatViewHelper helper) {
        super(context);
        mTestName = "demo_user";
        mTestPwd = "TEST_PASSWORD";
        // Must be set before show(), because the base onCreate builds every view from mContext.
        mContext = context;
        mSDKPlugin = sdkPlugin;
        mHelper = helper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTextTitleView("登录");
        setCancelButtonText("注册");
        setSureButtonText("登录");

        // This private initEvent is separate from the base class's private one, which already ran
        // inside super.onCreate; the base touch listeners and these click listeners both stay
        // active.
        this.initEvent();
    }

    private void initEvent() {
        String userName = AppPreferences.getInstance().getDebugUserName();
        String password = AppPreferences.getInstance().getDebugUserPwd();
        // Credentials saved by the last successful login win; if either one is empty, both fields
        // fall back to the fixed defaults, so a saved name is never paired with a default
        // password.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            mUserNameEditText.setText("demo_user");
            mPwdEditText.setText("TEST_PASSWORD");
        } else {
            mUserNameEditText.setText(userName);
            mPwdEditText.setText(password);
        }

        // SureButton点击事件
        mSureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mUserNameEditText.getText().toString())) {
                    ToastUtil.showMsg("用户名不能为空");

                } else if (TextUtils.isEmpty(mPwdEditText.getText().toString())) {
                    ToastUtil.showMsg("密码不能为空");

                } else {
                    // The button stays disabled until goLogin's worker re-enables it, so a second
                    // tap cannot start a parallel request.
                    mSureButton.setText("正在登录...");
                    mSureButton.setClickable(false);
                    goLogin();
                }

            }
        });

        // CancelButton点击事件
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BTGoRegisterDialog registerDialog = new BTGoRegisterDialog(mContext, mSDKPlugin, mHelper);
                registerDialog.show();
                // The register dialog is shown first; this one is then dismissed only if it is
                // still showing.
                if (BTGoLoginDialog.this.isShowing()) {
                    BTGoLoginDialog.this.dismiss();
                }
            }
        });

        // 用户名输入框值监听（用户名清空时清空密码框）
        mUserNameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the name field also clears the password; setting the password does not
                // re-enter this watcher, which is attached only to the name field.
                if (TextUtils.isEmpty(mUserNameEditText.getText().toString())) {
                    mPwdEditText.setText("");
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 登陆逻辑
     */
    private void goLogin() {

        // The network work runs off the UI thread, and every view change made from here goes
        // through DefaultSdkPlugin.runOnUiThread.
        new Thread(new Runnable() {

            @Override
            public void run() {


                try {
                    // Waits one second before building the request.
                    Thread.sleep(1000);
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("api", ProtocolCmd.CMD_LOGIN);
                    params.put("userName", mUserNameEditText.getText().toString());
                    // Only the password is passed through RSAUtil before sending; the user name
                    // goes as typed.
                    params.put("password", RSAUtil.getRASEncrypt(mPwdEditText.getText().toString()));
                    params.put("realName", "");
                    params.put("idCard", "");

                    String respJsonStr = DefaultSdkPlugin.httpRequest(params);
                    // The reply is a JSON array of entries, each carrying api, code and message.
                    // getInt and getString throw when any of these is missing, and that lands in
                    // the catch below.
                    JSONArray jsonArray = new JSONArray(respJsonStr);

                    int size =jsonArray.length();
                    // 遍历
                    for(int i=0;i<size;i++){
                        JSONObject jsonObj=jsonArray.getJSONObject(i);
                        int cmd=jsonObj.getInt("api");
                        int code=jsonObj.getInt("code");
                        String msg=jsonObj.getString("message");
                        // Entries for other commands are skipped, and the first login entry
                        // decides the result before the loop breaks. If there is no login entry,
                        // nothing is reported, the dialog stays open and only the button is
                        // re-enabled.
                        if(cmd==ProtocolCmd.CMD_LOGIN) {

                            // code==1成功
                            if(code==AbsResponse.CODE_SUCCESS) {
                                UserInfo ui =new UserInfo();

                                JSONObject data = jsonObj.getJSONObject("data");

                                ui.setUserId(data.optString("userId"));
                                ui.setUserName(data.optString("userName"));
                                ui.setNickName(data.optString("nickName"));
                                ui.setUnixTime(data.optString("systemTime"));
                                ui.setTokenInner(data.optString("token"));
                                ui.setToken(data.optString("gameToken")); // 游戏token
                                // For absent keys, optString yields an empty string and optDouble
                                // yields NaN, so missing user fields never abort a successful
                                // login.
                                ui.setCoinNum(data.optDouble("coin"));

                                // Only a status of exactly 1 marks a new user; an absent key or
                                // any other value means an existing user.
                                ui.setNewUser(data.optInt("firstRegisterStatus", 0) == 1); //判断是否新用户

                                // An empty or absent birth field is replaced by a fixed default.
                                ui.setBirthDate(TextUtils.isEmpty(data.optString("birth"))
                                        ? "19990909" : data.optString("birth")); //无该字段时，使用默认生日

                                ui.setIdentityVerify(data.optInt("identityVerify", 1));  //无该字段时，默认为1

                                // The user is stored on the plugin before listeners are notified
                                // of the success.
                                mSDKPlugin.setCurrentUser(ui); // 保存当前用户
                                DefaultSdkPlugin.notifyLoginSuccess(ui); // 通知登录成功

                                // 保存最新的用户名、密码
                                AppPreferences.getInstance().setDebugUserName(mUserNameEditText.getText().toString());
                                // Credentials are saved only on success, so the next prefill in
                                // initEvent reuses the last pair that worked.
                                AppPreferences.getInstance().setDebugUserPwd(mPwdEditText.getText().toString());

                                DefaultSdkPlugin.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Adds the float view only when none is showing, then
                                        // marks it shown in either case.
                                        if (!ChudianFloatViewHelper.isShowing()) {
                                            mHelper.addFloatView();
                                        }
                                        mHelper.setShow(true);
                                    }
                                });
                                handleResult("登录成功.", BTGoLoginDialog.this);
                                break;
                            }
                            else {
                                DefaultSdkPlugin.notifyLoginFailed(msg);
                                handleResult(msg, BTGoLoginDialog.this);
                                break;
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including a JSON error or a request exception, is reported as a
                    // login failure carrying the exception message.
                    DefaultSdkPlugin.notifyLoginFailed(e.getMessage());
                    handleResult("登录异常.", BTGoLoginDialog.this);
                }

                // Sits after the try/catch, so the button becomes clickable again on every path,
                // success included.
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
     * 提示结果并在UI线程关闭对话框
     */
    void handleResult(String msg,final BTGoLoginDialog dialog) {

        // The toast is issued from the calling thread; only the dismiss is posted to the UI
        // thread.
        ToastUtil.showMsg(msg);

        DefaultSdkPlugin.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips a null dialog or one that was already dismissed before the result arrived.
                if(dialog!=null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void addContentTextVeiw(LinearLayout mLinearLayout) {

        // 标题下方内容区域
        TextView mMessageTitleTextView = new TextView(mContext);
        // The leading newline adds a blank line above the hint.
        mMessageTitleTextView.setText("\n提示：建议使用运营提供的测试账号，自己注册的账号需要联系运营添加平台币！");
        mMessageTitleTextView.setTextSize(10);
        mMessageTitleTextView.setTextColor(Color.parseColor("#FF0000"));
        LinearLayout.LayoutParams mMessageTitleTextViewLp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mMessageTitleTextViewLp.gravity = Gravity.CENTER;
        mMessageTitleTextViewLp.leftMargin = 30;
        mMessageTitleTextViewLp.rightMargin = 20;
        mMessageTitleTextView.setLayoutParams(mMessageTitleTextViewLp);
        mLinearLayout.addView(mMessageTitleTextView);

        // 用户名输入框
        mUserNameEditText = new EditText(mContext);
        mUserNameEditText.setHint("账号");
        mUserNameEditText.setTextSize(14);
        mUserNameEditText.setTextColor(Color.parseColor("#2F0000"));
        // This initial text and the password's are overwritten when initEvent prefills the fields.
        mUserNameEditText.setText("demo_user"); // 测试账号
        mUserNameEditText.setHintTextColor(Color.parseColor("#ADADAD"));
        // Makes the container itself able to take focus in touch mode.
        mLinearLayout.setFocusable(true);
        mLinearLayout.setFocusableInTouchMode(true);
        // Fixed 120 px field height with 30 px side margins and a 20 px top margin; the password
        // field uses the same values.
        LinearLayout.LayoutParams mMessageTextViewLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 120);
        mMessageTextViewLp.gravity = Gravity.CENTER;
        mMessageTextViewLp.leftMargin = 30;
        mMessageTextViewLp.rightMargin = 30;
        mMessageTextViewLp.topMargin = 20;
        mUserNameEditText.setLayoutParams(mMessageTextViewLp);
        mLinearLayout.addView(mUserNameEditText);

        // 密码输入框
        mPwdEditText = new EditText(mContext);
        mPwdEditText.setHint("密码");
        mPwdEditText.setText("TEST_PASSWORD"); // 测试密码
        mPwdEditText.setSingleLine(); // 设置单行
        mPwdEditText.setTextSize(14);
        mPwdEditText.setTextColor(Color.parseColor("#2F0000"));
        // The password input type together with the transformation method masks the typed
        // characters.
        mPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPwdEditText.setTransformationMethod(new PasswordTransformationMethod());
        mPwdEditText.setHintTextColor(Color.parseColor("#ADADAD"));
        LinearLayout.LayoutParams mPwdEditViewLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 120);
        mPwdEditViewLp.gravity = Gravity.CENTER;
        mPwdEditViewLp.leftMargin = 30;
        mPwdEditViewLp.rightMargin = 30;
        mPwdEditViewLp.topMargin = 20;
        mPwdEditText.setLayoutParams(mPwdEditViewLp);
        mLinearLayout.addView(mPwdEditText);

    }

}
