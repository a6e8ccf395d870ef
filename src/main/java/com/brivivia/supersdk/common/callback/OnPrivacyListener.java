/*
 * Receives the player's answer to the privacy policy, agree or disagree.
 */
package com.brivivia.supersdk.common.callback;

/**
 * 隐私政策确认结果
 */
public interface OnPrivacyListener {
    void onAgree();

    void onDisagree();
}
