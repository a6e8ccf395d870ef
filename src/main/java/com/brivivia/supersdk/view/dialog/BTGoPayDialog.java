/*
 * Shows a confirmation dialog for a platform-coin payment and sends the payment request on a
 * background thread. The summary view is built in addContentTextVeiw and must exist before
 * initEvent runs, because initEvent writes the order text into it and wires both buttons.
 * Confirming sets mIsPaying, which blocks cancel and further confirms. It stays set until
 * handleResult runs on the UI thread. A server reply for the pay command, or any exception, is
 * passed to the plugin's success or failure callback and then closes the dialog.
 */
package com.brivivia.supersdk.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.support.annotation.NonNull;

import com.brivivia.supersdk.base.AbsResponse;
import com.brivivia.supersdk.common.bean.PayInfoBean;
import com.brivivia.supersdk.connection.DefaultSdkPlugin;
import com.brivivia.supersdk.controler.SDKControler;
import com.brivivia.supersdk.dao.AppPreferences;
import com.brivivia.supersdk.task.ProtocolCmd;
import com.brivivia.supersdk.utils.AppUtil;
import com.brivivia.supersdk.utils.RSAUtil;
import com.brivivia.supersdk.utils.ToastUtil;

import java.math.BigDecimal;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BTGoPayDialog extends BTGoCommonDialog {
    /**
     * Created in addContentTextVeiw and filled in initEvent, so it is null until the content views
     * have been built.
     */
    private TextView mPayInfoTextView;
    private PayInfoBean mPayInfoBean;
    /**
     * True from the confirm click until handleResult's UI-thread block runs. If the response array
     * holds no entry for the pay command, handleResult is not called and the flag stays true.
     */
    private boolean mIsPaying;

    public BTGoPayDialog(@NonNull Context context, PayInfoBean payInfoBean) {
        super(context);
        mContext = context;
        mPayInfoBean = payInfoBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTextTitleView("\u652f\u4ed8");
        setCancelButtonText("\u53d6\u6d88");
        setSureButtonText("\u652f\u4ed8");
        initEvent();
    }

    private void initEvent() {
        mCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // While a request is in flight, cancelling only shows a toast. This keeps the
                // cancel callback from firing for an order whose success or failure callback is
                // still pending.
                if (mIsPaying) {
                    Toast.makeText(mContext,"\u6b63\u5728\u652f\u4ed8\uff0c\u8bf7\u7a0d\u5019..",Toast.LENGTH_SHORT).show();
                } else {
                    mIsPaying = false;
                    // The plugin is told about the cancellation before the dialog closes.
                    DefaultSdkPlugin.notifyPayCancel();
                    dismiss();
                }
            }
        });

        // Each line is an HTML fragment ending in a break tag, because the joined text goes
        // through Html.fromHtml below. The account shown is the name that the register dialog
        // saves in AppPreferences.
        String gameNameLine = "\u6e38\u620f\u540d\u79f0\uff1a" + AppUtil.getAppName(mContext) + "<br />";
        String accountLine = "\u5145\u503c\u8d26\u53f7\uff1a" + AppPreferences.getInstance().getDebugUserName() + "<br />";
        // Reads the balance from SDKControler.getCurrentUser(), so a user must be set before the
        // dialog is created.
        String balanceLine = "\u8d26\u53f7\u4f59\u989d\uff1a" + SDKControler.getCurrentUser().getCoinNum() + "\u5e73\u53f0\u5e01<br/>";
        // The price is treated as hundredths of the displayed unit. For example, 1050 becomes
        // 10.50 and then 10.5, while 1000 becomes 10.00, stripTrailingZeros gives 1E+1, and
        // toPlainString prints it as 10.
        String amountLine = "\u5145\u503c\u91d1\u989d\uff1a" + BigDecimal.valueOf(mPayInfoBean.getPrice(), 2).stripTrailingZeros().toPlainString() + "\u5143</font><br />";

        mPayInfoTextView.setText(Html.fromHtml("\u8ba2\u5355\u4fe1\u606f\uff1a<br /><br/>"
                + gameNameLine
                + accountLine
                + balanceLine
                + amountLine));

        mSureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the first confirm click starts a request; later clicks are ignored until
                // handleResult clears the flag.
                if (!mIsPaying) {
                    mIsPaying = true;
                    mSureButton.setText("\u652f\u4ed8\u4e2d..");
                    // Disabling the button and setting the flag together stop a second request
                    // while the first is running.
                    mSureButton.setEnabled(false);
                    startPay();
                }
            }
        });
    }

    /**
     * Runs the payment off the UI thread. It waits one second, builds the parameter table with an
     * RSA-encrypted token, and sends it through DefaultSdkPlugin.httpRequest. It then parses the
     * reply as a JSON array and acts on the first entry whose api equals CMD_COIN_PAY.
     */
    void startPay() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    String username = SDKControler.getUserName();
                    String token = RSAUtil.getRASEncrypt(SDKControler.getTokenInner());
                    long appid = DefaultSdkPlugin.getAppId();

                    int money = mPayInfoBean.getPrice();
                    String currency = mPayInfoBean.getPriceUnitDesc();
                    // Sent as rechargeOrigin and fixed at 1 for every payment from this dialog.
                    int target = 1;
                    String apporderid = mPayInfoBean.getServerPayData();
                    String serverId = mPayInfoBean.getServerId();
                    String role = mPayInfoBean.getRoleId();
                    String roleName = mPayInfoBean.getRoleName();

                    String ext = mPayInfoBean.getExt1();

                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("api", ProtocolCmd.CMD_COIN_PAY);
                    params.put("userName", username);
                    params.put("token", token);
                    params.put("gameId", appid);
                    params.put("rechargeOrigin", target);
                    params.put("money", money);
                    params.put("gameOrderId", apporderid);
                    params.put("serverId", serverId);
                    params.put("roleId", role);
                    params.put("roleName", roleName);
                    // The penetrate field is added only when ext is non-empty, so a null or blank
                    // value is never sent.
                    if (!TextUtils.isEmpty(ext)) {
                        params.put("penetrate", ext);
                    }
                    params.put("currency", currency);
                    String respJsonStr = DefaultSdkPlugin.httpRequest(params);
                    // The reply is an array of per-command results. Entries for other commands are
                    // skipped, and the loop breaks after the pay entry is handled.
                    JSONArray jsonArray = new JSONArray(respJsonStr);

                    int size = jsonArray.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        int cmd = jsonObj.getInt("api");
                        int code = jsonObj.getInt("code");
                        String msg = jsonObj.getString("message");
                        if (cmd == ProtocolCmd.CMD_COIN_PAY) {
                            if (code == AbsResponse.CODE_SUCCESS) {
                                JSONObject data = jsonObj.getJSONObject("data");
                                // -1 marks a missing coin field. The cached balance is updated
                                // only when the field is present and a current user exists.
                                double newCoinNum = data.optDouble("coin", -1);
                                if (newCoinNum != -1 && SDKControler.getCurrentUser() != null) {
                                    SDKControler.getCurrentUser().setCoinNum(newCoinNum);
                                }
                                DefaultSdkPlugin.notifyPaySuccess();
                                handleResult("\u652f\u4ed8\u6210\u529f.", BTGoPayDialog.this);
                            } else {
                                DefaultSdkPlugin.notifyPayFailed(msg);
                                handleResult(msg, BTGoPayDialog.this);
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DefaultSdkPlugin.notifyPayFailed(e.getMessage());
                    handleResult("\u652f\u4ed8\u5931\u8d25.", BTGoPayDialog.this);
                }
            }
        }).start();
    }

    /**
     * Shows the toast from the calling thread. It then resets the flag, re-enables the button and
     * dismisses the dialog on the UI thread, because the view changes must not run on the worker
     * thread.
     */
    void handleResult(String msg, BTGoPayDialog dialog) {
        ToastUtil.showMsg(msg);
        DefaultSdkPlugin.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIsPaying = false;
                mSureButton.setEnabled(true);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void addContentTextVeiw(LinearLayout mLinearLayout) {
        // A small red hint line added above the order summary.
        TextView mMessageTitleTextView = new TextView(mContext);
        mMessageTitleTextView.setText("\n\u63d0\u793a\uff1a1\u5143=1\u5e73\u53f0\u5e01\uff0c\u82e5\u8d26\u53f7\u4f59\u989d\u4e0d\u8db3\uff0c\u8bf7\u8054\u7cfb\u8fd0\u8425\u6dfb\u52a0\u5e73\u53f0\u5e01\uff01");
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

        // Kept in a field, unlike the hint view, because initEvent fills it with the order
        // details.
        mPayInfoTextView = new TextView(mContext);
        mPayInfoTextView.setTextSize(14);
        mPayInfoTextView.setTextColor(Color.parseColor("#ADADAD"));
        LinearLayout.LayoutParams mMessageTextViewLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mMessageTextViewLp.gravity = Gravity.CENTER;
        mMessageTextViewLp.leftMargin = 30;
        mMessageTextViewLp.rightMargin = 30;
        mMessageTextViewLp.topMargin = 20;
        mPayInfoTextView.setLayoutParams(mMessageTextViewLp);
        mLinearLayout.addView(mPayInfoTextView);
    }

}
