/*
 * Settings screen for the payment password with two rows. One opens
 * MyPrivateWalletUpdatePwdActivity to change the password, the other opens
 * MyPrivateWalletGetBackActivity to recover it. It sends no requests and keeps no state. Each tap
 * starts the target screen and leaves this one on the back stack, so pressing back returns here.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 设置支付密码
 */
public class MyPrivateWalletSetActivity extends BaseActivity {
    @ViewInject(R.id.rl_update) private RelativeLayout rlUpdate;//修改密码
    @ViewInject(R.id.rl_getback) private RelativeLayout rlGetBack;//找回密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // addBack binds the back action to rl_back, so the layout must contain that id.
        addBack(R.id.rl_back);
        setTitle("设置");
        setStatusBarTintResource(R.color.white);
        rlUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyPrivateWalletSetActivity.this, MyPrivateWalletUpdatePwdActivity.class);
                startActivity(intent);
            }
        });
        rlGetBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyPrivateWalletSetActivity.this, MyPrivateWalletGetBackActivity.class);
                startActivity(intent);
            }
        });
    }
}
