package com.app.quaner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 语音通话：显示对方（"username"）和挂断按钮。
 * The IM stand-in has no call manager, so no call is placed and the screen only reports that.
 */
public class VoiceCallActivity extends BaseActivity {

    @ViewInject(R.id.tv_nick)
    private TextView tvNick;
    @ViewInject(R.id.tv_call_state)
    private TextView tvCallState;
    @ViewInject(R.id.btn_hangup_call)
    private Button btnHangup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String username = getIntent().getStringExtra("username");
        tvNick.setText(username == null ? "" : username);
        tvCallState.setText(callName() + "暂不可用，对方无法接通");
        btnHangup.setOnClickListener(this);
    }

    protected String callName() {
        return "语音通话";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_hangup_call) {
            finish();
        }
    }
}
