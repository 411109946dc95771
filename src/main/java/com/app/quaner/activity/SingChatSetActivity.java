/*
 * Private-chat settings screen: onCreate tints the status bar, then sets up the back button and
 * title, and its initView holds no setup.
 */
package com.app.quaner.activity;

import android.os.Bundle;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;

/**
 * 描述: 私聊设置
 */

public class SingChatSetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTintResource(R.drawable.bg_banner);
        initData();
        initView();
    }
    private void initData() {
        addBack(R.id.rl_back);
        setTitle("私聊设置");
    }

    private void initView() {
    }
}
