/*
 * Read-only view of a personal signature: the text passed under KEY_DATA is shown in the injected
 * tvSign view, with a title, a back button and a tinted status bar.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SignDetailActivity extends BaseActivity{
    public static final String KEY_DATA = "key_SignDetailActivity_data";
    @ViewInject(R.id.tv_sign)
    private TextView tvSign;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        addBack(R.id.rl_back);
        setTitle("个性签名");
        setStatusBarTintResource(R.drawable.bg_banner);
        // A missing extra yields null, which TextView shows as empty text.
        String signContent = getIntent().getStringExtra(KEY_DATA);
        tvSign.setText(signContent);
    }
}
