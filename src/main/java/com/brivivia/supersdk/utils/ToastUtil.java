/*
 * Shows toasts from any thread by posting a message to a Handler bound to the main looper, which
 * builds and shows the Toast on the main thread. showMsg and showMsgLong differ only in the
 * duration they pack into arg1. The toast uses whatever context SDKControler.getContext returns
 * when the message is handled, not when it is posted.
 */
package com.brivivia.supersdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.brivivia.supersdk.controler.SDKControler;

public class ToastUtil {
    /**
     * 消息类型
     */
    private static final int MSG_SHOW_MESSAGE = 1;
    /**
     * 主线程 Handler
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            // Fetched at handling time, so a context set after posting but before delivery is the
            // one used.
            Context context = SDKControler.getContext();

            switch (msg.what) {
                case MSG_SHOW_MESSAGE:
                    // Null or non-String payloads are dropped silently, without a toast.
                    if (msg.obj != null && msg.obj instanceof String) {
                        Toast.makeText(context, (String) msg.obj, msg.arg1).show();
                    }
                    break;
            }
        }
    };

    /**
     * 弹出 短消息
     *
     * @param msg ：消息内容
     */
    public static void showMsg(String msg) {
        // obtainMessage takes a pooled Message already targeted at mHandler, which is what lets
        // sendToTarget deliver it there.
        Message message = mHandler.obtainMessage();
        message.what = MSG_SHOW_MESSAGE;
        // arg1 carries the Toast duration constant, which handleMessage passes straight to
        // makeText.
        message.arg1 = Toast.LENGTH_SHORT;
        message.obj = msg;
        message.sendToTarget();
    }

    /**
     * 弹出 长消息
     *
     * @param msg ：消息内容
     */
    public static void showMsgLong(String msg) {
        Message message = mHandler.obtainMessage();
        message.what = MSG_SHOW_MESSAGE;
        message.arg1 = Toast.LENGTH_LONG;
        message.obj = msg;
        message.sendToTarget();
    }
}
