/*
 * Shows the software license and service agreement screen with a title, a back button and a
 * banner-colored status bar.
 */
package com.app.quaner.activity;

import android.os.Bundle;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;

/**
 * 协议
 */

public class XieYiActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("更蓝圈尔软件许可和服务协议");
        addBack(R.id.rl_back);
        setStatusBarTintResource(R.color.color_banner);
    }
}
