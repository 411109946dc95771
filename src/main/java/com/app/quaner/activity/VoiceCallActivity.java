/*
 * Places a call to the user named in the "username" extra and shows how it progresses. onCreate
 * registers this screen for call-state changes before it dials, and onCallStateChanged turns each
 * state into a status text. The chronometer runs from acceptance until disconnect. Hanging up ends
 * the call and closes the screen, and onDestroy removes the listener and ends any call still
 * active. Subclasses change only makeCall.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.EMNoActiveCallException;
import com.hyphenate.exceptions.EMServiceNotReadyException;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 语音通话：拨打对方（"username"），显示 IM 通话管理器报来的状态（正在呼叫、对方响铃、通话中及时长、已结束），
 * 挂断即结束通话并关闭界面；离开界面也结束通话。
 */
public class VoiceCallActivity extends BaseActivity implements EMCallStateChangeListener {

    @ViewInject(R.id.tv_nick)
    private TextView tvNick;
    @ViewInject(R.id.tv_call_state)
    private TextView tvCallState;
    @ViewInject(R.id.chronometer)
    private Chronometer chronometer;//通话时长
    @ViewInject(R.id.btn_hangup_call)
    private Button btnHangup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String username = getIntent().getStringExtra("username");
        // A missing extra shows an empty name, but null is still passed on to makeCall.
        tvNick.setText(username == null ? "" : username);
        btnHangup.setOnClickListener(this);
        // Registered before dialing so that states raised by the new call reach this screen.
        EMClient.getInstance().callManager().addCallStateChangeListener(this);
        try {
            makeCall(username);
        } catch (EMServiceNotReadyException e) {
            tvCallState.setText(R.string.not_connect_to_server);
        }
    }

    /**
     * Subclasses override this to place another kind of call; it throws when the service is not
     * ready.
     */
    protected void makeCall(String username) throws EMServiceNotReadyException {
        EMClient.getInstance().callManager().makeVoiceCall(username);
    }

    @Override
    public void onCallStateChanged(final CallState callState, final CallError error) {
        // The views are changed only through runOnUiThread; the parameters are final so the
        // Runnable can capture them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (callState) {
                    case CONNECTING:
                        tvCallState.setText("正在呼叫…");
                        break;
                    case CONNECTED:
                        tvCallState.setText("对方已响铃，等待接听…");
                        break;
                    case ACCEPTED:
                        tvCallState.setText("通话中");
                        // The base is set to now so the displayed time counts from zero at
                        // acceptance.
                        chronometer.setBase(SystemClock.elapsedRealtime());
                        chronometer.setVisibility(View.VISIBLE);
                        chronometer.start();
                        break;
                    case DISCONNECTED:
                        chronometer.stop();
                        // ERROR_UNAVAILABLE means the other side is offline; any other error, or
                        // none, shows the plain ended text.
                        tvCallState.setText(error == CallError.ERROR_UNAVAILABLE ? "对方不在线，无法接通" : "通话已结束");
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_hangup_call) {
            endCall();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Removed first so that later state callbacks no longer reach this closing screen.
        EMClient.getInstance().callManager().removeCallStateChangeListener(this);
        // Also ends a call when the screen closes by back or by the system, not only by the
        // hang-up button; after a hang-up there is no active call, and endCall ignores that case.
        endCall();
        super.onDestroy();
    }

    /**
     * Ends the current call and ignores EMNoActiveCallException, so it can be called again after
     * the call has ended.
     */
    private void endCall() {
        try {
            EMClient.getInstance().callManager().endCall();
        } catch (EMNoActiveCallException e) {
            // 通话已结束（未接通或已挂断）
        }
    }
}
