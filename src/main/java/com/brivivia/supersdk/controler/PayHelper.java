/*
 * Runs one payment order at a time: pay validates the request, stores the activity and params, and
 * either posts straight to the main-thread handler for the internal plugin or asks the background
 * thread to fetch pay data. The background handler shows a loading dialog, calls
 * requestPayResponse, hides the dialog, and reports one of three outcomes to the main-thread
 * handler, which hands the filled params to AppUtil.invokePay or shows a failure toast. Each
 * outcome clears mActivity and isPaying so the next pay can start.
 */
package com.brivivia.supersdk.controler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brivivia.supersdk.common.bean.PayInfoBean;
import com.brivivia.supersdk.connection.AbsSdkPlugin;
import com.brivivia.supersdk.connection.AbsSdkPlugin.PayResponse;
import com.brivivia.supersdk.dao.AppPreferences;
import com.brivivia.supersdk.task.PayTask;
import com.brivivia.supersdk.utils.AppUtil;
import com.brivivia.supersdk.utils.LogUtil;
import com.brivivia.supersdk.utils.ToastUtil;

/**
 * 作用：支付的逻辑处理类
 */
public class PayHelper {
	private Activity mActivity;
	private PayInfoBean mPayParams;
	private static PayHelper mInstance;

	private ProgressDialog mProgressDialog;
	private HandlerThread mHandlerThread;
	private BackgroundHandler mBackgroundHandler;
	/**
	 * Set only on the channel path in pay and reset by every outcome branch of mUiHandler; while
	 * true, new pay calls are refused.
	 */
	private boolean isPaying;

	private static final int MSG_UI_SHOW_LOADING_DIALOG = 16;
	private static final int MSG_UI_REQUEST_PAY_DATA_SUCCESS = 17;
	private static final int MSG_UI_REQUEST_PAY_DATA_FAILED = 18;
	private static final int MSG_UI_HIDE_LOADING_DIALOG = 19;
	private static final int MSG_UI_REQUEST_SUCCESS_PAY_FAILED = 20;

	private static final int MSG_BACK_REQUEST_PAY_DATA = 32;

	/**
	 * Runs on mHandlerThread's looper, so the blocking request in requestPayResponse stays off the
	 * main thread.
	 */
	private class BackgroundHandler extends Handler {
		BackgroundHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_BACK_REQUEST_PAY_DATA: {
				if (mPayParams != null) {
					// 显示提示框
					mUiHandler.sendEmptyMessage(MSG_UI_SHOW_LOADING_DIALOG);
					PayResponse pr = requestPayResponse();
					mUiHandler.sendEmptyMessage(MSG_UI_HIDE_LOADING_DIALOG);
					// A non-null failure keeps the server's response message for the toast; a null
					// response gets the generic code-18 toast.
					if (pr != null && pr.isSuccess()) {
						mUiHandler.obtainMessage(MSG_UI_REQUEST_PAY_DATA_SUCCESS, pr).sendToTarget();
					} else if (pr != null && !pr.isSuccess()) {
						mUiHandler.obtainMessage(MSG_UI_REQUEST_SUCCESS_PAY_FAILED, pr).sendToTarget();
					} else {
						mUiHandler.sendEmptyMessage(MSG_UI_REQUEST_PAY_DATA_FAILED);
					}
				}
			}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 在主线程处理支付流程的界面消息
	 */
	private Handler mUiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UI_SHOW_LOADING_DIALOG: {
				// Guarded because the hide step nulls mProgressDialog; a show arriving after hide
				// does nothing.
				if (mProgressDialog != null && !mProgressDialog.isShowing()) {
					mProgressDialog.show();
				}
			}
				break;
			case MSG_UI_REQUEST_SUCCESS_PAY_FAILED: {
				if (mActivity != null && msg.obj != null) {
					if (msg.obj instanceof PayResponse) {
						PayResponse pr = (PayResponse) msg.obj;
						ToastUtil.showMsg("提交订单失败." + pr.getRespMsg());
					} else {
						ToastUtil.showMsg("提交订单失败.20");
					}
				} else {
					ToastUtil.showMsg("提交订单失败.");
				}

				mActivity = null;
				isPaying = false;
			}
				break;
			case MSG_UI_REQUEST_PAY_DATA_SUCCESS: {
				if (mActivity != null && mPayParams != null && msg.obj != null) {
					// 封装pr的payData到payInfo中
					if (msg.obj instanceof PayResponse || msg.obj instanceof String) {
						//存在payData , 直接调用的情况
						if (msg.obj instanceof PayResponse) {
							PayResponse pr = (PayResponse) msg.obj;
							mPayParams.setServerPayData(pr.getPayData());
							mPayParams.setServerOrderId(pr.getOrderId());
							mPayParams.setServerExt(pr.getExt());
							mPayParams.setFlagMsg(pr.getFlagMsg());
							LogUtil.debug("--serverPayData=" + mPayParams.getServerPayData());
							AppUtil.invokePay(mActivity, mPayParams);
						} else {
							String orderid = (String) msg.obj;
							mPayParams.setServerPayData(orderid);
							LogUtil.debug("--demo_serverPayData=" + mPayParams.getServerPayData());
							AppUtil.invokePay(mActivity, mPayParams);
						}
					} else {
						ToastUtil.showMsg("提交订单失败，请重试.(internal error)");
					}
				} else {
					ToastUtil.showMsg("提交订单失败，请重试.mActivity = " + String.valueOf(mActivity));
				}
				mActivity = null;
				isPaying = false;
			}
				break;
			case MSG_UI_REQUEST_PAY_DATA_FAILED: {
				ToastUtil.showMsg("提交订单失败，请重试.18");
				mActivity = null;
				isPaying = false;
			}
				break;
			case MSG_UI_HIDE_LOADING_DIALOG: {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
					// Dropped so each pay builds a fresh dialog for its own activity.
					mProgressDialog = null;
				}
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The background thread is started once here and, since the class is a singleton, nothing in
	 * this class quits it.
	 */
	private PayHelper() {
		mHandlerThread = new HandlerThread("PayHelper:" + getClass().getSimpleName());
		mHandlerThread.start();
		mBackgroundHandler = new BackgroundHandler(mHandlerThread.getLooper());
	}

