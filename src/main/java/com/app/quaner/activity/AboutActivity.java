/*
 * About screen: sets the title, back button and status-bar colour, then shows the app name and the
 * text 版本号：V followed by the build's version name.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.BuildConfig;
import com.app.quaner.R;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 关于我们：应用名称和版本号
 */
public class AboutActivity extends BaseActivity {

    @ViewInject(R.id.tv_app_name)
    private TextView tvAppName;
    @ViewInject(R.id.tv_version)
    private TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("关于我们");
        addBack(R.id.rl_back);
        setStatusBarTintResource(R.color.color_banner);
        tvAppName.setText(R.string.app_name);
        tvVersion.setText("版本号：V" + BuildConfig.VERSION_NAME);
    }
}
