/*
 * Delivers login and pay results to the game's callbacks registered in SDKControler, always on the
 * main thread through one shared Handler. Each notify method reads the current listener at call
 * time, does nothing if none is set, and posts the callback. The two success paths then clear the
 * listener so it fires once, while the failure and cancel paths leave it registered for another
 * attempt.
 */
package com.brivivia.supersdk.controler;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.brivivia.supersdk.common.bean.UserInfo;
import com.brivivia.supersdk.common.callback.ISdkLoginCallback;
import com.brivivia.supersdk.common.callback.ISdkPayCallback;
import com.brivivia.supersdk.utils.AppUtil;
import com.brivivia.supersdk.utils.LogUtil;

/**
 * 作用：处理下行事件，并派发调用
 */
public final class EventDispatcher {
	/**
	 * 回调都使用主线程来执行
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * 登陆成功，通知cp
	 */
	public static synchronized void notifyLoginSuccess(final UserInfo ui) {
		// synchronized only covers reading the listener and posting; the callback itself runs
		// later on the main thread, outside the lock.
		LogUtil.debug("--notifyLoginSuccess.");
		if (ui != null) {
			LogUtil.debug("--" + ui.toString());
		}

		// 把系统登录回调传回给游戏调用
		final ISdkLoginCallback listener = SDKControler.getOnLoginListener();

		if (listener != null) {
			// The bundle is built on the calling thread, before posting, from the birth date and
			// the int identity-verify flag.
			final Bundle bundle = new Bundle();
			bundle.putString("cd_key_birthdate", ui.getBirthDate());
			bundle.putInt("cd_key_identity_Verify",
					ui.isIdentityVerify());
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onLoginSuccess(ui.getUserId(), ui.getToken(),
								bundle);
						// Cleared inside the try, so if onLoginSuccess throws the listener stays
						// set.
						SDKControler.setOnLoginListener(null);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Runs even when the callback threw, since it sits outside the try.
					Activity activity = SDKControler.getCurrentActivity();
					if (activity != null) {
						AppUtil.needOpenSpeedChange(activity);
					}
				}
			});
		}
	}

	/**
	 * 登陆失败，通知cp
	 */
	public static synchronized void notifyLoginFailed(final String msg) {
		LogUtil.debug("--notifyLoginFailed.(" + msg + ")");

		final ISdkLoginCallback listener = SDKControler.getOnLoginListener();

		if (listener != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onLoginFailed(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 支付成功，通知cp
	 */
	public static synchronized void notifyPaySuccess() {
		LogUtil.debug("--notifyPaySuccess.");

		final ISdkPayCallback listener = SDKControler.getOnPayListener();
		if (listener != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onPaySuccess();
						// Same rule as login: cleared only after onPaySuccess returns normally.
						SDKControler.setOnPayListener(null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 支付失败，通知cp
	 */
	public static synchronized void notifyPayFailed(final String msg) {
		LogUtil.debug("--notifyPayFailed.(" + msg + ")");

		final ISdkPayCallback listener = SDKControler.getOnPayListener();
		if (listener != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onPayFailed(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 支付取消，通知cp
	 */
	public static synchronized void notifyPayCancel() {
		LogUtil.debug("--notifyPayCancel.");

		final ISdkPayCallback listener = SDKControler.getOnPayListener();
		if (listener != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onPayCancel();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 保证在主线程调用
	 * 
	 * @param runnable
	 */
	public static void runOnUiThread(Runnable runnable) {
		// Always posts, even from the main thread, so the runnable runs after the current message
		// finishes rather than inline.
		mHandler.post(runnable);
	}

	/**
	 * 在主线程执行，在指定的时间延时后执行
	 * 
	 * @param runnable
	 * @param delayMillis
	 */
	public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
		// delayMillis counts from now on the main looper's clock; for example 500 runs the task no
		// sooner than half a second later.
		mHandler.postDelayed(runnable, delayMillis);
	}
}