	/**
	 * 调用渠道sdk接口, 请求支付数据
	 */
	private PayResponse requestPayResponse() {
		// 优先调用渠道支付
		AbsSdkPlugin sdkPlugin = SDKControler.getSDKPlugin();

		// The channel plugin's response is returned only when it reports success; otherwise a
		// PayTask is built from the order fields, the saved last pay type, and 1 or 0 flags for
		// whether two payment apps are installed, and whatever PayTask returns is passed back.
		if (sdkPlugin != null) {
			PayResponse pr = sdkPlugin.requestPayData(mPayParams);
			if (pr != null && pr.isSuccess()) {
				return pr;
			}
		}
		// 渠道支付不成功，走内部支付
		Context context = SDKControler.getContext();

		String userid = SDKControler.getUserId();
		long appid = SDKControler.getAppId();
		int money = mPayParams.getPrice();
		String currency = mPayParams.getPriceUnitDesc();
		String apporderid = mPayParams.getOrderId();
		String productId = mPayParams.getProductId();
		String serverid = mPayParams.getServerId();
		String role = mPayParams.getRoleId();
		String rolename = mPayParams.getRoleName();
		String ext = mPayParams.getExt1();
		int lastPayType = AppPreferences.getInstance().getLastPayType();

		int isAliPayInstall = AppUtil.checkAppExistSimple(context,
				"com.eg.android.AlipayGphone") ? 1 : 0;
		int isWeChatInstalled = AppUtil.checkAppExistSimple(context,
				"com.tencent.mm") ? 1 : 0;
		int innerstate = 0;
		String sourceType = AppUtil.getPaySourceType(sdkPlugin);

		PayTask pt = new PayTask();
		return pt.request(userid, appid, money, currency, apporderid, productId,
				serverid, role, rolename, ext, "", lastPayType, isAliPayInstall,
				isWeChatInstalled, innerstate, sourceType);
	}

	/**
	 * 返回当前类实例
	 */
	public static synchronized PayHelper getInstance() {
		if (mInstance == null) {
			mInstance = new PayHelper();
		}

		return mInstance;
	}

	/**
	 * 显示支付界面
	 * 
	 * @param activity
	 * @param payInfo
	 */
	public synchronized void pay(Activity activity, PayInfoBean payInfo) {
		// 校验参数
		if (activity == null) {
			ToastUtil.showMsg("activity is null.");
			return ;
		}
		if (payInfo == null) {
			ToastUtil.showMsg("payInfo 不能为null.");
			return ;
		}
		// 判断orderId是否为空
		if (TextUtils.isEmpty(payInfo.getOrderId())) {
			ToastUtil.showMsg("订单号不能为空！");
			return ;
		}

		// A pay still in flight keeps its activity and params; the second call only shows the toast.
		if (isPaying) {
			ToastUtil.showMsg("正在提交订单，请稍候...");
			return ;
		}

		LogUtil.debug("--payInfo=" + payInfo.toString());

		mActivity = activity;
		this.mPayParams = payInfo;
		// 设置当前显示的Activity
		SDKControler.setCurrentActivity(mActivity);
		// 创建支付框
		mProgressDialog = new ProgressDialog(activity);
		mProgressDialog.setMessage("正在提交订单，请稍候...");

		Context context = SDKControler.getContext();
		// For callers whose recorded SDK version code is below 107, the price is multiplied by
		// 100, e.g. 6 becomes 600; this changes the caller's PayInfoBean itself.
		if (SDKControler.getOldSDKVersionCode(context) < 107) {
			int money = mPayParams.getPrice();
			money *= 100;
			mPayParams.setPrice(money);
		}

		// 优先调用渠道支付
		AbsSdkPlugin sdkPlugin = SDKControler.getSDKPlugin();

		// 是自己写的渠道 支付的流程
		if (AppUtil.isInternalPlugin(sdkPlugin)) {
			// The internal plugin path skips the background request and does not set isPaying; the
			// order id travels as the message object.
			mUiHandler.obtainMessage(MSG_UI_REQUEST_PAY_DATA_SUCCESS, mPayParams.getOrderId()).sendToTarget();
		} else {
			//第三方渠道
			isPaying = true;
			mBackgroundHandler.sendEmptyMessage(MSG_BACK_REQUEST_PAY_DATA);
		}
	}

	/**
	 * 外置订单号
	 * @return
	 */
	public synchronized String getOutOrderId(){
		// Returns an empty string before any pay has stored params; afterwards the last order id
		// stays available after the flow ends, since mPayParams is not cleared here.
		if(mPayParams != null){
			return mPayParams.getOrderId();
		}
		return "";
	}
}
